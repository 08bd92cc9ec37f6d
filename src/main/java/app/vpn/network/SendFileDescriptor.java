/*
 * Coroutine body that hands a VPN interface file descriptor to whatever listens on a
 * filesystem-namespace LocalSocket at the given path. It tries up to six times, sleeping before
 * each attempt, and stops at the first success. The create method copies the captured path and
 * descriptor into a new instance for each completion. The invoke method then runs invokeSuspend
 * straight through, because it never suspends, and returns Unit.
 */
package app.vpn.network;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import java.io.FileDescriptor;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SendFileDescriptor extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
  public final String $vpnFdSocketFile;
  public final FileDescriptor $vpnInterfaceFileDescriptor;

  @SuppressWarnings("unchecked")
  public SendFileDescriptor(
      String str, FileDescriptor fileDescriptor, Continuation<?> completion) {
    // Arity 2 matches Function2: the scope plus the continuation.
    super(2, (Continuation<Object>) completion);
    this.$vpnFdSocketFile = str;
    this.$vpnInterfaceFileDescriptor = fileDescriptor;
  }

  @Override
  public final Continuation create(Object obj, Continuation<?> completion) {
    return new SendFileDescriptor(this.$vpnFdSocketFile, this.$vpnInterfaceFileDescriptor, completion);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // Rethrows if the coroutine was resumed with a failure result.
    ResultKt.throwOnFailure(obj);
    // Up to six attempts, doubling the delay before each one.
    for (int i = 0; i <= 5; i++) {
      Exception e;
      try {
        // Delays are 50, 100, 200, 400, 800 and 1600 ms for i = 0 to 5, including a wait before
        // the first try. An interrupted sleep is caught below and counts as a failed attempt.
        Thread.sleep(50L << i);
        Log.i("Tun2SocksVpnService", "LocalSocket sendFd tries: " + i);
        LocalSocket localSocket = new LocalSocket();
        String str = this.$vpnFdSocketFile;
        FileDescriptor fileDescriptor = this.$vpnInterfaceFileDescriptor;
        try {
          localSocket.connect(new LocalSocketAddress(str, LocalSocketAddress.Namespace.FILESYSTEM));
          // This call only queues the descriptor, which travels with the next write. That is why
          // one byte is written to carry it.
          localSocket.setFileDescriptorsForSend(new FileDescriptor[] {fileDescriptor});
          localSocket.getOutputStream().write(42);
        } catch (Throwable th) {
          // Closes the socket before rethrowing, so a failed attempt does not leak it. The outer
          // catch then turns Exceptions into a retry, while Errors escape the loop.
          CloseableKt.closeFinally(localSocket, th);
          throw th;
        }
        CloseableKt.closeFinally(localSocket, null);
        Log.i("Tun2SocksVpnService", "File descriptor sent successfully");
        // Success ends the loop without any further sleep.
        break;
      } catch (Exception e2) {
        e = e2;
      }
      Log.e("Tun2SocksVpnService", "Failed to send file descriptor, try: " + i, e);
      // The last attempt has failed, so the coroutine gives up and returns normally instead of
      // throwing.
      if (i >= 5) {
        Log.e("Tun2SocksVpnService", "Failed to send file descriptor after " + i + " attempts");
        break;
      }
    }
    return Unit.INSTANCE;
  }

  @Override
  public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
    // Builds a fresh instance so that each invocation has its own state, then runs it
    // synchronously.
    SendFileDescriptor sendFileDescriptor = (SendFileDescriptor) create(scope, continuation);
    Unit unit = Unit.INSTANCE;
    sendFileDescriptor.invokeSuspend(unit);
    return unit;
  }
}
