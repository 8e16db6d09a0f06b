/*
 * Checks the comment slideshow. Photo comments stored through CommentDB under one journal header
 * are paged through with the next and previous buttons, and each page shows its position and a
 * title taken from its time. An audio comment's recording that cannot be copied to the public
 * folders is shared as a content URI.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.sqllite.CommentDB;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SlideShowCommentActivityTest {
    @Test
    public void pagesThroughTheDaysComments() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        // UserDb is created with the application before any comment is stored.
        UserDb.getInstance(RuntimeEnvironment.getApplication());
        // The ids are millisecond time stamps 60,000 apart, and their order is the page order.
        ArrayList<String> ids = new ArrayList<>(Arrays.asList("1700000000000", "1700000060000", "1700000120000"));
        for (String id : ids) { // photo comments a minute apart; a comment's id is its time stamp
            Comment comment = new Comment();
            comment.setId(id);
            comment.setMimeType(Comment.CommentMimeType.PHOTO);
            comment.setLocation(new LatLng(47.06, 8.32));
            // All three go under the same header key: the destination id joined by an underscore
            // to a time stamp.
            CommentDB.getInstance().insertOrUpdateCommentHeaderAndItem("600f1d4b0c0ab3a3829ad001_1699999200000", "false", comment);
        }
        // as HotelInfoPOICommentsGridActivity opens it on the second comment of the grid
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowCommentActivity.class)
                .putExtra("KEY_IMAGEINDEX", 1).putStringArrayListExtra("poiList", ids)
                .putExtra("jurnal_year", "2023").putExtra("journal_month", "10").putExtra("deviceId", "device-1")
                .putExtra("destinationId", "600f1d4b0c0ab3a3829ad001").putExtra("activityTitle", "Journal");
        // KEY_IMAGEINDEX is zero-based, so index 1 opens the second of three comments and shows
        // 2/3.
        SlideShowCommentActivity activity = Robolectric.buildActivity(SlideShowCommentActivity.class, intent).setup().get();
        assertPage(activity, "2/3", ids.get(1));
        activity.findViewById(R.id.page_next).performClick();
        // Running the main looper lets the page change finish before it is checked.
        ShadowLooper.idleMainLooper();
        assertPage(activity, "3/3", ids.get(2));
        activity.findViewById(R.id.page_prev).performClick();
        // Two steps back from the third page reach the first.
        activity.findViewById(R.id.page_prev).performClick();
        ShadowLooper.idleMainLooper();
        assertPage(activity, "1/3", ids.get(0));
    }

    @Test
    public void aRecordingCopiedToTheAppFolderIsSharedAsContent() throws Exception {
        AppData.getInstance().setNormalStart();
        UserDb.getInstance(RuntimeEnvironment.getApplication());
        Comment comment = new Comment(); // an audio comment, its recording in the comments folder
        comment.setId("1700000300000");
        comment.setMimeType(Comment.CommentMimeType.AUDIO);
        comment.setLocation(new LatLng(47.06, 8.32));
        CommentDB.getInstance().insertOrUpdateCommentHeaderAndItem("600f1d4b0c0ab3a3829ad001_1699999200000", "false", comment);
        // The recording is named after the comment's id with .mp4, in the comments folder under
        // the storage root; three bytes are enough because only sharing is tested.
        File recording = new File(NetworkUtils.getStorageRoot(), "comments/1700000300000.mp4");
        recording.getParentFile().mkdirs();
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        // the public folders cannot take the copy, as on Android 10 and later
        new File(Environment.getExternalStorageDirectory(), "1700000300000.mp4").mkdirs();
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "1700000300000.mp4").mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowCommentActivity.class)
                .putStringArrayListExtra("poiList", new ArrayList<>(Arrays.asList("1700000300000"))).putExtra("activityTitle", "Journal");
        SlideShowCommentActivity activity = Robolectric.buildActivity(SlideShowCommentActivity.class, intent).setup().get();
        activity.findViewById(R.id.shareItem_CV).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A content scheme means the stream is a provider URI rather than a file path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    private static void assertPage(SlideShowCommentActivity activity, String number, String id) {
        assertEquals(number, ((TextView) activity.findViewById(R.id.page_number)).getText().toString());
        // an untitled comment is titled with its time
        String time = new SimpleDateFormat("E, MMM d, yyyy HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(id)));
        assertEquals(time, activity.titleView.getText().toString());
    }
}
