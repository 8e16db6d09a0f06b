// Part of the stand-in server: the server runs on okhttp's MockWebServer, which (unlike the JDK's HTTP server) can
// upgrade a request to a WebSocket. Requests under /openvidu go to the video-call stand-in (OpenViduServer); every other
// one is handed to GuideServer's handler as the HttpExchange it reads, and what that writes becomes the answer.
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpPrincipal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

final class Exchange extends HttpExchange {
    /** MockWebServer logs every request it answers; only its warnings are kept. */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        LOG.setLevel(Level.WARNING);
    }

    private final RecordedRequest request;
    private final Headers requestHeaders = new Headers();
    private final Headers responseHeaders = new Headers();
    private final ByteArrayOutputStream responseBody = new ByteArrayOutputStream();
    private int code = -1;

    private Exchange(RecordedRequest request) {
        this.request = request;
        for (String name : request.getHeaders().names()) {
            requestHeaders.put(name, request.getHeaders().values(name));
        }
    }

    /** Answers the video-call paths with the stand-in, the others with the handler. */
    static Dispatcher dispatcher(HttpHandler handler, OpenViduServer openVidu) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getRequestUrl().encodedPath().startsWith("/openvidu")) {
                    return openVidu.answer(request);
                }
                Exchange ex = new Exchange(request);
                try {
                    handler.handle(ex);
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
                MockResponse response = new MockResponse().setResponseCode(ex.code);
                ex.responseHeaders.forEach((name, values) -> values.forEach(value -> response.addHeader(name, value)));
                return response.setBody(new Buffer().write(ex.responseBody.toByteArray()));
            }
        };
    }

    @Override
    public Headers getRequestHeaders() {
        return requestHeaders;
    }

    @Override
    public Headers getResponseHeaders() {
        return responseHeaders;
    }

    @Override
    public URI getRequestURI() {
        return request.getRequestUrl().uri();
    }

    @Override
    public String getRequestMethod() {
        return request.getMethod();
    }

    /**
     * Null here, though a JDK exchange always has its context.
     */
    @Override
    public HttpContext getHttpContext() {
        return null;
    }

    /**
     * Empty, unlike the JDK's close, which closes the exchange's streams.
     */
    @Override
    public void close() {
    }

    /**
     * Each call gives a fresh stream over the whole body, unlike the JDK's exchange, which hands
     * out one stream.
     */
    @Override
    public InputStream getRequestBody() {
        return request.getBody().clone().inputStream();
    }

    @Override
    public OutputStream getResponseBody() {
        return responseBody;
    }

    /**
     * The length is ignored, unlike the JDK, where -1 means no body and a second call throws; the
     * body is whatever was written.
     */
    @Override
    public void sendResponseHeaders(int code, long length) {
        this.code = code;
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        return null;
    }

    @Override
    public int getResponseCode() {
        return code;
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        return null;
    }

    @Override
    public String getProtocol() {
        return "HTTP/1.1";
    }

    @Override
    public Object getAttribute(String name) {
        return null;
    }

    @Override
    public void setAttribute(String name, Object value) {
    }

    @Override
    public void setStreams(InputStream in, OutputStream out) {
    }

    @Override
    public HttpPrincipal getPrincipal() {
        return null;
    }
}
