/*
 * Checks HttpRequestHelper's request forms (parsed holder, Rx, GET map, multipart photo upload,
 * zipped upload) against a local GuideServer serving the stub data. Each test gets a new server on
 * a free port, named in the "guide.server" system property. Each test also starts and ends with no
 * helper token, since the token is static and would otherwise carry a sign-in from one test into
 * the next. A signed-in flow needs the order shown: registerAnonym first, then setToken, then the
 * calls the server refuses without a token.
 */
package com.cyrotia.utils.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import com.cyrotia.audioguide.data.hotels.HelpData;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.TokenHolder;

import com.cyrotia.model.Comment;
import com.cyrotia.model.DataBox;
import com.cyrotia.model.ImageFile;
import com.cyrotia.model.ObjBox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestHelperTest {
    private server.GuideServer server;

    @Before
    public void startServer() throws Exception {
        // start(0) lets the server pick a free port and returns it, which becomes the address in
        // the property.
        server = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        // The first assertion of the token test relies on starting with no token; a token left by
        // an earlier test would make that request succeed.
        HttpRequestHelper.setToken(null);
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property after stopping means nothing after this test reaches the stopped
        // server's address through it.
        System.clearProperty("guide.server");
        HttpRequestHelper.setToken(null);
    }

    @Test
    public void tokenFromSignInIsSentWithLaterRequestsAndFailuresReturnTheirCode() {
        // without a token the server refuses: the holder carries the status, not a response
        ResponseHolder<HelpData[]> refused = HttpRequestHelper.sendHttpRequest("https://service.example/rest/site/howitworks/en", "", HelpData[].class, false);
        // The code is a String here, while ResponseData.getCode below returns an int.
        assertEquals("401", refused.getResponseCode());
        assertNull(refused.getResponse());

        // This overload takes a map for the request body and no boolean; the server answers the
        // device id with its token.
        ResponseHolder<TokenHolder> signIn = HttpRequestHelper.sendHttpRequest("https://backend.example/rest/auth/registerAnonym", Collections.singletonMap("deviceId", "d1"), TokenHolder.class);
        HttpRequestHelper.setToken(signIn.getResponse().getToken());

        // a GET with the token parses the answer
        HelpData[] help = HttpRequestHelper.sendHttpRequest("https://service.example/rest/site/howitworks/en", "", HelpData[].class, false).getResponse();
        // The two entries and the first title come from the stub data's how-it-works page.
        assertEquals(2, help.length);
        assertEquals("Scan", help[0].getTitle());

        // the Rx form throws on a refused status
        try {
            // "nohotel" is no hotel id in the stub data, so the server answers 404; instead of
            // returning a holder, the Rx form turns that status into a RuntimeException whose
            // message carries the code.
            HttpRequestHelper.sendHttpRequestRx("https://api.example/rest/partner/contextvalues/nohotel", "", Object.class, false);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Exception: ResponseCode: 404", e.getMessage());
        }
    }

    @Test
    public void getRequestReturnsStatusAndBodyMap() {
        // The body arrives as a Map of the parsed JSON; "checkout" is a field of that hotel's
        // context values in the stub data.
        ResponseData found = HttpRequestHelper.sendGetRequest("https://api.example/rest/partner/contextvalues/60b4e2a10c0ab5449a667101");
        assertEquals(200, found.getCode());
        assertEquals("11:00", found.getBody().get("checkout"));

        ResponseData missing = HttpRequestHelper.sendGetRequestInOwnThread("https://api.example/rest/partner/contextvalues/nohotel");
        assertEquals(404, missing.getCode());
        // A refused status leaves the body null, not an empty map.
        assertNull(missing.getBody());
    }

    @Test
    public void commentPhotoIsUploadedBesideItsDataBox() throws Exception {
        Comment comment = new Comment();
        comment.setId("k1");
        comment.setType(Comment.TYPE.photo);
        ObjBox object = new ObjBox();
        object.setComment(comment);
        DataBox box = new DataBox();
        box.setObjects(new ArrayList<>(Collections.singletonList(object)));
        // COMMENTS_FOLDER is private, so reflection reads it; its value must end in a separator,
        // since the file name is appended to it directly.
        java.lang.reflect.Field folder = HttpRequestHelper.class.getDeclaredField("COMMENTS_FOLDER");
        folder.setAccessible(true); // fixed when the class loads, in the sandbox of the first test
        // The photo is named by the comment id and "-tablet.jpg", so "k1" must match both the
        // comment's id and the second argument of the upload.
        File photo = new File(folder.get(null) + "k1-tablet.jpg");
        photo.getParentFile().mkdirs();
        // These four bytes are what the last assertion reads back from the server.
        Files.write(photo.toPath(), "JPEG".getBytes(StandardCharsets.UTF_8));

        assertNull(HttpRequestHelper.sendPostRequestWithMultipart(box, "k1")); // refused without a token

        HttpRequestHelper.setToken(HttpRequestHelper.sendHttpRequest("https://backend.example/rest/auth/registerAnonym", Collections.singletonMap("deviceId", "d2"), TokenHolder.class).getResponse().getToken());
        ResponseData stored = HttpRequestHelper.sendPostRequestWithMultipart(box, "k1");
        // The server echoes the DataBox with the photo's files filled in; this digs out
        // objects[0].comment.photo.files.full, whose url names the stored upload.
        Map<?, ?> answer = (Map<?, ?>) ((List<?>) ((Map<?, ?>) stored.getBody().get("dataBox")).get("objects")).get(0);
        Map<?, ?> full = (Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) answer.get("comment")).get("photo")).get("files")).get("full");
        // the server keeps the uploaded file under the address it answers with
        assertEquals("JPEG", HttpRequestHelper.checkEntryWasUploadedRequest("https://api.example/rest/media/pri/" + full.get("url")));
    }

    @Test
    public void zipUploadCarriesTheDataBoxAndLeavesNoZipBehind() {
        Comment comment = new Comment();
        comment.setId("k2");
        comment.setType(Comment.TYPE.photo);
        comment.setPhoto(new ImageFile()); // no files yet: the zip holds the DataBox alone
        ObjBox object = new ObjBox();
        object.setComment(comment);
        DataBox box = new DataBox();
        box.setObjects(new ArrayList<>(Collections.singletonList(object)));

        // Nothing is returned to check, so the server's kept record of the request is inspected
        // instead.
        HttpRequestHelper.sendPostRequestWithLargeObjectViaZipFile("https://backend.example/rest/ds/putbindata", box);
        String entries = server.state().kept("ds/putbindata").toString(); // the names and sizes of the zip's entries
        assertTrue(entries, entries.contains("\"name\":\"jsonForHttpFile.json\""));
        // The temporary zip is written at the root of external storage and must be gone once it
        // has been sent.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "zipForHttpFile.zip").exists());
    }
}
