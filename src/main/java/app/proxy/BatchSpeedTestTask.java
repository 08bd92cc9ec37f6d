/*
 * Runs a batch speed test as a coroutine body. invoke builds a fresh copy bound to the caller's
 * continuation and runs invokeSuspend, which lazily creates the shared SpeedTester on
 * BabelState.INSTANCE and hands servers, timeout and url to testServers. The result is the
 * tester's string, or null on failure.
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
 * Background task for testing the speed of several servers at once
 */
public final class BatchSpeedTestTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super String>, Object> {
   public final String servers;
   public final int timeout;
   public final String url;

   @SuppressWarnings("unchecked")
   public BatchSpeedTestTask(String servers, int timeout, String url, Continuation<?> completion) {
      super(2, (Continuation<Object>) completion);
      this.servers = servers;
      this.timeout = timeout;
      this.url = url;
   }

   @Override
   public final Continuation create(Object value, Continuation<?> completion) {
      // The value argument is ignored; only the three parameters and the new continuation are
      // carried over.
      return new BatchSpeedTestTask(this.servers, this.timeout, this.url, completion);
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super String> continuation) {
      return ((BatchSpeedTestTask) this.create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      BabelState state = BabelState.INSTANCE;
      // Rethrows if the coroutine was resumed with a failure, before any test work starts.
      ResultKt.throwOnFailure(result);
      String testResult = null;
      try {
         // The tester is cached on the shared state, so single and batch tests reuse one instance;
         // if creation throws, the field stays null and the next call tries again.
         if (state.speedTester == null) {
            state.speedTester = Babel.newSpeedTester();
         }

         SpeedTester tester = state.speedTester;
         if (tester != null) {
            testResult = tester.testServers(this.servers, this.timeout, this.url);
         }
      } catch (Exception e) {
         // Errors are logged and swallowed, so callers receive null instead of an exception.
         Log.e("BabelManager", "Batch speed test failed: " + e.getMessage());
      }
      return testResult;
   }
}
