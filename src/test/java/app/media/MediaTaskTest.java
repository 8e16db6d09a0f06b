/*
 * Tests image loading against the HotelServer rule. One test starts a background load into an
 * ImageView and polls the main looper until a BitmapDrawable arrives. The other test calls
 * MediaTask.loadDrawable directly, twice. For a path the server lacks, the resource's earlier
 * drawable comes back and the task's flag is set. For the second resource, the image is written
 * under the REST image cache at the same size as the stub file.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.image.ImageResource;

import com.cyrotia.audioguide.data.providers.RemoteUrlAccessProvider;
import com.cyrotia.audioguide.ui.activities.hotels.HotelServer;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import storage.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class MediaTaskTest {
    /**
     * A JUnit rule runs around each test, so each test here has the stub server to load from.
     */
    @Rule
    public final HotelServer server = HotelServer.plain();

    @Test
    public void imageIsLoadedInTheBackgroundIntoItsView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // Returns before the image is set; the drawable reaches the view later on the main thread,
        // hence the polling below.
        RemoteUrlAccessProvider.loadDrawableOnBackground(activity, "image.png", null, view, false, false, true);
        // At most 200 rounds of 25 ms, about 5 s, each one idling the main looper so a posted
        // drawable can be applied.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void missingImageKeepsTheEarlierOneAndCachedImagesAreStoredOnDisk() throws Exception {
        // not on the server: the earlier image stays and the task is marked as falling back
        MediaTask task = new MediaTask(7);
        ImageResource missing = new ImageResource("https://media.example/pub", null, null, "gone.png", false, false);
        Drawable earlier = new BitmapDrawable(null, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        missing.drawable = earlier;
        // assertSame requires the very object stored in the resource, not an equal copy.
        assertSame(earlier, MediaTask.loadDrawable(task, missing));
        assertTrue(task.flag);

        // no-cache with fading: the image goes to the REST image cache under its path
        ImageResource cached = new ImageResource("https://media.example", null, null, "pub/image.png", true, true);
        assertNotNull(MediaTask.loadDrawable(new MediaTask(7), cached));
        // The cache path is made from the cache root, RESTImageCache and the resource's image path
        // "pub/image.png".
        File file = new File(StoragePaths.cacheRoot() + "/RESTImageCache/pub/image.png");
        assertTrue(file.isFile());
        // Matching lengths show the whole file was written, not just created.
        assertEquals(new File("stubs/server/data/pub/image.png").length(), file.length());
    }
}
