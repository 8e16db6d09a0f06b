package websocket;

import java.util.List;
import java.util.Map;

/**
 * A refused opening handshake; carries the response headers.
 */
public class RegisterTaskArg extends SocketError {
    public final Map<String, List<String>> headers;

    public RegisterTaskArg(ErrorCode code, String message, Map<String, List<String>> headers) {
        super(code, message);
        this.headers = headers;
    }
}
