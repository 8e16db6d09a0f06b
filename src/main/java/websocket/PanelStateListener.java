package websocket;

import java.nio.charset.StandardCharsets;

/**
 * One websocket frame. Opcode 1 is text, 2 binary and 8 close; a close frame's payload is a
 * two-byte status code followed by the reason.
 */
public final class PanelStateListener {
    public static final int OPCODE_TEXT = 1;
    public static final int OPCODE_BINARY = 2;
    public static final int OPCODE_CLOSE = 8;

    public boolean fin;
    public int opcode;
    private byte[] payload;

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    /** The reason text of a close frame, or null for other frames and a close without reason. */
    public String getCloseReason() {
        if (opcode != OPCODE_CLOSE || payload == null || payload.length <= 2) {
            return null;
        }
        return new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8);
    }

    static PanelStateListener close(int code, String reason) {
        byte[] text = reason == null ? new byte[0] : reason.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[text.length + 2];
        data[0] = (byte) (code >> 8);
        data[1] = (byte) code;
        System.arraycopy(text, 0, data, 2, text.length);
        PanelStateListener frame = new PanelStateListener();
        frame.fin = true;
        frame.opcode = OPCODE_CLOSE;
        frame.payload = data;
        return frame;
    }
}
