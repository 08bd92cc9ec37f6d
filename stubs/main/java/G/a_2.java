package G;

import java.util.Map;

/**
 * Stand-in for Flutter's method call: c is the method name, v reads an argument by key.
 */
public final class a_2 {
    public final String c;
    public final Map<String, Object> arguments;

    public a_2(String method, Map<String, Object> arguments) {
        this.c = method;
        this.arguments = arguments;
    }

    public Object v(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
