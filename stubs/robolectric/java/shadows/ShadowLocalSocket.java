/*
 * Connects to the endpoint's name as a filesystem path without reading its namespace, and allows a
 * second connect. Android's LocalSocket uses the endpoint's namespace and throws IOException when
 * already connected.
 */
package shadows;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Android's LocalSocket (it can't connect under Robolectric): it connects to the
 * filesystem-namespace socket through the JDK's unix-domain SocketChannel and writes what the app
 * writes. The JDK can't pass a file descriptor over the socket, so the descriptors set for sending
 * are only kept in fileDescriptorsForSend; the data byte that would carry them still goes.
 * Robolectric's files directory is deeper than a device's, past the 108 bytes a socket path may
 * have, so the socket is reached through a link in a short temporary directory.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    private SocketChannel channel;
    public FileDescriptor[] fileDescriptorsForSend;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        channel = SocketChannel.open(StandardProtocolFamily.UNIX);
        final Path link = Files.createTempDirectory("ls").resolve("s");
        Files.createSymbolicLink(link, Paths.get(endpoint.getName()));
        channel.connect(UnixDomainSocketAddress.of(link));
    }

    @Implementation
    protected void setFileDescriptorsForSend(FileDescriptor[] fds) {
        fileDescriptorsForSend = fds;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (channel == null) throw new IOException("socket not connected");
        return Channels.newOutputStream(channel);
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) channel.close();
    }
}
