/*
 * Tests each way a media message leaves room r1. Picked files go straight into ChatHolderCallbacks
 * with a branch number, and the voice and video recorders are reached through the attachment menu.
 * sentMessage waits until the database holds exactly one sent message whose file is on the server.
 * uploaded opens that file with the room keys so it can be compared with the local cached copy.
 * Setup waits for the room's stored messages to finish loading before a test sends anything.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.stfalcon.chatkit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import app.filter.GridPopupMenu;
import app.filter.MarkerStyle;
import server.GuideServer;

/** Sending image, voice and video messages from a chat room. */
@RunWith(RobolectricTestRunner.class)
public class CustomHolderMessagesMediaTest {
    private GuideServer server;
    private ChatDB db;
    private CustomHolderMessagesActivity activity;
    private String[] keys;

    /** This device's user "me1" in its own room "r1", online with the stand-in server. */
    @Before
    public void openOwnRoom() throws Exception {
        server = ChatFixture.online();
        db = ChatFixture.freshDb();
        // Returns the room's key pair, public key first and secret key second, as uploaded uses
        // them.
        keys = ChatFixture.ownRoom(db);
        activity = Robolectric.buildActivity(CustomHolderMessagesActivity.class,
                new Intent().putExtra("roomId", "r1")).setup().get();
        // the room's stored messages are loaded before anything is sent
        for (int i = 0; i < 100 && ParentMessagesActivity.loadCounter.get() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void stopServer() {
        server.stop();
        ChatFixture.drop();
    }

    /** The one message of the room once stored and its file is on the server; the list shows it. */
    private ChatMessageData sentMessage() throws Exception {
        // Up to 200 rounds of 50 ms, about 10 seconds; each round idles the main looper so posted
        // work runs.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<ChatMessageData> stored = db.getChatEntriesNotSent(false);
            // Requires exactly one message in r1 and no unsent entries before the server is asked
            // for its file.
            if (db.getNbrOfMessagesInRoom("r1") == 1 && stored.isEmpty()) {
                String id = db.getMessagesByRoomId("r1").get(0).getId();
                if (server.state().media(id) != null) {
                    // One more idle lets the list take in the sent state before the entry is read
                    // again.
                    shadowOf(Looper.getMainLooper()).idle();
                    return db.getChatEntryById(id);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message sent");
    }

    /** The file the server got, opened with the room's keys: media go up sealed with the room key. */
    private byte[] uploaded(String id) {
        byte[] sealed = server.state().media(id);
        // A sealed box carries 48 bytes more than its content, so a 2-byte file arrives as 50.
        byte[] plain = new byte[sealed.length - 48];
        assertTrue(AGApplication.lazySodium.cryptoBoxSealOpen(plain, sealed, sealed.length,
                Base64.decode(keys[0], Base64.NO_WRAP), Base64.decode(keys[1], Base64.NO_WRAP)));
        return plain;
    }

    private File file(String name, byte[] content) throws Exception {
        // Files go in the activity's cache directory, from which the pick below reads them through
        // a file Uri.
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * A MIME type alone is what the track registrations below give the extractor.
     */
    private static MediaFormat format(String mime) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        return format;
    }

    /** Picks an item of the room's attachment menu. */
    private void attachment(int item) {
        activity.findViewById(R.id.attachmentButton).performClick();
        GridPopupMenu menu = activity.popupMenu;
        for (int i = 0; i < menu.items.size(); i++) {
            // Every item whose MarkerStyle size matches is clicked.
            if (((MarkerStyle) menu.items.get(i)).size == item) {
                menu.gridView.performItemClick(null, i, i);
            }
        }
    }

    private void pick(int branch, File file) {
        // Calls the result handler straight away with RESULT_OK, skipping the picker screen;
        // branch 3 handles a video and branch 2 an image, as the tests use them.
        new ChatHolderCallbacks(activity, branch).onActivityResult(
                new ActivityResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file))));
    }

    @Test
    public void aPickedVideoIsRewrittenAsMp4StoredShownAndUploaded() throws Exception {
        // Robolectric's extractor reads one track at a time: a clip of its sound track alone
        File clip = file("clip.mp4", new byte[]{0});
        // Registers one audio track with bytes {4, 5} for the clip's path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), format("audio/mp4a-latm"), new byte[]{4, 5});
        pick(3, clip);

        ChatMessageData sent = sentMessage();
        assertEquals("VIDEO", sent.type);
        assertEquals(sent.id + ".mp4", sent.content);
        byte[] rewritten = Files.readAllBytes(new File(ParentMessagesActivity.cacheDir, sent.content).toPath());
        // The rewritten file holds just the sound track's bytes, and the upload opens to the same
        // bytes.
        assertArrayEquals(new byte[]{4, 5}, rewritten);
        assertArrayEquals(rewritten, uploaded(sent.id));
        assertEquals(1, activity.messagesAdapter.getItemCount());
        // its length goes up as a number, as the app reads a received message's duration
        assertTrue(server.state().getChat(0, null).getAsJsonArray("messages").get(0).getAsJsonObject()
                .get("duration").getAsJsonPrimitive().isNumber());
    }

    @Test
    public void aVideoWithoutSoundOrOfAnotherTypeIsRefused() throws Exception {
        File silent = file("silent.mp4", new byte[]{0});
        // A clip with only a video track has no sound, which the app answers with a dialog.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(silent.getPath()), format("video/avc"), new byte[]{1, 2, 3});
        pick(3, silent);
        // Waits up to about 5 seconds, idling the main looper, for the dialog to appear.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(com.vontobelcoaching.guide.R.id.dialog_text)).getText().toString();
        assertTrue(text.contains(activity.getString(com.vontobelcoaching.guide.R.string.chat_file_audio_track_not_found)));
        // A PNG sent through the video branch is refused as well; after both picks the room still
        // has no message.
        pick(3, file("photo.png", new byte[]{0}));
        assertEquals(0, db.getNbrOfMessagesInRoom("r1"));
    }

    @Test
    public void aPickedImageIsScaledStoredAndUploaded() throws Exception {
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 300 by 200 PNG gives the scaler a real image to work on.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(2, photo);

        ChatMessageData sent = sentMessage();
        assertEquals("IMAGE", sent.type);
        byte[] scaled = Files.readAllBytes(new File(ParentMessagesActivity.cacheDir, sent.content).toPath());
        // Only a non-empty scaled file is checked, then compared with the upload.
        assertTrue(scaled.length > 0);
        assertArrayEquals(scaled, uploaded(sent.id));
        assertEquals(1, activity.messagesAdapter.getItemCount());
    }

    @Test
    public void aRecordedVideoIsStoredAndShown() throws Exception {
        // Both permissions and the camera feature are set so the menu item starts the recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        attachment(4);
        // The recorder is started for a result; the same intent is used both to build it and to
        // return its result.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the phone's camera
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1));
        VideoWithSurfaceVwActivity recorder = Robolectric.buildActivity(VideoWithSurfaceVwActivity.class, intent).setup().get();
        // The first click starts recording and the second stops it and closes the recorder.
        recorder.recordButton.performClick();
        assertTrue(recorder.recording);
        recorder.recordButton.performClick();
        assertTrue(recorder.isFinishing());
        // Returns the recorder's result to the room screen by hand.
        shadowOf(activity).receiveResult(intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        // The intent's "justGeneratedRandomString" extra is the id of the new message.
        String id = intent.getStringExtra("justGeneratedRandomString");
        assertEquals("VIDEO", db.getChatEntryById(id).type);
        assertEquals(id + ".mp4", db.getChatEntryById(id).content);
        assertEquals(1, activity.messagesAdapter.getItemCount());
    }

    @Test
    public void aRecordedVoiceIsStoredShownAndUploaded() throws Exception {
        // Only the audio permission is needed for the voice recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        attachment(3);
        // Picking voice shows the recorder card.
        assertNotNull(activity.recorderCard);
        activity.findViewById(com.vontobelcoaching.guide.R.id.recordStartImage).performClick();
        // the microphone's recording
        Files.write(Paths.get(activity.soundRecorder.filePath), new byte[]{7, 7, 7});
        activity.findViewById(com.vontobelcoaching.guide.R.id.recordStopImage).performClick();

        ChatMessageData sent = sentMessage();
        assertEquals("AUDIO", sent.type);
        assertArrayEquals(new byte[]{7, 7, 7}, uploaded(sent.id));
        assertEquals(1, activity.messagesAdapter.getItemCount());
    }
}
