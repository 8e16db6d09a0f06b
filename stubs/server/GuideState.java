// Stands in for the app's backend: what callers have given the server (users, tokens, data, chat, answers), kept in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The server's memory. Every method is synchronized on the instance; a user is found by its bearer token. */
public class GuideState {

    /** One registered device or account. */
    public static class User {
        public final String userId = UUID.randomUUID().toString();
        public final String token = UUID.randomUUID().toString();
        public String deviceId;
        public String deviceCode;
        public String email;
        public String password;
        public JsonObject profile = new JsonObject();
        /** Partner (hotel) answers of validateWithConfirmation, by hotel id, in order. */
        public final Map<String, JsonObject> partners = new LinkedHashMap<>();
        public JsonObject lastQuery;
        /** Data objects put by the user, by id. */
        public final Map<String, JsonObject> objects = new LinkedHashMap<>();
        /** Questionnaire answers ({id, selectedAnswerIds}) by hotel id, then node id; "" holds the partner profile's. */
        public final Map<String, Map<String, JsonArray>> answers = new ConcurrentHashMap<>();
        /** The identifications the user confirmed. */
        public final JsonArray identifications = new JsonArray();
        /** The id of the user's own chat profile (not its account id, which the app keeps apart). */
        public final String chatId = UUID.randomUUID().toString();
    }

    private final Map<String, User> byToken = new ConcurrentHashMap<>();
    private final Map<String, User> byDevice = new ConcurrentHashMap<>();
    private final Map<String, User> byEmail = new ConcurrentHashMap<>();
    private long stamp;
    private int stays;

    /** Chat rows by kind (messages, rooms, roomUsers, users) and id. */
    private final Map<String, Map<String, JsonObject>> chat = new ConcurrentHashMap<>();
    /** The server's time of the last chat row received: each send gets a later one. */
    private long chatClock;
    /** Uploaded chat media by message id. */
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();

    /** What callers sent to the endpoints that only collect (reports, tracks, logs, ads clicks...), by endpoint. */
    private final Map<String, List<JsonElement>> kept = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JsonElement>> keptById = new ConcurrentHashMap<>();
    /** Device push tokens subscribed per owner (a hotel, "user_" + id); "" holds registered devices. */
    private final Map<String, Map<String, JsonObject>> subscribers = new ConcurrentHashMap<>();
    /** When a partner last sent out each of its notifications (notifications.json) during the run, by notification id. */
    private final Map<String, Long> sentOut = new ConcurrentHashMap<>();
    /** Identifications started by SMS, by id, and the codes the SMS would carry, by mobile number. */
    private final Map<String, JsonObject> identifications = new ConcurrentHashMap<>();
    public final Map<String, String> smsSent = new ConcurrentHashMap<>();
    /** Paths that have moved, to the address (another host's) that the server sends their callers to. */
    public final Map<String, String> moved = new ConcurrentHashMap<>();
    /** One-time keys to a journal's page, to journal ext id. */
    private final Map<String, String> goKeys = new ConcurrentHashMap<>();

    public synchronized int keep(String kind, JsonElement sent) {
        List<JsonElement> list = kept.computeIfAbsent(kind, k -> new ArrayList<>());
        list.add(sent);
        return list.size();
    }

    /** Keeps the object under its id once; false when that id was kept before. */
    public synchronized boolean keepOnce(String kind, String id, JsonElement sent) {
        return keptById.computeIfAbsent(kind, k -> new LinkedHashMap<>()).putIfAbsent(String.valueOf(id), sent) == null;
    }

    public synchronized List<JsonElement> kept(String kind) {
        return new ArrayList<>(kept.getOrDefault(kind, new ArrayList<>()));
    }

    /** What keepOnce kept of a kind, in the order it came. */
    public synchronized List<JsonElement> keptOnce(String kind) {
        return new ArrayList<>(keptById.getOrDefault(kind, new LinkedHashMap<>()).values());
    }

    /** subscribe, unsubscribe or register a device's push token for an owner; answers the owner's subscriber count. */
    public synchronized JsonObject subscribe(String action, JsonObject req) {
        String owner = action.equals("register") || !req.has("ownerId") ? "" : req.get("ownerId").getAsString();
        Map<String, JsonObject> devices = subscribers.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        String device = req.has("deviceToken") ? req.get("deviceToken").getAsString() : "";
        if (action.equals("unsubscribe")) devices.remove(device);
        else devices.put(device, req);
        JsonObject body = new JsonObject();
        body.addProperty("ownerId", owner);
        body.addProperty("subscribers", devices.size());
        return body;
    }

    /** Whether the device's push token is subscribed to the owner's messages. */
    public synchronized boolean subscribed(String owner, String deviceToken) {
        return subscribers.getOrDefault(owner, new LinkedHashMap<>()).containsKey(deviceToken);
    }

    /** A partner sends out one of its notifications (again), as from its back office: from now on it counts as updated now. */
    public void sendOut(String notificationId) {
        sentOut.put(notificationId, System.currentTimeMillis());
    }

    /** When the notification was last sent out during the run, else null. */
    public Long sentOut(String notificationId) {
        return sentOut.get(notificationId);
    }

    /** Starts an SMS identification of a mobile number: the code goes to smsSent (no SMS leaves here). */
    public synchronized JsonObject identifyStart(JsonObject req) {
        JsonObject ident = req.deepCopy();
        ident.addProperty("id", UUID.randomUUID().toString());
        ident.addProperty("status", 0);
        ident.remove("code");
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        identifications.put(ident.get("id").getAsString(), ident);
        smsSent.put(String.valueOf(req.has("mobile") ? req.get("mobile").getAsString() : null), code);
        ident.addProperty("code", code);
        return identificationAnswer(ident);
    }

    /** Status 1 when the code matches the one sent to the identification's number; the caller, if known, then holds it. */
    public synchronized JsonObject identifyConfirm(User caller, JsonObject req) {
        JsonObject ident = req.has("id") ? identifications.get(req.get("id").getAsString()) : null;
        if (ident != null && req.has("code") && req.get("code").getAsString().equals(ident.get("code").getAsString())) {
            ident.addProperty("status", 1);
            if (caller != null) caller.identifications.add(identificationAnswer(ident).get("userIdentification"));
        }
        return identificationAnswer(ident != null ? ident : req);
    }

    private static JsonObject identificationAnswer(JsonObject ident) {
        JsonObject shown = ident.deepCopy();
        shown.remove("code");
        JsonObject r = new JsonObject();
        r.add("userIdentification", shown);
        return r;
    }

    public synchronized User byId(String userId) {
        for (User u : byToken.values()) {
            if (u.userId.equals(userId)) return u;
        }
        return null;
    }

    /** The user's put object whose ext id is the given one (a journal), else null. */
    public synchronized JsonObject journal(User u, String extId) {
        for (JsonObject o : u.objects.values()) {
            if (o.has("extId") && o.get("extId").getAsString().equals(extId)) return o;
        }
        return null;
    }

    /** A new stay (one validation of a partner): the next whole number. */
    public synchronized int newStay() {
        return ++stays;
    }

    public String newGoKey(String extId) {
        String key = UUID.randomUUID().toString();
        goKeys.put(key, extId);
        return key;
    }

    /** The journal of a one-time key; the key is used up. */
    public String goKey(String key) {
        return key == null ? null : goKeys.remove(key);
    }

    public synchronized User user(String token) {
        return token == null ? null : byToken.get(token);
    }

    /** The same device always gets the same user back; a new device gets a new user. */
    public synchronized User registerDevice(String deviceId) {
        User u = deviceId == null ? null : byDevice.get(deviceId);
        if (u == null) {
            u = new User();
            u.deviceId = deviceId;
            byToken.put(u.token, u);
            if (deviceId != null) byDevice.put(deviceId, u);
        }
        return u;
    }

    /** Binds an email and password to the caller (or a new user). Null when the email is taken. */
    public synchronized User register(User caller, String email, String password, JsonObject profile) {
        if (email == null || password == null || byEmail.containsKey(email.toLowerCase())) return null;
        User u = caller != null && caller.email == null ? caller : registerDevice(null);
        u.email = email;
        u.password = password;
        merge(u, profile);
        byEmail.put(email.toLowerCase(), u);
        return u;
    }

    /** The registered user whose email and password match, else null. */
    public synchronized User login(String email, String password) {
        User u = email == null ? null : byEmail.get(email.toLowerCase());
        return u != null && u.password.equals(password) ? u : null;
    }

    public synchronized boolean known(String email) {
        return email != null && byEmail.containsKey(email.toLowerCase());
    }

    /** Sets a new password for the caller's own account only. */
    public synchronized boolean changePassword(User u, String email, String password) {
        if (u.email == null || !u.email.equalsIgnoreCase(email) || password == null) return false;
        u.password = password;
        return true;
    }

    public synchronized void merge(User u, JsonObject profile) {
        for (Map.Entry<String, JsonElement> e : profile.entrySet()) {
            if (!e.getKey().equals("password") && !e.getValue().isJsonNull()) u.profile.add(e.getKey(), e.getValue());
        }
    }

    /** Stores, updates or deletes each object of a put and returns them as stored, with cmd, status and stamp. */
    public synchronized JsonObject put(User u, JsonArray objects, String defaultCmd) {
        JsonArray out = new JsonArray();
        for (JsonElement el : objects) {
            JsonObject o = el.getAsJsonObject().deepCopy();
            String cmd = o.has("cmd") && !o.get("cmd").isJsonNull() ? o.get("cmd").getAsString() : defaultCmd;
            if (!o.has("id") || o.get("id").isJsonNull()) o.addProperty("id", UUID.randomUUID().toString());
            String id = o.get("id").getAsString();
            if (!o.has("extId") || o.get("extId").isJsonNull()) o.addProperty("extId", id);
            o.addProperty("stamp", ++stamp);
            if ("del".equals(cmd)) {
                o.addProperty("status", u.objects.remove(id) != null ? 3 : 4);
            } else {
                cmd = "push";
                o.addProperty("status", u.objects.containsKey(id) ? 2 : 1);
                u.objects.put(id, o);
            }
            o.addProperty("cmd", cmd);
            out.add(o);
        }
        return dataBox(out);
    }

    /** The user's objects changed after the given stamp. */
    public synchronized JsonObject pull(User u, long since) {
        JsonArray out = new JsonArray();
        for (JsonObject o : u.objects.values()) {
            if (o.get("stamp").getAsLong() > since) out.add(o);
        }
        return dataBox(out);
    }

    /** The user's own User object as a data box entry, in the user's group (USR, its id): its id and confirmed identifications. */
    public synchronized JsonObject userBox(User u) {
        JsonObject payload = new JsonObject();
        payload.addProperty("id", u.userId);
        payload.add("identifications", u.identifications.deepCopy());
        JsonObject box = new JsonObject();
        box.addProperty("id", u.userId);
        box.addProperty("type", "User");
        box.addProperty("group", "USR");
        box.addProperty("groupId", u.userId);
        box.addProperty("stamp", stamp);
        box.add("payload", payload);
        return box;
    }

    private JsonObject dataBox(JsonArray objects) {
        JsonObject box = new JsonObject();
        box.add("objects", objects);
        box.addProperty("stamp", stamp);
        JsonObject body = new JsonObject();
        body.add("dataBox", box);
        return body;
    }

    /** Keeps each chat row of a send (messages, rooms, roomUsers, users); returns how many. */
    public synchronized int sendChat(JsonObject payload) {
        int n = 0;
        long received = chatClock = Math.max(System.currentTimeMillis(), chatClock + 1);
        for (String kind : new String[]{"messages", "rooms", "roomUsers", "users"}) {
            if (!payload.has(kind)) continue;
            Map<String, JsonObject> rows = chat.computeIfAbsent(kind, k -> new LinkedHashMap<>());
            for (JsonElement el : payload.getAsJsonArray(kind)) {
                JsonObject row = el.getAsJsonObject();
                String id = row.has("id") ? row.get("id").getAsString()
                        : row.get("roomId").getAsString() + "/" + row.get("userId").getAsString();
                if (!row.has("dateCreated")) row.addProperty("dateCreated", received);
                row.addProperty("dateReceived", received);
                rows.put(id, row);
                n++;
            }
        }
        return n;
    }

    /**
     * The answer to a chat poll: the rows received after from, the caller's own chat profile marked
     * me (made on the first poll; given again whenever the request names none) and the partners
     * the caller validated whose chat it may use, each with the time of its newest message.
     */
    public synchronized JsonObject getChat(User caller, long from, String me) {
        if (me == null && !chat.getOrDefault("users", new LinkedHashMap<>()).containsKey(caller.chatId)) {
            JsonObject own = new JsonObject();
            own.addProperty("id", caller.chatId);
            for (String name : new String[]{"nickName", "firstName", "lastName"}) {
                if (caller.profile.has(name)) own.add(name, caller.profile.get(name));
            }
            JsonObject send = new JsonObject();
            send.add("users", new JsonArray());
            send.getAsJsonArray("users").add(own);
            sendChat(send);
        }
        JsonObject body = rows(caller, from, me == null ? caller.chatId : me);
        boolean given = false;
        for (JsonElement user : body.getAsJsonArray("users")) {
            given |= user.getAsJsonObject().get("me").getAsBoolean();
        }
        if (me == null && !given) {
            JsonObject own = chat.get("users").get(caller.chatId).deepCopy();
            own.addProperty("me", true);
            body.getAsJsonArray("users").add(own);
        }
        JsonArray hotels = new JsonArray();
        for (JsonObject partner : caller.partners.values()) {
            JsonObject hotel = new JsonObject();
            String id = partner.get("hotelId").getAsString();
            hotel.addProperty("id", id);
            hotel.add("name", partner.get("hotelName"));
            hotel.addProperty("allowed", partner.has("chatAllowed") && partner.get("chatAllowed").getAsBoolean());
            hotel.addProperty("callAllowed", partner.has("callAllowed") && partner.get("callAllowed").getAsBoolean());
            for (JsonObject m : chat.getOrDefault("messages", new LinkedHashMap<>()).values()) {
                if (m.has("hotelId") && m.get("hotelId").getAsString().equals(id)
                        && (!hotel.has("lastDate") || hotel.get("lastDate").getAsLong() < m.get("dateReceived").getAsLong())) {
                    hotel.add("lastDate", m.get("dateReceived"));
                }
            }
            hotels.add(hotel);
        }
        body.add("hotels", hotels);
        return body;
    }

    /** Chat rows received after from; "me" marks the caller's own chat profile among the users. */
    public synchronized JsonObject getChat(long from, String me) {
        return rows(null, from, me);
    }

    /** As getChat(from, me); a row of a partner that the caller validated later is new to it from then on. */
    private JsonObject rows(User caller, long from, String me) {
        JsonObject body = new JsonObject();
        long last = from;
        for (String kind : new String[]{"messages", "rooms", "roomUsers", "users"}) {
            JsonArray out = new JsonArray();
            for (JsonObject row : chat.getOrDefault(kind, new LinkedHashMap<>()).values()) {
                long created = row.get("dateReceived").getAsLong();
                JsonObject partner = caller != null && row.has("hotelId") ? caller.partners.get(row.get("hotelId").getAsString()) : null;
                if (partner != null) created = Math.max(created, partner.get("hotelLoadDate").getAsLong());
                if (created <= from) continue;
                JsonObject copy = row.deepCopy();
                if (kind.equals("users")) copy.addProperty("me", row.get("id").getAsString().equals(me));
                out.add(copy);
                last = Math.max(last, created);
            }
            body.add(kind, out);
        }
        body.addProperty("from", last);
        return body;
    }

    public synchronized boolean hasMessage(String id) {
        return chat.getOrDefault("messages", new LinkedHashMap<>()).containsKey(id);
    }

    public void putMedia(String id, byte[] data) {
        media.put(id, data);
    }

    public byte[] media(String id) {
        return media.get(id);
    }

    /** Keeps the answers given to the questions of one node (or the partner profile, node ""). */
    public synchronized JsonArray answer(User u, String hotelId, String nodeId, JsonArray questions) {
        JsonArray kept = new JsonArray();
        JsonArray results = new JsonArray();
        for (JsonElement q : questions) {
            JsonObject a = new JsonObject();
            a.add("id", q.getAsJsonObject().get("id"));
            a.add("selectedAnswerIds", q.getAsJsonObject().get("selectedAnswerIds"));
            kept.add(a);
            JsonObject r = new JsonObject();
            r.addProperty("code", 200);
            results.add(r);
        }
        u.answers.computeIfAbsent(hotelId, h -> new LinkedHashMap<>()).put(nodeId, kept);
        return results;
    }

    /** The answers kept for a hotel's nodes, as {nodeAnswers: [{nodeId, nodeAnswers}]}. */
    public synchronized JsonObject answers(User u, String hotelId) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : u.answers.getOrDefault(hotelId, new LinkedHashMap<>()).entrySet()) {
            if (e.getKey().isEmpty()) continue;
            JsonObject node = new JsonObject();
            node.addProperty("nodeId", e.getKey());
            node.add("nodeAnswers", e.getValue());
            list.add(node);
        }
        JsonObject r = new JsonObject();
        r.add("nodeAnswers", list);
        return r;
    }

    public synchronized List<JsonObject> partners(User u) {
        return new ArrayList<>(u.partners.values());
    }
}
