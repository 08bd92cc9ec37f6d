package app.proxy.rpc;

import app.proxy.SpeedTestTask;

import org.json.JSONObject;

/**
 * directSpeedTest, on the IO dispatcher: the server goes to SpeedTestTask as one JSON object with
 * the connect config's keys, and ConfigParser answers its result on the main thread.
 */
public final class ConfigSubmitter extends x0.f_2 implements D0.p_2 {

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((ConfigSubmitter) b((M0.r_2) obj, (v0.d_2) obj2)).f(t0.g_2.a);
    }

    @Override
    public final v0.d_2 b(Object obj, v0.d_2 completion) {
        return new ConfigSubmitter(this.converter, this.testUrl, this.id, this.serverAddr, this.token, this.encrypt,
                this.protocol, this.wsPath, this.wsIp, this.wsTls, this.callback, completion);
    }

    @Override
    public final Object f(Object obj) {
        a.a_2.n0(obj);
        try {
            JSONObject server = new JSONObject();
            server.put("id", this.id);
            server.put("server_addr", this.serverAddr);
            server.put("token", this.token);
            server.put("encrypt", this.encrypt);
            server.put("protocol", this.protocol);
            server.put("ws_path", this.wsPath);
            server.put("ws_ip", this.wsIp);
            server.put("ws_tls", this.wsTls);
            String json = (String) new SpeedTestTask(server.toString(), this.testUrl, null).invokeSuspend(kotlin.Unit.INSTANCE);
            M0.t_2.h(M0.t_2.a(R0.o.a), new ConfigParser(json, this.callback, this.converter, null));
        } catch (Exception e) {
            M0.t_2.h(M0.t_2.a(R0.o.a), new FailureMessageNotifier(this.callback, e, null));
        }
        return t0.g_2.a;
    }

    public ConfigSubmitter(VpnMethodHandler vpnMethodHandler, String testUrl, String id, String serverAddr, String token,
            boolean encrypt, String protocol, String wsPath, String wsIp, boolean wsTls, V.e_2 e2, v0.d_2 completion) {
        super(completion);
        this.converter = vpnMethodHandler;
        this.testUrl = testUrl;
        this.id = id;
        this.serverAddr = serverAddr;
        this.token = token;
        this.encrypt = encrypt;
        this.protocol = protocol;
        this.wsPath = wsPath;
        this.wsIp = wsIp;
        this.wsTls = wsTls;
        this.callback = e2;
    }

    public final VpnMethodHandler converter;
    public final String testUrl;
    public final String id;
    public final String serverAddr;
    public final String token;
    public final boolean encrypt;
    public final String protocol;
    public final String wsPath;
    public final String wsIp;
    public final boolean wsTls;
    public final V.e_2 callback;
}
