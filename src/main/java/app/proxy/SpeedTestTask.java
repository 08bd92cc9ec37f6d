/*
 * Tests one server through the shared SpeedTester as a coroutine body. invoke binds a fresh copy
 * to the caller's continuation and runs invokeSuspend, which creates the tester on
 * BabelState.INSTANCE if needed and returns its result string, or null on failure.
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
import babel.SpeedTester;

/**
 * Background task for testing the speed of a single server
 */
public final class SpeedTestTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super String>, Object> {
   public final String server;
   public final String url;

   @SuppressWarnings("unchecked")
   public SpeedTestTask(String server, String url, Continuation<?> completion) {
      super(2, (Continuation<Object>) completion);
      this.server = server;
      this.url = url;
   }

   @Override
   public final Continuation create(Object value, Continuation<?> completion) {
      return new SpeedTestTask(this.server, this.url, completion);
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super String> continuation) {
      return ((SpeedTestTask) this.create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      BabelState state = BabelState.INSTANCE;
      // Rethrows a failed resume before the tester is touched.
      ResultKt.throwOnFailure(result);
      String testResult = null;
      try {
         // Shared with the batch task: whichever runs first creates the tester, and a failed
         // creation leaves null for the next call to retry.
         if (state.speedTester == null) {
            state.speedTester = Babel.newSpeedTester();
         }

         SpeedTester tester = state.speedTester;
         if (tester != null) {
            // The timeout is fixed at 30 here, whereas the batch task takes it from its caller.
            testResult = tester.testServer(this.server, 30, this.url);
         }
      } catch (Exception e) {
         // Errors are logged and swallowed, so callers see null rather than an exception.
         Log.e("BabelManager", "Speed test failed: " + e.getMessage());
      }
      return testResult;
   }
}
