package websocket;

import java.io.IOException;

import javax.net.ssl.SSLContext;

/**
 * Makes websockets; TLS settings apply to each socket it makes.
 */
public final class SocketClientFactory {
    public final Settings settings = new Settings();
    public boolean verifyHostname = true;

    public static final class Settings {
        public SSLContext sslContext;
    }

    public SocketClient createSocket(String url) throws IOException {
        // Settings are read at this call, so later changes affect only sockets created afterwards.
        if (url == null || !(url.startsWith("ws://") || url.startsWith("wss://"))) {
            throw new IOException("Not a websocket url: " + url);
        }
        return new SocketClient(url, settings.sslContext, verifyHostname);
    }
}
