/*
 * Stops the proxy on the passed BabelState from a coroutine body and returns whether it ended
 * stopped. It relies on stopClient to stop the client and reset client, running and socksPort.
 */
package app.proxy;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.util.Log;

/**
 * Background task for stopping Babel
 */
public final class StopBabelTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Boolean>, Object> {
   public final BabelState state;

   @SuppressWarnings("unchecked")
   public StopBabelTask(BabelState state, Continuation<?> completion) {
      super(2, (Continuation<Object>) completion);
      this.state = state;
   }

   @Override
   public final Continuation create(Object value, Continuation<?> completion) {
      return new StopBabelTask(this.state, completion);
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super Boolean> continuation) {
      return ((StopBabelTask) this.create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      BabelState state = this.state;
      // Rethrows a failed resume before any state is read.
      ResultKt.throwOnFailure(result);
      boolean stopped;
      try {
         Log.i("BabelManager", "Stopping Babel...");
         // Not running counts as success, so repeated stops return true without touching client or
         // port.
         if (!state.running) {
            Log.w("BabelManager", "Babel is not running");
            return Boolean.TRUE;
         }
         // stopClient logs its own stop errors and still resets the fields, so a failing
         // client.stop() still reports true here.
         BabelState.stopClient(state);
         Log.i("BabelManager", "✅ Babel service stopped successfully");
         stopped = true;
      } catch (Exception e) {
         Log.e("BabelManager", "❌ Error stopping Babel service: " + e.getMessage(), e);
         stopped = false;
         // Any exception that reaches here forces running to false and returns false.
         state.running = false;
      }
      return stopped;
   }
}
