package functions;

import kotlin.jvm.functions.Function0;

/**
 * kotlin's Function0 under a readable name: invoke produces the value.
 */
public interface Producer extends Function0<Object> {
    Object produce();

    @Override
    default Object invoke() {
        return produce();
    }
}
