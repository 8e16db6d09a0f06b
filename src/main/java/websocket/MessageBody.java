/*
 * Encodes websocket text payloads as UTF-8 bytes.
 */
package websocket;

import java.nio.charset.StandardCharsets;

/**
 * Text payloads of websocket frames.
 */
public final class MessageBody {

    private MessageBody() {
    }

    public static byte[] toUtf8Bytes(String text) {
        // Null text yields null, not an empty array.
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
