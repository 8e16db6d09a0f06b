// Stands in for the video-call service (OpenVidu at openvidu.example): its REST calls that open a session and hand out a
// connection token, and its JSON-RPC WebSocket at /openvidu where a token joins its session (joinRoom), pings and leaves.
// It keeps who is in which session and tells the others; no media is carried (no SDP offer or answer is made here).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Sessions and connections live only in memory, and no REST call checks the Basic authorization
 * that OpenVidu requires and answers with 401 when it is missing.
 */
public class OpenViduServer {

    /** One connection of a session: made by the REST call, joined once its token comes over a WebSocket. */
    static final class Connection {
        final String id = "con_" + UUID.randomUUID().toString().substring(0, 8);
        final String token;
        final String session;
        final long createdAt = System.currentTimeMillis();
        String metadata = "";
        WebSocket socket;

        Connection(String session) {
            this.session = session;
            this.token = "wss://openvidu.example?sessionId=" + session + "&token=tok_" + UUID.randomUUID();
        }
    }

    private final Gson gson = new Gson();
    /** Session id to its connections by id. */
    private final Map<String, Map<String, Connection>> sessions = new LinkedHashMap<>();

    /** The answer to a request under /openvidu: the WebSocket there, else a REST call under /openvidu/api/. */
    MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/openvidu")) {
            return new MockResponse().withWebSocketUpgrade(new Socket());
        }
        String[] p = path.split("/");
        String body = request.getBody().readUtf8();
        JsonObject in = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        synchronized (this) {
            // Each listed session carries only id, sessionId and a bare connection count, which is
            // fewer fields than OpenVidu's session objects carry.
            if (p.length == 4 && p[3].equals("sessions") && request.getMethod().equals("GET")) {
                JsonArray content = new JsonArray();
                for (String id : sessions.keySet()) {
                    content.add(session(id));
                }
                JsonObject list = new JsonObject();
                list.addProperty("numberOfElements", content.size());
                list.add("content", content);
                return json(200, list);
            }
            if (p.length == 4 && p[3].equals("sessions")) {
                String id = in.has("customSessionId") ? in.get("customSessionId").getAsString() : "ses_" + UUID.randomUUID();
                if (sessions.containsKey(id)) {
                    return new MockResponse().setResponseCode(409);
                }
                sessions.put(id, new LinkedHashMap<>());
                return json(200, session(id));
            }
            // The request body, with its role, data and other options, is ignored here, unlike
            // OpenVidu, which applies them to the new connection; metadata is set only later by
            // joinRoom.
            if (p.length == 6 && p[3].equals("sessions") && p[5].equals("connection")) {
                Map<String, Connection> connections = sessions.get(p[4]);
                if (connections == null) {
                    return new MockResponse().setResponseCode(404);
                }
                Connection c = new Connection(p[4]);
                connections.put(c.id, c);
                JsonObject r = new JsonObject();
                r.addProperty("id", c.id);
                r.addProperty("sessionId", c.session);
                r.addProperty("token", c.token);
                r.addProperty("status", "pending");
                return json(200, r);
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private JsonObject session(String id) {
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("sessionId", id);
        s.addProperty("connections", sessions.get(id).size());
        return s;
    }

    private MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=UTF-8").setBody(gson.toJson(body));
    }

    /** How a participant is shown to the others. */
    private static JsonObject participant(Connection c) {
        JsonObject p = new JsonObject();
        p.addProperty("id", c.id);
        p.addProperty("createdAt", c.createdAt);
        p.addProperty("metadata", c.metadata);
        p.add("streams", new JsonArray());
        return p;
    }

    private void notifyOthers(Connection c, String method, JsonObject params) {
        JsonObject note = new JsonObject();
        note.addProperty("jsonrpc", "2.0");
        note.addProperty("method", method);
        note.add("params", params);
        for (Connection other : sessions.getOrDefault(c.session, new LinkedHashMap<>()).values()) {
            if (other != c && other.socket != null) {
                other.socket.send(gson.toJson(note));
            }
        }
    }

    /** joinRoom: the token's pending connection of the named session joins; the answer lists who is there already. */
    private synchronized JsonObject join(Socket listener, WebSocket socket, JsonObject params) {
        Map<String, Connection> connections = sessions.getOrDefault(str(params, "session"), new LinkedHashMap<>());
        Connection c = connections.values().stream()
                .filter(each -> each.token.equals(str(params, "token")) && each.socket == null).findFirst().orElse(null);
        if (c == null) {
            return null;
        }
        JsonArray present = new JsonArray();
        for (Connection other : connections.values()) {
            if (other.socket != null) {
                present.add(participant(other));
            }
        }
        c.socket = socket;
        listener.joined = c;
        c.metadata = str(params, "metadata");
        notifyOthers(c, "participantJoined", participant(c));
        JsonObject r = participant(c);
        r.addProperty("sessionId", c.session);
        // This is always "kurento", whatever the request, while OpenVidu reports the media server
        // it actually runs.
        r.addProperty("mediaServer", "kurento");
        r.add("value", present);
        return r;
    }

    /** The connection leaves its session; the others are told, and the session closes with its last participant. */
    private synchronized void leave(Connection c) {
        Map<String, Connection> connections = c == null ? null : sessions.get(c.session);
        if (connections == null || connections.remove(c.id) == null) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("connectionId", c.id);
        params.addProperty("reason", "disconnect");
        notifyOthers(c, "participantLeft", params);
        if (connections.values().stream().noneMatch(other -> other.socket != null)) {
            sessions.remove(c.session);
        }
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /** One client's WebSocket: each JSON-RPC request gets its result (or an error) under its id. */
    private final class Socket extends WebSocketListener {
        private Connection joined;

        @Override
        public void onMessage(WebSocket socket, String text) {
            JsonObject rpc = JsonParser.parseString(text).getAsJsonObject();
            JsonObject params = rpc.has("params") ? rpc.getAsJsonObject("params") : new JsonObject();
            JsonObject result = null;
            switch (str(rpc, "method")) {
                case "ping":
                    result = new JsonObject();
                    result.addProperty("value", "pong");
                    break;
                case "joinRoom":
                    result = joined != null ? null : join(this, socket, params);
                    break;
                case "leaveRoom":
                    leave(joined);
                    result = new JsonObject();
                    result.addProperty("sessionId", joined == null ? "" : joined.session);
                    joined = null;
                    break;
                // Any other method gets the 401 error below, including the publishVideo,
                // receiveVideoFrom and onIceCandidate calls that OpenVidu serves to carry media.
                default:
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("jsonrpc", "2.0");
            answer.add("id", rpc.get("id"));
            if (result != null) {
                answer.add("result", result);
            } else {
                JsonObject error = new JsonObject();
                error.addProperty("code", 401);
                error.addProperty("message", "Not allowed: " + str(rpc, "method"));
                answer.add("error", error);
            }
            socket.send(gson.toJson(answer));
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            leave(joined);
            socket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            leave(joined);
        }
    }
}
