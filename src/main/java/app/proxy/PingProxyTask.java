/*
 * Pings a host and port through the running Babel client from a coroutine body and returns a Pair
 * of latency and error message. On success the message is null; when the proxy is down or the ping
 * throws, the latency is 0 and the message says why.
 */
package app.proxy;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import babel.BabelClient;

/**
 * Background task for pinging through proxy
 */
public final class PingProxyTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Pair<Long, String>>, Object> {
   public final int port;
   public final String host;

   @SuppressWarnings("unchecked")
   public PingProxyTask(int port, String host, Continuation<?> completion) {
      super(2, (Continuation<Object>) completion);
      this.port = port;
      this.host = host;
   }

   @Override
   public final Continuation create(Object value, Continuation<?> completion) {
      return new PingProxyTask(this.port, this.host, completion);
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super Pair<Long, String>> continuation) {
      return ((PingProxyTask) this.create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      Pair<Long, String> pingResult;
      try {
         BabelState state = BabelState.INSTANCE;
         BabelClient client = state.client;
         // Requiring the running flag as well as a client means a client that StartBabelTask has
         // stored but not yet finished starting is not pinged.
         if (client == null || !state.running) {
            return new Pair<>(0L, "Proxy is not running");
         }
         long ping = client.ping(this.port, this.host);
         pingResult = new Pair<>(ping, null);
      } catch (Exception e) {
         // getMessage() can be null, in which case the result is (0, null).
         pingResult = new Pair<>(0L, e.getMessage());
      }
      return pingResult;
   }
}
