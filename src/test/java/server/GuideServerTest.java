/*
 * Drives the stub GuideServer over real HTTP on a loopback port, with a new server for each test.
 * It checks both the answers and the state the server keeps between calls: tokens per device,
 * accounts, pushed data and their stamps, chat, partner history, subscriptions, visits and SMS
 * codes. Requests go through call, which writes each answer's status into a shared field; post and
 * device build on it, so a test must read status before its next call overwrites it. Some tests
 * also look into server.state() for what no endpoint returns, such as a sent SMS code or a kept
 * request.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GuideServerTest {

    private GuideServer server;
    private String base;
    /**
     * Holds the status of the latest call only; each call replaces it.
     */
    private int status;

    @Before
    public void start() throws Exception {
        server = new GuideServer(Paths.get("stubs/server/data"));
        // start(0) picks a free port and returns it, forming the base address that every path is
        // appended to.
        base = "http://127.0.0.1:" + server.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Sends one request and returns the raw answer body; a null token sends no Authorization
     * header, and a null body sends neither a body nor a Content-Type, as the GETs do.
     */
    private byte[] call(String method, String path, String token, String contentType, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            // Output must be enabled before getOutputStream, and the stream is closed before the
            // status is read, so the whole body is sent first.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
        }
        // The status is read first because getInputStream throws for codes of 400 and up, so the
        // error stream is used for those instead.
        status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream may be null, so an answer with no body comes back as an empty array, as the
        // saveNearUserKeys check expects.
        if (in != null) in.transferTo(out);
        return out.toByteArray();
    }

    /**
     * Only a 200 is parsed, and its body must then be a JSON object; any other status gives null,
     * which tests pair with a check of status.
     */
    private JsonObject post(String path, String token, String json) throws Exception {
        byte[] r = call("POST", path, token, "application/json", json.getBytes(StandardCharsets.UTF_8));
        return status == 200 ? JsonParser.parseString(new String(r, StandardCharsets.UTF_8)).getAsJsonObject() : null;
    }

    /**
     * Registers an anonymous device without a token and returns the token the server issues for
     * that device id.
     */
    private String device(String id) throws Exception {
        return post("/rest/auth/registerAnonym", null, "{\"deviceId\":\"" + id + "\"}").get("token").getAsString();
    }

    @Test
    public void sameDeviceGetsSameTokenAndOtherDeviceAnother() throws Exception {
        // The same device id yields the same token each time, so device("d1") can be called again
        // anywhere to get d1's token.
        assertEquals(device("d1"), device("d1"));
        assertNotEquals(device("d1"), device("d2"));
    }

    @Test
    public void loginReturnsTheRegisteredUsersTokenOnlyWithItsPassword() throws Exception {
        String token = device("d1");
        // Registering with d1's token ties the email to d1's account, so both register and the
        // later login answer with d1's token.
        JsonObject reg = post("/rest/auth/delayedRegister", token, "{\"email\":\"a@b.c\",\"password\":\"pw\",\"firstName\":\"Ann\"}");
        assertEquals(token, reg.get("token").getAsString());
        JsonObject login = post("/rest/auth/delayedLogin", null, "{\"email\":\"a@b.c\",\"password\":\"pw\"}");
        assertEquals(token, login.get("token").getAsString());
        assertEquals("Ann", login.get("firstName").getAsString());
        // A wrong password gets 401, and so null from post.
        assertEquals(null, post("/rest/auth/delayedLogin", null, "{\"email\":\"a@b.c\",\"password\":\"no\"}"));
        assertEquals(401, status);
        // The email is already taken, so a second registration is refused with 409, even without a
        // token.
        assertEquals(null, post("/rest/auth/delayedRegister", null, "{\"email\":\"a@b.c\",\"password\":\"x\"}"));
        assertEquals(409, status);
    }

    @Test
    public void passwordChangesOnlyForTheCallersOwnAccount() throws Exception {
        String token = device("d1");
        post("/rest/auth/delayedRegister", token, "{\"email\":\"a@b.c\",\"password\":\"pw\"}");
        // d2's token may not change the password of the account tied to d1, so the answer is 403.
        post("/rest/auth/changePasswordFromMobile", device("d2"), "{\"email\":\"a@b.c\",\"password\":\"evil\"}");
        assertEquals(403, status);
        post("/rest/auth/changePasswordFromMobile", token, "{\"email\":\"a@b.c\",\"password\":\"new\"}");
        // Login with the new password gives back d1's token, which shows the change took effect on
        // that account.
        assertEquals(token, post("/rest/auth/delayedLogin", null, "{\"email\":\"a@b.c\",\"password\":\"new\"}").get("token").getAsString());
    }

    @Test
    public void unknownTokenIsRefused() throws Exception {
        // "nobody" is no token the server issued, so the request is refused with 401.
        assertEquals(null, post("/rest/ds/upd", "nobody", "{\"cmd\":\"pull\",\"stamp\":0}"));
        assertEquals(401, status);
    }

    @Test
    public void putDataIsPulledBackOnceAndOnlyByItsOwner() throws Exception {
        String token = device("d1");
        JsonObject put = post("/rest/ds/putdata", token, "{\"objRequest\":{\"cmd\":\"push\"},\"objects\":[{\"id\":\"c1\",\"type\":\"Comment\",\"comment\":{\"text\":\"nice\"}}]}");
        // The echoed object carries the request's cmd and a status of 1.
        JsonObject echoed = put.getAsJsonObject("dataBox").getAsJsonArray("objects").get(0).getAsJsonObject();
        assertEquals("push", echoed.get("cmd").getAsString());
        assertEquals(1, echoed.get("status").getAsInt());
        JsonObject pulled = post("/rest/ds/upd", token, "{\"cmd\":\"pull\",\"stamp\":0}").getAsJsonObject("dataBox");
        assertEquals("nice", pulled.getAsJsonArray("objects").get(0).getAsJsonObject().getAsJsonObject("comment").get("text").getAsString());
        // The stamp of a pull marks what it returned: pulling again from that stamp gives nothing,
        // and d2 pulling from 0 sees none of d1's objects.
        long stamp = pulled.get("stamp").getAsLong();
        assertEquals(0, post("/rest/ds/upd", token, "{\"cmd\":\"pull\",\"stamp\":" + stamp + "}").getAsJsonObject("dataBox").getAsJsonArray("objects").size());
        assertEquals(0, post("/rest/ds/upd", device("d2"), "{\"cmd\":\"pull\",\"stamp\":0}").getAsJsonObject("dataBox").getAsJsonArray("objects").size());
    }

    @Test
    public void chatMessageIsStoredThenListedAndItsMediaKept() throws Exception {
        String token = device("d1");
        // checkupload is false while m1 is unknown; after sendMessages it is true, even before any
        // media has been uploaded.
        assertFalse(JsonParser.parseString(new String(call("GET", "/rest/chat/checkupload/m1", token, null, null))).getAsJsonObject().get("result").getAsBoolean());
        post("/rest/chat/sendMessages", token, "{\"messages\":[{\"id\":\"m1\",\"roomId\":\"r1\",\"content\":\"hi\",\"dateCreated\":5}],\"rooms\":[],\"roomUsers\":[],\"users\":[{\"id\":\"u1\",\"dateCreated\":5}]}");
        // The user named by "me" is marked me:true in the answer's users, and passing back the
        // returned "from" lists no message a second time.
        JsonObject got = post("/rest/chat/getMessages", token, "{\"from\":0,\"me\":\"u1\"}");
        assertEquals("hi", got.getAsJsonArray("messages").get(0).getAsJsonObject().get("content").getAsString());
        assertTrue(got.getAsJsonArray("users").get(0).getAsJsonObject().get("me").getAsBoolean());
        assertEquals(0, post("/rest/chat/getMessages", token, "{\"from\":" + got.get("from") + ",\"me\":\"u1\"}").getAsJsonArray("messages").size());
        assertTrue(JsonParser.parseString(new String(call("GET", "/rest/chat/checkupload/m1", token, null, null))).getAsJsonObject().get("result").getAsBoolean());
        // A hand-built multipart body: boundary XX, CRLF line ends and one part named "file" whose
        // content is DATA.
        String multipart = "--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"m\"\r\n\r\nDATA\r\n--XX--\r\n";
        call("POST", "/rest/chat/upload/m1", token, "multipart/form-data; boundary=XX", multipart.getBytes(StandardCharsets.UTF_8));
        // The media address serves only the content of that part, without the multipart framing.
        assertEquals("DATA", new String(call("GET", "/rest/chat/media/m1", token, null, null), StandardCharsets.UTF_8));
    }

    @Test
    public void validatedPartnerIsTheLastQueryAndInDownloadHistoryUntilRemoved() throws Exception {
        String token = device("d1");
        // Validating a known hotel id returns its name and also records it as the last query and
        // in the download history.
        JsonObject qr = post("/rest/qrresolver/validateWithConfirmation", token, "{\"hotelId\":\"60b4e2a10c0ab5449a667101\",\"confirmState\":1}");
        assertEquals("Hotel Lakeview", qr.get("hotelName").getAsString());
        assertEquals("60b4e2a10c0ab5449a667101", post("/rest/qrresolver/lastmobileappquery", token, "").get("hotelId").getAsString());
        JsonArray history = post("/rest/auth/getDownloadHistory", token, "{\"language\":\"en\"}").getAsJsonArray("downloadPartnerHistory");
        assertEquals("60b4e2a10c0ab5449a667101", history.get(0).getAsJsonObject().get("hotelId").getAsString());
        // The trailing slash is part of the path; after the removal the history is empty, even
        // when asked with an empty body.
        post("/rest/qrresolver/removehistory/", token, "{\"ids\":[\"60b4e2a10c0ab5449a667101\"]}");
        assertEquals(0, post("/rest/auth/getDownloadHistory", token, "{}").getAsJsonArray("downloadPartnerHistory").size());
        // An id unknown to the stub data gives 404.
        post("/rest/qrresolver/validateWithConfirmation", token, "{\"hotelId\":\"nope\"}");
        assertEquals(404, status);
    }

    @Test
    public void uploadedCommentMediaIsServedAtTheAddressPutInItsComment() throws Exception {
        String token = device("d1");
        // Two parts: the DataBox as JSON with one audio Comment, then the file, which the server
        // attaches to that comment.
        String multipart = "--XX\r\nContent-Disposition: form-data; name=\"dataBoxAsJsonString\"\r\n\r\n"
                + "{\"objects\":[{\"type\":\"Comment\",\"comment\":{\"type\":\"audio\"}}]}\r\n"
                + "--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"k.mp4\"\r\n\r\nSOUND\r\n--XX--\r\n";
        call("POST", "/rest/media/putanyfile", token, "multipart/form-data; boundary=XX", multipart.getBytes(StandardCharsets.UTF_8));
        // This pull carries no cmd and still returns the stored comment, which now holds
        // audio.files.full.url.
        JsonObject pulled = post("/rest/ds/upd", token, "{\"stamp\":0}").getAsJsonObject("dataBox").getAsJsonArray("objects").get(0).getAsJsonObject();
        String url = pulled.getAsJsonObject("comment").getAsJsonObject("audio").getAsJsonObject("files").getAsJsonObject("full").get("url").getAsString();
        // The media address answers without a token.
        assertEquals("SOUND", new String(call("GET", "/rest/media/pri/" + url, null, null, null), StandardCharsets.UTF_8));
    }

    @Test
    public void answersPutForAHotelAreReadBack() throws Exception {
        String token = device("d1");
        // Answers are posted per hotel and node; reading them per hotel returns one entry per
        // node, holding its nodeId and its answers.
        call("POST", "/rest/user/nodeAnswers/60b4e2a10c0ab5449a667101/n1", token, "application/json",
                "[{\"id\":\"q1\",\"text\":\"Why?\",\"selectedAnswerIds\":[\"a2\"]}]".getBytes(StandardCharsets.UTF_8));
        JsonObject node = JsonParser.parseString(new String(call("GET", "/rest/user/nodeAnswers/60b4e2a10c0ab5449a667101", token, null, null)))
                .getAsJsonObject().getAsJsonArray("nodeAnswers").get(0).getAsJsonObject();
        assertEquals("n1", node.get("nodeId").getAsString());
        assertEquals("a2", node.getAsJsonArray("nodeAnswers").get(0).getAsJsonObject().getAsJsonArray("selectedAnswerIds").get(0).getAsString());
        // Another device reading the same hotel gets no entries, so answers are kept per caller.
        assertEquals(0, JsonParser.parseString(new String(call("GET", "/rest/user/nodeAnswers/60b4e2a10c0ab5449a667101", device("d2"), null, null)))
                .getAsJsonObject().getAsJsonArray("nodeAnswers").size());
    }

    @Test
    public void notificationsAreThoseNewerThanTheAskedTime() throws Exception {
        // No token is sent; from 0 both stub notifications come back, and from the later
        // timestampFrom only one does.
        assertEquals(2, post("/rest/notifications/getnew", null, "{\"timestampFrom\":0}").getAsJsonArray("notifications").size());
        assertEquals(1, post("/rest/notifications/getnew", null, "{\"timestampFrom\":1700000000000}").getAsJsonArray("notifications").size());
    }

    @Test
    public void healthIntroGetsTheHelpPagesOfItsPageInItsLanguage() throws Exception {
        // Help pages are found by page id and language; a language with no pages gives 404.
        JsonArray pages = JsonParser.parseString(new String(call("GET", "/rest/site/onboarding/5ebe78f50c0a36c1df2c609c/en", null, null, null), StandardCharsets.UTF_8)).getAsJsonArray();
        assertEquals("Contacts met", pages.get(0).getAsJsonObject().get("title").getAsString());
        call("GET", "/rest/site/onboarding/5ebe78f50c0a36c1df2c609c/xx", null, null, null);
        assertEquals(404, status);
    }

    @Test
    public void destinationsArePublicOrNamedAndInTheAskedLanguage() throws Exception {
        // With no ids and with getActive, only the one public destination comes back, named in
        // German; naming a destination id adds that one, giving two.
        byte[] r = call("POST", "/rest/datapub/mobdestinations/de", null, "application/json", "{\"withDestinationIds\":[],\"getActive\":\"true\"}".getBytes());
        JsonArray list = JsonParser.parseString(new String(r, StandardCharsets.UTF_8)).getAsJsonArray();
        assertEquals(1, list.size());
        assertEquals("Seestadt", list.get(0).getAsJsonObject().get("name").getAsString());
        r = call("POST", "/rest/datapub/mobdestinations/en", null, "application/json", "{\"withDestinationIds\":[\"600f1d4b0c0ab3a3829ad002\"]}".getBytes());
        assertEquals(2, JsonParser.parseString(new String(r, StandardCharsets.UTF_8)).getAsJsonArray().size());
    }

    @Test
    public void routeRunsBetweenTheQueryPoints() throws Exception {
        // Between 47.0 and 47.01 at the same longitude, the leg measures 0.01° × about 111,195 m ≈
        // 1112 m, checked to within 2 m.
        JsonObject leg = JsonParser.parseString(new String(call("GET", "/route?point=47.0,8.0&point=47.01,8.0&type=json", null, null, null)))
                .getAsJsonObject().getAsJsonArray("paths").get(0).getAsJsonObject().getAsJsonArray("legs").get(0).getAsJsonObject();
        assertEquals(1112, leg.get("distance").getAsLong(), 2);
        // Coordinates come longitude first, so element 0 of the second point is 8.0.
        assertEquals(8.0, leg.getAsJsonObject("geometry").getAsJsonArray("coordinates").get(1).getAsJsonArray().get(0).getAsDouble(), 0);
    }

    @Test
    public void pubFilesComeFromTheDataFolderOnly() throws Exception {
        byte[] png = call("GET", "/pub/image.png", null, null, null);
        // The file is served byte for byte as it lies in the data folder.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(Paths.get("stubs/server/data/pub/image.png")), png));
        // A path stepping out of pub with .. gets 404.
        call("GET", "/pub/../hotels.json", null, null, null);
        assertEquals(404, status);
        // the terms pages, in either case of the language
        assertTrue(new String(call("GET", "/agbs/agb_DE.html", null, null, null), StandardCharsets.UTF_8).contains("Nutzungsbedingungen"));
        // A language with no terms page gets 404.
        call("GET", "/agbs/agb_RU.html", null, null, null);
        assertEquals(404, status);
    }

    @Test
    public void backOfficeUserInfoNamesTheValidatedPartnerInLettersAndDigits() throws Exception {
        String token = device("d1");
        post("/rest/auth/delayedRegister", token, "{\"email\":\"a@b.c\",\"password\":\"pw\"}");
        // Asks for the user's info by the userId that login returns.
        String ask = "{\"mobUserId\":\"" + post("/rest/auth/delayedLogin", null, "{\"email\":\"a@b.c\",\"password\":\"pw\"}").get("userId").getAsString() + "\"}";
        post("/rest/userpublic/mobuserinfo", token, ask);
        // Before any partner is validated, the user has no info here, so the answer is 404.
        assertEquals(404, status);
        post("/rest/qrresolver/validateWithConfirmation", token, "{\"hotelId\":\"60b4e2a10c0ab5449a667101\"}");
        // After validation, both mobuserinfo and login name the partner as "lakeview1".
        assertEquals("lakeview1", post("/rest/userpublic/mobuserinfo", token, ask).get("hotels").getAsString());
        assertEquals("lakeview1", post("/rest/auth/delayedLogin", null, "{\"email\":\"a@b.c\",\"password\":\"pw\"}").get("hotels").getAsString());
    }

    @Test
    public void subscriptionsCountDevicesPerOwnerUntilUnsubscribed() throws Exception {
        String token = device("d1");
        post("/rest/notifications/subscribe", token, "{\"deviceToken\":\"t1\",\"ownerId\":\"60b4e2a10c0ab5449a667101\"}");
        // Each device token counts once per owner, so the second subscribe reports 2 and
        // unsubscribing t1 leaves 1; the count sits under body.
        assertEquals(2, post("/rest/notifications/subscribe", token, "{\"deviceToken\":\"t2\",\"ownerId\":\"60b4e2a10c0ab5449a667101\"}").getAsJsonObject("body").get("subscribers").getAsInt());
        assertEquals(1, post("/rest/notifications/unsubscribe", token, "{\"deviceToken\":\"t1\",\"ownerId\":\"60b4e2a10c0ab5449a667101\"}").getAsJsonObject("body").get("subscribers").getAsInt());
    }

    @Test
    public void smsIdentificationIsConfirmedOnlyWithTheSentCodeThenHeldByTheUser() throws Exception {
        // askUser clones the USR group filtered to type User, which returns the caller's User
        // object through ds/upd.
        String token = device("d1"), askUser = "{\"objRequest\":{\"cmd\":\"clone\",\"groups\":[{\"group\":\"USR\",\"rlist\":{\"filter\":{\"type\":\"eq\",\"name\":\"type\",\"values\":[\"User\"]}}}]}}";
        JsonObject started = post("/rest/user/identify_start", token, "{\"itype\":\"sms\",\"mobile\":\"+41790000000\"}").getAsJsonObject("userIdentification");
        // The answer does not carry the code, so the test reads it from what the server recorded
        // as sent to that number.
        assertFalse(started.has("code"));
        String id = started.get("id").getAsString(), code = server.state().smsSent.get("+41790000000");
        // The wrong code is picked to differ from the real one whatever that is, so the test does
        // not depend on the code drawn.
        String wrong = code.equals("000000") ? "111111" : "000000";
        // A wrong code gives status 0 and adds no identification to the user.
        assertEquals(0, post("/rest/user/identify_confirm", null, "{\"id\":\"" + id + "\",\"code\":\"" + wrong + "\"}").getAsJsonObject("userIdentification").get("status").getAsInt());
        JsonObject user = post("/rest/ds/upd", token, askUser).getAsJsonObject("dataBox").getAsJsonArray("objects").get(0).getAsJsonObject();
        assertEquals(0, user.getAsJsonObject("payload").getAsJsonArray("identifications").size());
        // The right code, sent with the token, gives status 1 and adds the identification with the
        // started id to the user's payload.
        assertEquals(1, post("/rest/user/identify_confirm", token, "{\"id\":\"" + id + "\",\"code\":\"" + code + "\"}").getAsJsonObject("userIdentification").get("status").getAsInt());
        user = post("/rest/ds/upd", token, askUser).getAsJsonObject("dataBox").getAsJsonArray("objects").get(0).getAsJsonObject();
        assertEquals("User", user.get("type").getAsString());
        assertEquals(id, user.getAsJsonObject("payload").getAsJsonArray("identifications").get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void partnerSearchMatchesDestinationAndNameAndServerRouteJoinsThePoints() throws Exception {
        // Within the destination the name matches regardless of case, while the same name under
        // another destination finds nothing.
        byte[] r = call("POST", "/rest/datapub/searchpartners", null, "application/json", "{\"destinationId\":\"600f1d4b0c0ab3a3829ad001\",\"partnerName\":\"LAKE\"}".getBytes());
        assertEquals("60b4e2a10c0ab5449a667101", JsonParser.parseString(new String(r, StandardCharsets.UTF_8)).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString());
        r = call("POST", "/rest/datapub/searchpartners", null, "application/json", "{\"destinationId\":\"600f1d4b0c0ab3a3829ad002\",\"partnerName\":\"lake\"}".getBytes());
        assertEquals(0, JsonParser.parseString(new String(r, StandardCharsets.UTF_8)).getAsJsonArray().size());
        // Between the same points as the /route test, the route measures the same 1112 m, and its
        // second way point is the end point.
        JsonObject route = post("/rest/datapub/calculateRoute", null, "{\"startPoint\":{\"lat\":47.0,\"lng\":8.0},\"endPoint\":{\"lat\":47.01,\"lng\":8.0}}");
        assertEquals(1112, route.get("distance").getAsDouble(), 2);
        assertEquals(47.01, route.getAsJsonArray("wayPoints").get(1).getAsJsonObject().get("lat").getAsDouble(), 0);
    }

    @Test
    public void journalIsMadePublicOnlyByItsOwnerAndItsPageOpensOncePerKey() throws Exception {
        String token = device("d1");
        // A Journal owned by d1 is pushed without any objRequest.
        post("/rest/ds/putdata", token, "{\"objects\":[{\"id\":\"j1\",\"type\":\"Journal\"}]}");
        // d2 is not the owner and gets 404 when setting its access.
        call("GET", "/rest/journal/access/j1/pub", device("d2"), null, null);
        assertEquals(404, status);
        assertEquals("pub", JsonParser.parseString(new String(call("GET", "/rest/journal/access/j1/pub", token, null, null))).getAsJsonObject().get("access").getAsString());
        // The owner gets rez 1 and a key; the page opens once with that key, and a second use gets
        // 404.
        JsonObject go = post("/rest/admin/getgojournal", token, "{\"id\":\"j1\"}");
        assertEquals(1, go.get("rez").getAsInt());
        call("GET", "/rest/auth/gopage/" + go.get("key").getAsString(), null, null, null);
        assertEquals(200, status);
        call("GET", "/rest/auth/gopage/" + go.get("key").getAsString(), null, null, null);
        assertEquals(404, status);
    }

    @Test
    public void visitsAreTakenOnceAndCollectedReportsAreCounted() throws Exception {
        String token = device("d1");
        // a visit is known by its time, per user
        for (String[] visit : new String[][]{{token, "5", "200"}, {token, "6", "200"}, {token, "5", "409"}, {device("d2"), "5", "200"}}) {
            call("POST", "/rest/health/myvisits", visit[0], "application/json", ("{\"timestamp\":" + visit[1] + ",\"eventName\":\"e\"}").getBytes());
            assertEquals(Integer.parseInt(visit[2]), status);
        }
        // saveNearUserKeys answers with an empty body, and the server keeps one record of the
        // request.
        assertEquals(0, call("POST", "/rest/health/saveNearUserKeys", token, "application/json", "{\"userKeys\":[]}".getBytes()).length);
        assertEquals(1, server.state().kept("health/saveNearUserKeys").size());
        post("/rest/report/collect", token, "[{\"id\":\"s1\"}]");
        // The stored count covers every report collected so far, here 2.
        assertEquals(2, post("/rest/report/collect", token, "[{\"id\":\"s2\"}]").get("stored").getAsInt());
    }

    @Test
    public void mapTileHoldsTheDestinationsInItAsNamedPlaces() throws Exception {
        byte[] tile = call("GET", "/pub/map2/14/8570/5759.pbf.pict", null, null, null);
        java.util.List<org.oscim.core.MapElement> places = new java.util.ArrayList<>();
        // The decoder reads the tile bytes for zoom 14, x 8570, y 5759 and hands each element to
        // the sink; only process collects anything.
        new com.cyrotia.audioguide.vtm.mvt.MvtTileDecoder("de").decode(new org.oscim.core.Tile(8570, 5759, (byte) 14), new org.oscim.tiling.ITileDataSink() {
            public void process(org.oscim.core.MapElement e) {
                places.add(e);
            }

            public void setTileImage(org.oscim.backend.canvas.Bitmap b) {
            }

            public void completed(org.oscim.tiling.QueryResult r) {
            }
        }, new java.io.ByteArrayInputStream(tile));
        assertEquals(1, places.size());
        assertEquals("Seestadt", places.get(0).tags.getValue("name"));
        assertEquals("place", places.get(0).tags.getValue("layer"));
        // The place sits 808 of the tile's 4096 units across; getPointX divided by Tile.SIZE gives
        // that fraction, about 0.197.
        assertEquals(808 / 4096f, places.get(0).getPointX(0) / org.oscim.core.Tile.SIZE, 0.001);
        // The next tile eastwards holds no destination and comes back empty.
        assertEquals(0, call("GET", "/pub/map2/14/8571/5759.pbf.pict", null, null, null).length);
    }
}
