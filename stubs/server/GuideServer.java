// Stands in for the app's backend: a small HTTP server for the endpoints the app calls, answering from its data files and from what callers gave it.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Serves every host name of the app on one port; only the path picks the endpoint. Start it with
 * {@code java server.GuideServer PORT [DATA_DIR]} (PORT 0 picks a free port) and point the app at
 * it with the setting {@code guide.server=http://127.0.0.1:PORT}.
 */
public class GuideServer {

    private final Path data;
    private final GuideState state = new GuideState();
    private final Gson gson = new Gson();
    private final OpenViduServer openVidu = new OpenViduServer();
    private MockWebServer http;

    public GuideServer(Path dataDir) {
        this.data = dataDir;
    }

    /** Starts on the loopback address; port 0 picks a free one. Returns the port. */
    public int start(int port) throws IOException {
        http = new MockWebServer();
        http.setDispatcher(Exchange.dispatcher(this::handle, openVidu));
        http.start(InetAddress.getLoopbackAddress(), port);
        return http.getPort();
    }

    public void stop() {
        try {
            if (http != null) http.shutdown();
        } catch (IOException ignored) {
            // already closed
        }
        http = null;
    }

    public GuideState state() {
        return state;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        int bound = new GuideServer(dir).start(port);
        System.out.println("guide.server=http://127.0.0.1:" + bound);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (state.moved.containsKey(path)) {
                // A moved path is redirected, with an empty JSON answer.
                ex.getResponseHeaders().set("Location", state.moved.get(path));
                json(ex, 302, new JsonObject());
                return;
            }
            Matcher tile = Pattern.compile("/pub/map2/(\\d+)/(\\d+)/(\\d+)\\.pbf\\.pict").matcher(path);
            if (tile.matches()) {
                send(ex, 200, "application/x-protobuf", tile(Integer.parseInt(tile.group(1)), Integer.parseInt(tile.group(2)), Integer.parseInt(tile.group(3))));
            } else if (path.startsWith("/pub/") || path.startsWith("/static/")) {
                file(ex, path);
            } else if (path.startsWith("/agbs/")) {
                // The terms pages, asked for as agb_en.html or agb_EN.html alike.
                file(ex, path.toLowerCase());
            } else if (path.equals("/route")) {
                json(ex, 200, route(ex.getRequestURI().getRawQuery()));
            } else if (path.startsWith("/rest/")) {
                rest(ex, path.substring(6), body);
            } else {
                send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void rest(HttpExchange ex, String path, byte[] raw) throws IOException {
        String[] p = path.split("/");
        String ep = p[0] + "/" + (p.length > 1 ? p[1] : "");
        String arg = p.length > 2 ? p[2] : null;
        JsonElement parsed = raw.length > 0 && (raw[0] == '{' || raw[0] == '[') ? JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)) : new JsonObject();
        JsonObject in = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        GuideState.User user = state.user(bearer(ex));
        // Public endpoints first: no token needed.
        switch (ep) {
            case "auth/registerAnonym":
                json(ex, 200, tokenHolder(state.registerDevice(str(in, "deviceId"))));
                return;
            case "auth/delayedLogin": {
                GuideState.User u = state.login(str(in, "email"), str(in, "password"));
                if (u == null) send(ex, 401, "text/plain", new byte[0]);
                else json(ex, 200, delayed(u));
                return;
            }
            case "auth/delayedRegister": {
                GuideState.User u = state.register(user, str(in, "email"), str(in, "password"), in);
                if (u == null) send(ex, 409, "text/plain", new byte[0]);
                else json(ex, 200, delayed(u));
                return;
            }
            case "auth/forgotFromMobile": {
                // A known email is acknowledged (mail is not sent here); no token is handed out.
                boolean known = state.known(str(in, "email"));
                if (known) json(ex, 200, new JsonObject());
                else send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            case "datapub/mobdestinations":
                json(ex, 200, destinations(arg, in.has("withDestinationIds") ? in.getAsJsonArray("withDestinationIds") : new JsonArray()));
                return;
            case "site/services":
                json(ex, 200, read("services.json"));
                return;
            case "site/onboarding": {
                // The health intros ask for their help pages as .../onboarding/<page>/<language>: a JSON list.
                JsonElement page = read("onboarding.json").getAsJsonObject().get(arg);
                JsonElement pages = page == null || p.length < 4 ? null : page.getAsJsonObject().get(p[3]);
                if (pages == null) send(ex, 404, "text/plain", new byte[0]);
                else json(ex, 200, pages);
                return;
            }
            case "site/androidUpdateStatus":
                json(ex, 200, read("site.json"));
                return;
            case "partner/contextvalues": {
                JsonObject h = hotel(arg);
                if (h == null) send(ex, 404, "text/plain", new byte[0]);
                else json(ex, 200, h.get("contextValues"));
                return;
            }
            case "media/pri": {
                // The app fetches comment media without a token; the random address is the key.
                byte[] m = state.media("pri/" + arg);
                if (m == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/octet-stream", m);
                return;
            }
            case "notifications/getnew":
            case "notifications/getall":
                json(ex, 200, notifications(in.has("timestampFrom") ? in.get("timestampFrom").getAsLong() : 0, str(in, "ownerId")));
                return;
            case "auth/delayedLoginViaSN2":
                // Social sign-in is not rebuilt: the network's access token can't be checked here.
                send(ex, 401, "text/plain", new byte[0]);
                return;
            case "datapub/searchpartners":
                json(ex, 200, searchPartners(in));
                return;
            case "datapub/calculateRoute":
                json(ex, 200, calculateRoute(in));
                return;
            case "datapub/savetracks":
            case "site/anylog":
                json(ex, 200, kept(ep, raw.length > 0 && (raw[0] == '{' || raw[0] == '[') ? parsed : new JsonPrimitive(new String(raw, StandardCharsets.UTF_8))));
                return;
            case "user/identify_start":
                json(ex, 200, state.identifyStart(in));
                return;
            case "user/identify_confirm":
                json(ex, 200, state.identifyConfirm(user, in));
                return;
            case "auth/gopage": {
                String journal = state.goKey(arg);
                if (journal == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><body><h1>Journal " + journal + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "ds/putbindata":
                json(ex, 200, kept(ep, zipEntries(raw)));
                return;
            case "qrresolver/lastmobileappquery":
                // Asked at the first run, before any token: "no last query" is an answer with no partner and no city.
                json(ex, 200, user != null && user.lastQuery != null ? user.lastQuery : new JsonObject());
                return;
            default:
        }
        if (user == null) {
            send(ex, 401, "text/plain", "unknown token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        switch (ep) {
            case "auth/changePasswordFromMobile":
                if (!state.changePassword(user, str(in, "email"), str(in, "password"))) {
                    send(ex, 403, "text/plain", new byte[0]);
                    return;
                }
                json(ex, 200, tokenHolder(user));
                return;
            case "user/updateSelf":
                state.merge(user, in);
                json(ex, 200, delayed(user));
                return;
            case "qrresolver/validateWithConfirmation": {
                if (str(in, "hotelId") == null) { // a city picked from the list: the city alone
                    json(ex, 200, cityAnswer(str(in, "destinationId"), str(in, "language")));
                    return;
                }
                JsonObject h = hotel(str(in, "hotelId"));
                if (h == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                JsonObject answer = qrAnswer(h);
                answer.addProperty("userStayId", state.newStay()); // this validation's stay: a whole number, as the app's votes read it
                JsonObject kept = answer.deepCopy();
                kept.addProperty("hotelLoadDate", System.currentTimeMillis()); // when it was validated
                synchronized (state) {
                    user.partners.put(str(h, "hotelId"), kept);
                    user.lastQuery = answer;
                }
                JsonObject sent = answer.deepCopy(); // with the user's download history, this partner's included
                sent.add("downloadPartnerHistory", history(user).get("downloadPartnerHistory"));
                json(ex, 200, sent);
                return;
            }
            case "qrresolver/removehistory": {
                int removed = 0;
                synchronized (state) {
                    for (JsonElement id : in.getAsJsonArray("ids")) {
                        if (user.partners.remove(id.getAsString()) != null) removed++;
                    }
                }
                JsonObject r = new JsonObject();
                r.addProperty("removed", removed);
                json(ex, 200, r);
                return;
            }
            case "auth/getDownloadHistory":
                json(ex, 200, history(user));
                return;
            case "ds/putdata": {
                String cmd = in.has("objRequest") && in.getAsJsonObject("objRequest").has("cmd") ? in.getAsJsonObject("objRequest").get("cmd").getAsString() : "push";
                json(ex, 200, state.put(user, in.has("objects") ? in.getAsJsonArray("objects") : new JsonArray(), cmd));
                return;
            }
            case "ds/upd": {
                JsonObject box = state.pull(user, in.has("stamp") ? in.get("stamp").getAsLong() : 0);
                if (asksForUser(in)) box.getAsJsonObject("dataBox").getAsJsonArray("objects").add(state.userBox(user));
                json(ex, 200, box);
                return;
            }
            case "user/nodeAnswers":
                if (p.length > 3) json(ex, 200, state.answer(user, arg, p[3], parsed.getAsJsonArray()));
                else json(ex, 200, state.answers(user, arg));
                return;
            case "user/partnerProfile":
                json(ex, 200, state.answer(user, arg, "", parsed.getAsJsonArray()));
                return;
            case "site/howitworks":
                json(ex, 200, read("howitworks.json"));
                return;
            case "chat/sendMessages": {
                JsonObject r = new JsonObject();
                r.addProperty("code", 200);
                JsonObject b = new JsonObject();
                b.addProperty("stored", state.sendChat(in));
                r.add("body", b);
                json(ex, 200, r);
                return;
            }
            case "chat/getMessages":
                json(ex, 200, state.getChat(user, in.has("from") ? in.get("from").getAsLong() : 0, str(in, "me")));
                return;
            case "chat/checkupload": {
                JsonObject r = new JsonObject();
                r.addProperty("result", state.hasMessage(arg));
                json(ex, 200, r);
                return;
            }
            case "chat/upload": {
                if (!state.hasMessage(arg)) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                state.putMedia(arg, multipart(ex, raw).get("file"));
                JsonObject r = new JsonObject();
                r.addProperty("url", arg);
                json(ex, 200, r);
                return;
            }
            case "media/putanyfile":
                json(ex, 200, putAnyFile(user, multipart(ex, raw)));
                return;
            case "notifications/subscribe":
            case "notifications/unsubscribe":
            case "notifications/register":
                json(ex, 200, responseData(state.subscribe(p[1], in)));
                return;
            case "report/collect":
            case "ads/updateAdsClicks":
                json(ex, 200, kept(ep, parsed));
                return;
            case "health/saveNearUserKeys":
                // The app takes only an empty answer as stored.
                state.keep(ep, parsed);
                send(ex, 200, "text/plain", new byte[0]);
                return;
            case "health/myvisits":
                // A visit is known by its time (the app's id of a visit); one the caller already reported is a conflict,
                // a new one is kept (empty answer).
                send(ex, state.keepOnce("visits", user.userId + "/" + str(in, "timestamp"), in) ? 200 : 409, "text/plain", new byte[0]);
                return;
            case "health/findInfectedContact":
                // The caller sends none of its own keys, so no reported key can be matched to it.
                send(ex, 200, "text/plain", new byte[0]);
                return;
            case "user/identify_get_options": {
                JsonObject r = new JsonObject();
                JsonArray options = new JsonArray();
                options.add("sms");
                r.add("availableOptions", options);
                json(ex, 200, r);
                return;
            }
            case "chat/startCall": {
                JsonObject invite = in.deepCopy();
                invite.addProperty("from", user.userId);
                json(ex, 200, responseData(kept(ep, invite)));
                return;
            }
            case "auth/updateDeviceCode":
                synchronized (state) {
                    user.deviceCode = str(in, "deviceCode");
                }
                json(ex, 200, history(user));
                return;
            case "userpublic/mobuserinfo": {
                GuideState.User u = state.byId(str(in, "mobUserId"));
                if (u != user || u.email == null || state.partners(u).isEmpty()) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                json(ex, 200, delayed(u));
                return;
            }
            case "journal/access": {
                JsonObject j = state.journal(user, arg);
                if (j == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                synchronized (state) {
                    j.addProperty("access", p.length > 3 ? p[3] : "pub");
                }
                JsonObject r = new JsonObject();
                r.add("access", j.get("access"));
                json(ex, 200, r);
                return;
            }
            case "admin/getgojournal": {
                JsonObject r = new JsonObject();
                String key = state.journal(user, str(in, "id")) == null ? null : state.newGoKey(str(in, "id"));
                r.addProperty("rez", key == null ? 0 : 1);
                if (key != null) r.addProperty("key", key);
                json(ex, 200, r);
                return;
            }
            case "chat/media": {
                byte[] m = state.media(arg);
                if (m == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/octet-stream", m);
                return;
            }
            default:
                send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A request whose user group (USR) filters for the type User: the caller asks for its own User object. */
    private static boolean asksForUser(JsonObject in) {
        JsonObject rq = in.has("objRequest") ? in.getAsJsonObject("objRequest") : null;
        for (JsonElement g : rq != null && rq.has("groups") ? rq.getAsJsonArray("groups") : new JsonArray()) {
            JsonObject group = g.getAsJsonObject(), list = group.has("rlist") ? group.getAsJsonObject("rlist") : null;
            JsonObject filter = list != null && list.has("filter") ? list.getAsJsonObject("filter") : null;
            if ("USR".equals(str(group, "group")) && filter != null && "type".equals(str(filter, "name")) && filter.has("values")
                    && filter.getAsJsonArray("values").contains(new JsonPrimitive("User"))) return true;
        }
        return false;
    }

    /** The {code, body} answer that the app's ResponseData reads. */
    private static JsonObject responseData(JsonObject body) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.add("body", body);
        return r;
    }

    /** Keeps what a caller sent under the endpoint's name and says how many the server now holds. */
    private JsonObject kept(String kind, JsonElement sent) {
        JsonObject r = new JsonObject();
        r.addProperty("stored", state.keep(kind, sent));
        return r;
    }

    /** The partners of the asked destination whose name holds the typed text, any case. */
    private JsonArray searchPartners(JsonObject in) throws IOException {
        String name = String.valueOf(str(in, "partnerName")).toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonElement h : read("hotels.json").getAsJsonArray()) {
            JsonObject o = h.getAsJsonObject();
            if (!str(o, "hotelDestinationId").equals(str(in, "destinationId")) || !str(o, "hotelName").toLowerCase().contains(name)) continue;
            JsonObject p = new JsonObject();
            p.add("id", o.get("hotelId"));
            p.add("title", o.get("hotelName"));
            p.add("imageUrl", o.get("hotelImage"));
            out.add(p);
        }
        return out;
    }

    /** A walk straight from the start to the end point: time in ms, distance in m, the way points. */
    private static JsonObject calculateRoute(JsonObject in) {
        JsonObject a = in.getAsJsonObject("startPoint"), b = in.getAsJsonObject("endPoint");
        double[] from = {a.get("lat").getAsDouble(), a.get("lng").getAsDouble()};
        double[] to = {b.get("lat").getAsDouble(), b.get("lng").getAsDouble()};
        double dist = meters(from, to);
        JsonObject r = new JsonObject();
        r.addProperty("time", (int) Math.round(dist / 1.4 * 1000));
        r.addProperty("distance", Math.round(dist * 10) / 10.0);
        JsonArray points = new JsonArray();
        for (double[] pt : new double[][]{from, to}) {
            JsonObject w = new JsonObject();
            w.addProperty("lat", pt[0]);
            w.addProperty("lng", pt[1]);
            points.add(w);
        }
        r.add("wayPoints", points);
        return r;
    }

    /** The entries of a zip upload (the put's "postData" and each attached file): names and sizes. */
    private static JsonArray zipEntries(byte[] raw) throws IOException {
        JsonArray out = new JsonArray();
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(raw))) {
            for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                JsonObject f = new JsonObject();
                f.addProperty("name", e.getName());
                f.addProperty("size", readAll(zip).length);
                out.add(f);
            }
        }
        return out;
    }

    private JsonObject tokenHolder(GuideState.User u) {
        JsonObject r = new JsonObject();
        r.addProperty("token", u.token);
        r.addProperty("userId", u.userId);
        if (!state.partners(u).isEmpty()) r.add("downloadPartners", history(u));
        return r;
    }

    private JsonObject delayed(GuideState.User u) {
        JsonObject r = u.profile.deepCopy();
        r.remove("accessToken");
        r.addProperty("token", u.token);
        r.addProperty("userId", u.userId);
        r.addProperty("email", u.email);
        // The partner's back-office id (letters and digits, as the app takes it) of the user's first validated partner.
        if (!state.partners(u).isEmpty()) r.add("hotels", state.partners(u).get(0).get("backofficeId"));
        return r;
    }

    /** The answer to a QR validation: the hotel's own fields, without its context values. */
    private JsonObject qrAnswer(JsonObject hotel) {
        JsonObject a = hotel.deepCopy();
        a.remove("contextValues");
        a.addProperty("query", "hotel:" + str(hotel, "hotelId"));
        return a;
    }

    /** A city's own answer in the asked language; first hotel "-1" when there is no such city. */
    private JsonObject cityAnswer(String id, String lang) throws IOException {
        JsonArray named = new JsonArray();
        named.add(id);
        JsonObject a = new JsonObject();
        a.addProperty("firstHotelId", "-1");
        for (JsonElement d : destinations(lang == null ? "en" : lang, named)) {
            JsonObject city = d.getAsJsonObject();
            if (!city.get("id").getAsString().equals(id)) continue;
            a.remove("firstHotelId");
            a.addProperty("destinationId", id);
            a.add("destinationName", city.get("name"));
            a.add("destinationImage", city.get("logo"));
            a.addProperty("destinationLanguage", lang == null ? "en" : lang);
        }
        return a;
    }

    /** The partners the user validated, newest first, as the app's download history. */
    private JsonObject history(GuideState.User u) {
        JsonArray list = new JsonArray();
        for (JsonObject a : state.partners(u)) {
            JsonObject info = new JsonObject();
            for (String k : Arrays.asList("hotelId", "hotelName", "hotelImage", "hotelDestinationId", "hotelLanguage", "hotelStartpageViewType", "hotelLoadDate", "pushAllowed")) {
                if (a.has(k)) info.add(k, a.get(k));
            }
            info.add("hotelDestinationName", a.get("destinationName"));
            info.add("hotelDestinationImage", a.get("destinationImage"));
            info.add("hotelDestinationLanguage", a.get("destinationLanguage"));
            list.add(info);
        }
        JsonObject r = new JsonObject();
        r.add("downloadPartnerHistory", list);
        if (list.size() > 0) {
            JsonObject last = list.get(list.size() - 1).getAsJsonObject();
            r.add("hotelId", last.get("hotelId"));
            r.add("hotelName", last.get("hotelName"));
        }
        return r;
    }

    /** The public destinations and those the caller names, each under its name in the asked language. */
    private JsonArray destinations(String lang, JsonArray named) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement d : read("destinations.json").getAsJsonArray()) {
            JsonObject city = d.getAsJsonObject().deepCopy();
            if (!city.get("public").getAsBoolean() && !named.contains(city.get("id"))) continue;
            JsonObject names = city.getAsJsonObject("names");
            city.add("name", names.has(lang) ? names.get(lang) : names.get("en"));
            city.remove("names");
            city.remove("public");
            out.add(city);
        }
        return out;
    }

    private JsonObject notifications(long from, String owner) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement n : read("notifications.json").getAsJsonArray()) {
            JsonObject o = n.getAsJsonObject();
            Long sentOut = state.sentOut(str(o, "id"));
            if (sentOut != null) o.addProperty("updated", sentOut);
            if (o.get("updated").getAsLong() > from && (owner == null || owner.equals(str(o, "ownerId")))) out.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("notifications", out);
        return r;
    }

    /** A walking path straight between the points of the query, in the routing answer's format. */
    private JsonObject route(String query) {
        JsonArray coords = new JsonArray();
        double dist = 0;
        double[] prev = null;
        for (String kv : query == null ? new String[0] : query.split("&")) {
            if (!kv.startsWith("point=")) continue;
            String[] ll = URLDecoder.decode(kv.substring(6), StandardCharsets.UTF_8).split(",");
            double[] pt = {Double.parseDouble(ll[0]), Double.parseDouble(ll[1])};
            JsonArray c = new JsonArray();
            c.add(pt[1]);
            c.add(pt[0]);
            coords.add(c);
            if (prev != null) dist += meters(prev, pt);
            prev = pt;
        }
        if (coords.size() < 2) throw new IllegalArgumentException("two points needed");
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "LineString");
        geometry.add("coordinates", coords);
        JsonObject leg = new JsonObject();
        leg.addProperty("type", "walk");
        leg.addProperty("distance", Math.round(dist));
        leg.add("geometry", geometry);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject path = new JsonObject();
        path.addProperty("distance", Math.round(dist));
        path.addProperty("time", Math.round(dist / 1.4 * 1000));
        path.add("legs", legs);
        JsonArray paths = new JsonArray();
        paths.add(path);
        JsonObject graph = new JsonObject();
        graph.add("paths", paths);
        return graph;
    }

    /**
     * A map tile (Mapbox vector tile, extent 4096) of the destinations in it: layer "place", one point each, tagged
     * class=city and its names (name, name:LANG). A tile with none is empty.
     */
    private byte[] tile(int z, int x, int y) throws IOException {
        ByteArrayOutputStream features = new ByteArrayOutputStream(), values = new ByteArrayOutputStream();
        java.util.List<String> keys = new java.util.ArrayList<>(Arrays.asList("class", "name")), vals = new java.util.ArrayList<>(Arrays.asList("city"));
        int id = 0;
        for (JsonElement d : read("destinations.json").getAsJsonArray()) {
            JsonObject city = d.getAsJsonObject(), at = city.getAsJsonObject("location");
            double n = Math.pow(2, z), lat = Math.toRadians(at.get("lat").getAsDouble());
            double tx = (at.get("lng").getAsDouble() + 180) / 360 * n - x;
            double ty = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n - y;
            if (tx < 0 || tx >= 1 || ty < 0 || ty >= 1) continue;
            ByteArrayOutputStream tags = new ByteArrayOutputStream(), feature = new ByteArrayOutputStream();
            varints(tags, 0, 0);
            for (Map.Entry<String, JsonElement> name : city.getAsJsonObject("names").entrySet()) {
                String key = name.getKey().equals("en") ? "name" : "name:" + name.getKey();
                if (!keys.contains(key)) keys.add(key);
                vals.add(name.getValue().getAsString());
                varints(tags, keys.indexOf(key), vals.size() - 1);
            }
            varints(feature, 1 << 3, ++id);
            field(feature, 2, tags.toByteArray());
            varints(feature, 3 << 3, 1);
            ByteArrayOutputStream point = new ByteArrayOutputStream();
            long px = Math.round(tx * 4096), py = Math.round(ty * 4096);
            varints(point, 9, (px << 1) ^ (px >> 63), (py << 1) ^ (py >> 63));
            field(feature, 4, point.toByteArray());
            field(features, 2, feature.toByteArray());
        }
        if (id == 0) return new byte[0];
        ByteArrayOutputStream layer = new ByteArrayOutputStream();
        varints(layer, 15 << 3, 2);
        field(layer, 1, "place".getBytes(StandardCharsets.UTF_8));
        layer.write(features.toByteArray());
        for (String k : keys) field(layer, 3, k.getBytes(StandardCharsets.UTF_8));
        for (String v : vals) {
            ByteArrayOutputStream value = new ByteArrayOutputStream();
            field(value, 1, v.getBytes(StandardCharsets.UTF_8));
            field(layer, 4, value.toByteArray());
        }
        varints(layer, 5 << 3, 4096);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        field(out, 3, layer.toByteArray());
        return out.toByteArray();
    }

    /** Protocol buffer varints, one after the other. */
    private static void varints(ByteArrayOutputStream out, long... values) {
        for (long v : values) {
            for (; (v & ~0x7FL) != 0; v >>>= 7) out.write((int) (v & 0x7F) | 0x80);
            out.write((int) v);
        }
    }

    /** A length-delimited protocol buffer field. */
    private static void field(ByteArrayOutputStream out, int number, byte[] bytes) {
        varints(out, number << 3 | 2, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static double meters(double[] a, double[] b) {
        double r = 6371000, la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
        double dLa = la2 - la1, dLo = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    private JsonObject hotel(String id) throws IOException {
        for (JsonElement h : read("hotels.json").getAsJsonArray()) {
            if (h.getAsJsonObject().get("hotelId").getAsString().equals(id)) return h.getAsJsonObject();
        }
        return null;
    }

    /** Files under pub/, static/ and agbs/ come from the data folder; nothing outside it is served. */
    private void file(HttpExchange ex, String path) throws IOException {
        Path f = data.resolve(path.substring(1)).normalize();
        Path root = data.resolve(path.substring(1, path.indexOf('/', 1))).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = Files.probeContentType(f);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
    }

    /** The parts of a multipart body by field name; the uploaded file's name under "filename". */
    private static Map<String, byte[]> multipart(HttpExchange ex, byte[] raw) {
        Map<String, byte[]> parts = new HashMap<>();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.contains("boundary=")) return parts;
        byte[] boundary = ("\r\n--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0]).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(raw, Arrays.copyOfRange(boundary, 2, boundary.length), 0);
        while (at >= 0) {
            int head = indexOf(raw, blank, at);
            int end = head < 0 ? -1 : indexOf(raw, boundary, head + 4);
            if (end < 0) break;
            String headers = new String(raw, at, head - at, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(raw, head + 4, end));
            if (file.find()) parts.put("filename", file.group(1).getBytes(StandardCharsets.UTF_8));
            at = end + 2;
        }
        return parts;
    }

    /** Keeps the uploaded media and puts the box's comments with its address under their type. */
    private JsonObject putAnyFile(GuideState.User user, Map<String, byte[]> parts) {
        JsonObject box = JsonParser.parseString(new String(parts.get("dataBoxAsJsonString"), StandardCharsets.UTF_8)).getAsJsonObject();
        String id = UUID.randomUUID() + "-" + new String(parts.getOrDefault("filename", new byte[0]), StandardCharsets.UTF_8);
        state.putMedia("pri/" + id, parts.get("file"));
        JsonArray objects = box.has("objects") ? box.getAsJsonArray("objects") : new JsonArray();
        for (JsonElement o : objects) {
            JsonObject comment = o.getAsJsonObject().getAsJsonObject("comment");
            if (comment == null || !comment.has("type")) continue;
            String type = comment.get("type").getAsString();
            JsonObject url = new JsonObject();
            url.addProperty("url", id);
            JsonObject files = new JsonObject();
            files.add(type.equals("video") ? "original" : "full", url);
            JsonObject media = new JsonObject();
            media.add("files", files);
            comment.add(type, media);
        }
        return state.put(user, objects, "push");
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8));
    }

    private static String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring(7) : null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
