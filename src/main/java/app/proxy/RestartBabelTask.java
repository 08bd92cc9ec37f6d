/*
 * Restarts the proxy from the config last stored in BabelState.INSTANCE. It stops the current
 * client, waits half a second, validates the config, creates and starts a new client, then reads
 * the SOCKS port from the config's client object. The Pair is (true, null) on success, or false
 * with a message when there is no config or a step fails.
 */
package app.proxy;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.util.Log;

import babel.Babel;
import babel.BabelClient;

import org.json.JSONObject;

/**
 * Restart Babel with the current saved configuration.
 * Returns: Pair<Boolean, String> where first is success, second is error message if failed
 */
public final class RestartBabelTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Pair<Boolean, String>>, Object> {

   @SuppressWarnings("unchecked")
   public RestartBabelTask(Continuation<?> completion) {
      super(2, (Continuation<Object>) completion);
   }

   @Override
   public final Continuation create(Object value, Continuation<?> completion) {
      return new RestartBabelTask(completion);
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super Pair<Boolean, String>> continuation) {
      // invoke builds the new instance directly instead of through create; with no fields to copy,
      // the effect is the same.
      return new RestartBabelTask(continuation).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      try {
         ResultKt.throwOnFailure(result);
         BabelState state = BabelState.INSTANCE;
         String config = state.config;
         if (config == null) {
            // Returns before stopping anything, so a missing config leaves any running client
            // untouched.
            return new Pair<>(Boolean.FALSE, "No config available");
         }
         BabelState.stopClient(state);
         // Thread.sleep blocks the current thread for 500 ms rather than suspending the coroutine.
         Thread.sleep(500L);
         Pair<Boolean, String> restartResult;
         try {
            Babel.validateConfig(config);
            BabelClient client = Babel.newBabelClient(config);
            // The client is stored before start(); if start throws, state.client keeps it while
            // running stays false from stopClient.
            state.client = client;
            client.start();
            try {
               JSONObject clientConfig = new JSONObject(config).optJSONObject("client");
               // Example: {"client":{"socks5_port":1080}} gives 1080; a missing client object or
               // key gives 9873, and JSON that fails to parse reaches the catch with the same
               // default.
               state.socksPort = clientConfig != null ? clientConfig.optInt("socks5_port", 9873) : 9873;
            } catch (Exception e) {
               state.socksPort = 9873;
            }
            state.running = true;
            Log.i("BabelManager", "✅ Proxy restarted on port " + state.socksPort);
            restartResult = new Pair<>(Boolean.TRUE, null);
         } catch (Exception e) {
            Log.e("BabelManager", "Failed to restart: " + e.getMessage());
            restartResult = new Pair<>(Boolean.FALSE, e.getMessage());
         }
         return restartResult;
      } catch (Throwable thrown) {
         // Anything thrown outside the inner catch, such as InterruptedException from the sleep,
         // passes through rethrow unwrapped.
         throw rethrow(thrown);
      }
   }

   // Rethrows checked exceptions without wrapping them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
