/*
 * Opens a websocket through OkHttp and passes its traffic to PageHtmlCallback listeners. connect
 * runs on the caller's thread. It applies the TLS settings, starts the handshake and then waits on
 * a latch that onOpen or onFailure releases. Once the socket is open, connect itself tells the
 * listeners onConnected. After that, messages, server closes and failures arrive on OkHttp's
 * thread, and closes end in closed, which sets CLOSED and notifies the listeners. The volatile
 * state field is shared by both threads and decides which path each callback takes.
 */
package websocket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import app.net.ServerTrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * A websocket client over OkHttp. connect blocks until the opening handshake ends; messages and
 * the close then reach the listeners on OkHttp's reader thread.
 */
public final class SocketClient {
    /**
     * Upper bound, in seconds, for connect's wait on the handshake; when it runs out the socket is
     * cancelled and connect throws.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 20;

    /** Held while a frame is sent, so frames from several threads do not interleave. */
    public final Object lock = new Object();

    private final String url;
    private final SSLContext sslContext;
    private final boolean verifyHostname;
    /**
     * Copy-on-write because addListener may run while OkHttp's thread iterates the list; each loop
     * walks a snapshot, so a listener added during a delivery first gets the next event.
     */
    private final List<PageHtmlCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile because OkHttp's thread writes it while the caller's thread reads it in connect,
     * sendFrame and disconnect.
     */
    private volatile SocketState state = SocketState.CREATED;
    private WebSocket webSocket;

    /**
     * Package-private; SocketClientFactory builds it after checking the scheme. A null sslContext
     * leaves OkHttp's default TLS setup in place.
     */
    SocketClient(String url, SSLContext sslContext, boolean verifyHostname) {
        this.url = url;
        this.sslContext = sslContext;
        this.verifyHostname = verifyHostname;
    }

    public void addListener(PageHtmlCallback listener) {
        listeners.add(listener);
    }

    public boolean isInState(SocketState expected) {
        return state == expected;
    }

    public void connect() throws SocketError {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (sslContext != null) {
            builder.sslSocketFactory(sslContext.getSocketFactory(), new ServerTrustManager(this, 1));
        }
        if (!verifyHostname) {
            builder.hostnameVerifier((host, session) -> true);
        }
        final CountDownLatch opened = new CountDownLatch(1);
        // One-slot array so the anonymous listener can hand the failure cause back to connect;
        // countDown happening before await returns makes that write visible to the waiting thread.
        final Throwable[] failure = new Throwable[1];
        state = SocketState.CONNECTING;
        webSocket = builder.build().newWebSocket(new Request.Builder().url(com.cyrotia.utils.hotels.GuideServerSetting.url(url.replaceFirst("^ws", "http"))).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                state = SocketState.OPEN;
                opened.countDown();
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                for (PageHtmlCallback listener : listeners) {
                    try {
                        listener.onTextMessage(text);
                    } catch (Exception e) {
                        android.util.Log.e("SocketClient", "Listener failed on a message", e);
                    }
                }
            }

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                // Binary frames are decoded as UTF-8 and delivered to listeners as text.
                onMessage(socket, bytes.utf8());
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Skips a close that does not come while OPEN, such as the server's reply after
                // disconnect already set CLOSING, so listeners hear of each close only once.
                if (state != SocketState.OPEN) {
                    return;
                }
                state = SocketState.CLOSING;
                // Answers the server's close with the same code and reason.
                socket.close(code, reason);
                closed(PanelStateListener.close(code, reason), true);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                failure[0] = t;
                boolean wasOpen = state == SocketState.OPEN;
                state = SocketState.CLOSED;
                // Also releases connect when the handshake fails; connect then finds the state is
                // not OPEN and throws.
                opened.countDown();
                if (wasOpen) {
                    // Only a socket that had opened reports a close here; 1006 marks an end
                    // without a close frame, and String.valueOf turns a null message into "null".
                    closed(PanelStateListener.close(1006, String.valueOf(t.getMessage())), true);
                }
            }
        });
        try {
            if (!opened.await(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                webSocket.cancel();
                state = SocketState.CLOSED;
                throw new SocketError(ErrorCode.CONNECT_FAILED, "Timed out connecting to " + url);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so callers further up can still see
            // it.
            Thread.currentThread().interrupt();
            webSocket.cancel();
            throw new SocketError(ErrorCode.CONNECT_FAILED, "Interrupted connecting to " + url, e);
        }
        // Reached when onFailure released the latch; the recorded throwable becomes the
        // exception's cause.
        if (state != SocketState.OPEN) {
            throw new SocketError(ErrorCode.CONNECT_FAILED, "Cannot connect to " + url, failure[0]);
        }
        // Runs on the caller's thread, after the handshake has finished.
        for (PageHtmlCallback listener : listeners) {
            listener.onConnected();
        }
    }

    /** Sends a text or binary frame; other frames are not sent. */
    public void sendFrame(PanelStateListener frame) {
        synchronized (lock) {
            if (state != SocketState.OPEN || webSocket == null) {
                return;
            }
            // A null payload is sent as an empty frame.
            byte[] payload = frame.getPayload() == null ? new byte[0] : frame.getPayload();
            if (frame.opcode == PanelStateListener.OPCODE_TEXT) {
                webSocket.send(new String(payload, java.nio.charset.StandardCharsets.UTF_8));
            } else if (frame.opcode == PanelStateListener.OPCODE_BINARY) {
                webSocket.send(ByteString.of(payload));
            }
        }
    }

    public void disconnect() {
        if (webSocket != null && state == SocketState.OPEN) {
            // Set before close so that the server's closing reply is ignored by onClosing.
            state = SocketState.CLOSING;
            webSocket.close(1000, null);
            closed(PanelStateListener.close(1000, null), false);
        }
    }

    private void closed(PanelStateListener frame, boolean byServer) {
        state = SocketState.CLOSED;
        for (PageHtmlCallback listener : listeners) {
            // The same frame fills both frame arguments; byServer is true for server closes and
            // for failures after open, and false for disconnect.
            listener.onDisconnected(frame, frame, byServer);
        }
    }
}
