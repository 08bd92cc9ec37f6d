package app.vpn.network;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import concurrency.TaskScope;

import continuations.Completion;

import core.VoidResult;

import functions.BinaryFunction;

import java.io.FileDescriptor;

import results.ResultChecks;

import tasks.ResumableTask;

import util.SystemBarsStyle;

/**
 * Passes the VPN interface descriptor over a filesystem-namespace local socket, retrying on any
 * exception.
 */
public final class SendFileDescriptor extends ResumableTask implements BinaryFunction {
  public final String $vpnFdSocketFile;
  public final FileDescriptor $vpnInterfaceFileDescriptor;

  public SendFileDescriptor(
      String str, FileDescriptor fileDescriptor, Completion completion) {
    super(completion);
    this.$vpnFdSocketFile = str;
    this.$vpnInterfaceFileDescriptor = fileDescriptor;
  }

  @Override
  public final Completion create(Object obj, Completion completion) {
    return new SendFileDescriptor(this.$vpnFdSocketFile, this.$vpnInterfaceFileDescriptor, completion);
  }

  @Override
  public final Object execute(Object obj) {
    ResultChecks.throwIfFailure(obj);
    // Up to six attempts, doubling the delay before each one.
    for (int i = 0; i <= 5; i++) {
      Exception e;
      try {
        // Delays run 50, 100, 200, 400, 800, 1600 ms: the first try already waits 50 ms, all six
        // 3150 ms.
        Thread.sleep(50L << i);
        Log.i("Tun2SocksVpnService", "LocalSocket sendFd tries: " + i);
        LocalSocket localSocket = new LocalSocket();
        String str = this.$vpnFdSocketFile;
        FileDescriptor fileDescriptor = this.$vpnInterfaceFileDescriptor;
        try {
          localSocket.connect(new LocalSocketAddress(str, LocalSocketAddress.Namespace.FILESYSTEM));
          localSocket.setFileDescriptorsForSend(new FileDescriptor[] {fileDescriptor});
          // The descriptor travels with the next write, so one data byte must be sent to carry it.
          localSocket.getOutputStream().write(42);
        } catch (Throwable th) {
          // Closed on failure too, before the exception reaches the retry catch.
          SystemBarsStyle.closeFinally(localSocket, th);
          throw th;
        }
        SystemBarsStyle.closeFinally(localSocket, null);
        Log.i("Tun2SocksVpnService", "File descriptor sent successfully");
        break;
      } catch (Exception e2) {
        e = e2;
      }
      Log.e("Tun2SocksVpnService", "Failed to send file descriptor, try: " + i, e);
      if (i >= 5) {
        Log.e("Tun2SocksVpnService", "Failed to send file descriptor after " + i + " attempts");
        break;
      }
    }
    // Completes normally even when every attempt failed; failure shows only in the log.
    return VoidResult.INSTANCE;
  }

  @Override
  public final Object apply(Object obj, Object obj2) {
    SendFileDescriptor sendFileDescriptor = (SendFileDescriptor) create((TaskScope) obj, (Completion) obj2);
    VoidResult unit = VoidResult.INSTANCE;
    sendFileDescriptor.execute(unit);
    return unit;
  }
}
