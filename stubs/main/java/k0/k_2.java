package k0;

import org.json.JSONException;

/**
 * Stand-in for Flutter's method-call handler.
 */
public interface k_2 {
    void f(G.a_2 call, V.e_2 result) throws JSONException;
}
