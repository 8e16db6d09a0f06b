/*
 * Hands PhotoSaveJobService content URIs as if the media store had announced new pictures or a
 * video, and checks which ones become the user's comments. MediaStoreProvider, registered under
 * the "media" authority, answers a query with the file path recorded for the URI. picture() writes
 * a noisy JPEG per id and records it, and job() passes URIs as a job's triggered content URIs.
 * Results are read from AppData's just-made comment and the size of the user POI list.
 * mediaCaptureInProgress is set only around the calls that should count and reset in finally
 * blocks.
 */
package com.cyrotia.audioguide.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoSaveJobServiceTest {
    /** The media store: each content address names the file it stands for. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so paths recorded by one test stay in the map for the next.
         */
        static final Map<Uri, String> files = new HashMap<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row holding the path as its only value, which fits a one-column projection;
         * a URI never recorded yields a null value.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{files.get(uri)});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static Uri picture(String id) throws Exception {
        // A 60×40 image with random colours seeded by the id's hash, so one id always gives the
        // same image.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        Random random = new Random(id.hashCode());
        // Random pixels keep the JPEG far above the 10-byte file that the last test shows being
        // rejected.
        for (int x = 0; x < 60; x++) for (int y = 0; y < 40; y++) bitmap.setPixel(x, y, random.nextInt());
        File file = new File(AGApplication.appContext.getCacheDir(), id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The URI has the media store's image form, ending in the id.
        Uri uri = Uri.parse("content://media/external/images/media/" + id);
        MediaStoreProvider.files.put(uri, file.getAbsolutePath());
        return uri;
    }

    private static JobParameters job(int id, Uri... uris) {
        // The URIs go into the argument for triggered content URIs; the id selects which of the
        // service's jobs this is.
        return new JobParameters(null, null, id, null, null, null, 0, false, false, false, uris, null, null);
    }

    @Test
    public void picturesTakenDuringACaptureBecomeComments() throws Exception {
        JobScheduler scheduler = AGApplication.appContext.getSystemService(JobScheduler.class);
        // Starting the application already leaves two jobs pending for this service: 7863457, used
        // for pictures here, and 4566456, used for the video test.
        JobInfo pictures = shadowOf(scheduler).getPendingJob(7863457);
        assertEquals(PhotoSaveJobService.class.getName(), pictures.getService().getClassName());
        assertEquals(PhotoSaveJobService.class.getName(), shadowOf(scheduler).getPendingJob(4566456).getService().getClassName());
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        PhotoSaveJobService service = Robolectric.buildService(PhotoSaveJobService.class).create().get();
        // Baseline count; the later checks compare against it.
        int userPois = AppData.getInstance().getUserPOIsPlusTemporal().size();

        // no capture running: a new picture is not the user's comment
        AGActionBarActivity.mediaCaptureInProgress = false;
        // The job is accepted even though the picture is not saved.
        assertTrue(service.onStartJob(job(7863457, picture("p0"))));
        assertEquals(userPois, AppData.getInstance().getUserPOIsPlusTemporal().size());

        AGActionBarActivity.mediaCaptureInProgress = true;
        try {
            // a picture announced twice in a row is saved once
            Uri first = picture("p1");
            // p1 appears twice, then p2: two new POIs are expected, one per distinct picture.
            service.onStartJob(job(7863457, first, first, picture("p2")));
            Comment made = AppData.getInstance().getJustMadeComment();
            assertEquals(Comment.CommentMimeType.PHOTO, made.getMimeType());
            assertEquals(userPois + 2, AppData.getInstance().getUserPOIsPlusTemporal().size());
        } finally {
            AGActionBarActivity.mediaCaptureInProgress = false;
        }
    }

    @Test
    public void videoTakenDuringACaptureBecomesAComment() throws Exception {
        // Registered again, since each test runs in a fresh application.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        File file = new File(AGApplication.appContext.getCacheDir(), "v1.mp4");
        // 20000 random bytes rather than an encoded video.
        byte[] content = new byte[20000];
        new Random(1).nextBytes(content);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        Uri video = Uri.parse("content://media/external/video/media/v1");
        MediaStoreProvider.files.put(video, file.getAbsolutePath());
        AGActionBarActivity.mediaCaptureInProgress = true;
        try {
            // Job id 4566456 carries the video URI.
            Robolectric.buildService(PhotoSaveJobService.class).create().get().onStartJob(job(4566456, video));
        } finally {
            AGActionBarActivity.mediaCaptureInProgress = false;
        }
        Comment made = AppData.getInstance().getJustMadeComment();
        assertEquals(Comment.CommentMimeType.VIDEO, made.getMimeType());
    }

    @Test
    public void tooSmallPictureFromTheAppsCameraIsReportedAsFailed() throws Exception {
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        File file = new File(AGApplication.appContext.getCacheDir(), "small.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[10]);
        }
        Uri uri = Uri.parse("content://media/external/images/media/small");
        MediaStoreProvider.files.put(uri, file.getAbsolutePath());
        AGActionBarActivity.mediaCaptureInProgress = true;
        try {
            // Calls the picture path that the app's own camera uses, without a job.
            PictureTakenReceiver.handlePictureTakenFromApp(uri);
        } finally {
            AGActionBarActivity.mediaCaptureInProgress = false;
        }
        // A rejected picture leaves a comment whose id is "error".
        assertEquals("error", AppData.getInstance().getJustMadeComment().getId());
    }
}
