package app.proxy.rpc;

/**
 * Passes an exception back as success false, with getMessage under the key error. The value is
 * null for an exception that has no message.
 */
public final class FailureErrorNotifier extends x0.f_2 implements D0.p_2 {

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((FailureErrorNotifier) b((M0.r_2) obj, (v0.d_2) obj2)).f(t0.g_2.a);
    }

    @Override
    public final v0.d_2 b(Object obj, v0.d_2 completion) {
        return new FailureErrorNotifier(this.callback, this.exception, completion);
    }

    @Override
    public final Object f(Object obj) {
        a.a_2.n0(obj);
        this.callback.c(u0.p_2.D(new t0.b_2[]{
                new t0.b_2("success", false),
                new t0.b_2("error", this.exception.getMessage())
        }));
        return t0.g_2.a;
    }

    public FailureErrorNotifier(V.e_2 e2, Exception exc, v0.d_2 completion) {
        super(completion);
        this.callback = e2;
        this.exception = exc;
    }

    public final V.e_2 callback;
    public final Exception exception;
}
