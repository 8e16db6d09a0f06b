package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.GuideServer;

/** The call screen; its video-call service is a plain stand-in, and the stand-in server opens no call sessions. */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionActivityTest {
    private GuideServer server;

    @Before
    public void startServer() throws Exception {
        AppData.getInstance().setNormalStart();
        server = new GuideServer(Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ChatSessionActivity call() {
        // as the permission request before a call opens it
        return Robolectric.buildActivity(ChatSessionActivity.class,
                new Intent().putExtra("userId", "u2").putExtra("chatUserId", "me1")).setup().get();
    }

    @Test
    public void aCallOfTwoUsersSwitchesSpeakerAndCameraAndEndsWhenNoSessionOpens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ChatSessionActivity activity = call();
        // the session of two users is named by both ids in order
        assertEquals("me1_u2", activity.roomId);
        assertFalse(activity.audioManager.isSpeakerphoneOn());
        activity.changeSpeakerButton.performClick();
        assertTrue(activity.audioManager.isSpeakerphoneOn());
        activity.turnCameraButton.performClick();
        assertEquals(View.INVISIBLE, activity.localSurfaceView.getVisibility());
        activity.turnCameraButton.performClick();
        assertEquals(View.VISIBLE, activity.localSurfaceView.getVisibility());

        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals("Error connecting to " + activity.openViduUrl, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallWithoutCameraAndMicrophoneIsNotOpened() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ChatSessionActivity activity = call();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.permissions_denied), ShadowToast.getTextOfLatestToast());
    }
}
