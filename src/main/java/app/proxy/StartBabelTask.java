/*
 * Starts the proxy on the passed BabelState with a given config and port. A running client is
 * stopped first, then the config is validated, a client is created, stored and started, and
 * finally the port and running flag are set. The result is true when every step succeeds; each
 * failure is logged and yields false.
 */
package app.proxy;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.util.Log;

import babel.Babel;
import babel.BabelClient;

/**
 * Background task for starting Babel with the given configuration
 */
public final class StartBabelTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Boolean>, Object> {
   public final BabelState state;
   public final int port;
   public final String config;

   @SuppressWarnings("unchecked")
   public StartBabelTask(BabelState state, int port, String config, Continuation<?> completion) {
      super(2, (Continuation<Object>) completion);
      this.state = state;
      this.port = port;
      this.config = config;
   }

   @Override
   public final Continuation create(Object value, Continuation<?> completion) {
      return new StartBabelTask(this.state, this.port, this.config, completion);
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super Boolean> continuation) {
      return ((StartBabelTask) this.create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      int port = this.port;
      String config = this.config;
      BabelState state = this.state;
      ResultKt.throwOnFailure(result);
      boolean started;
      try {
         if (state.running) {
            Log.w("BabelManager", "Babel is already running, stopping first...");
            // A previous client is stopped only when running is true; stopClient also zeroes
            // socksPort.
            BabelState.stopClient(state);
         }
         Log.i("BabelManager", "Starting Babel service with config");
         Log.i("BabelManager", "Local SOCKS5 port: " + port);
         try {
            // Validation comes before any new state is written, so a rejected config leaves the
            // fields as the previous step left them.
            Babel.validateConfig(config);
         } catch (Exception e) {
            Log.e("BabelManager", "Config validation failed: " + e.getMessage());
            return Boolean.FALSE;
         }
         BabelClient client;
         try {
            client = Babel.newBabelClient(config);
         } catch (Exception e) {
            Log.e("BabelManager", "Failed to create Babel client: " + e.getMessage());
            return Boolean.FALSE;
         }
         // client and config are stored before start() and both cleared again if it throws, so a
         // failed start leaves neither behind.
         state.client = client;
         state.config = config;
         try {
            client.start();
         } catch (Exception e) {
            Log.e("BabelManager", "Failed to start proxy: " + e.getMessage());
            state.client = null;
            state.config = null;
            return Boolean.FALSE;
         }
         // The port comes from the argument, not from the config as in RestartBabelTask.
         state.socksPort = port;
         started = true;
         // running is set last, so PingProxyTask treats the proxy as up only after start() has
         // returned.
         state.running = true;
         Log.i("BabelManager", "✅ Babel SOCKS5 proxy started successfully on port " + port);
      } catch (Exception e) {
         Log.e("BabelManager", "❌ Error starting Babel: " + e.getMessage(), e);
         // The outer catch covers anything thrown outside the inner try blocks and forces running
         // to false.
         started = false;
         state.running = false;
      }
      return started;
   }
}
