package lazy;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * kotlin's lazy: the initializer runs once, on the first get.
 */
public final class LazyValue {
    private final Lazy<?> lazy;

    public LazyValue(Function0<?> initializer) {
        this.lazy = LazyKt.lazy(initializer);
    }

    public Object get() {
        return lazy.getValue();
    }
}
