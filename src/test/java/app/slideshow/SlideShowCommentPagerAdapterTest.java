/*
 * Tests the comment slide show pager adapter with comments stored in CommentDB under header "h1".
 * A photo comment becomes a page with the zoomable image visible and the comment id as its
 * holder's item data. An audio comment becomes a player page whose label is the recording's path
 * in the comments folder, with the play icon shown, the video view transparent and the image
 * hidden. Destroying a page removes its view from the pager. An id with no stored comment still
 * yields a page, added to the pager.
 */
package app.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.sqllite.CommentDB;
import com.cyrotia.audioguide.ui.activities.hotels.MediaViewHolder;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideShowCommentPagerAdapterTest {
    // a comment's id is its time stamp
    private static void store(String id, Comment.CommentMimeType type) throws Exception {
        // Stores a comment of the given type at a fixed location under header "h1", with "false"
        // passed as given.
        Comment comment = new Comment();
        comment.setId(id);
        comment.setMimeType(type);
        comment.setLocation(new LatLng(46.5, 7.25));
        CommentDB.getInstance().insertOrUpdateCommentHeaderAndItem("h1", "false", comment);
    }

    @Test
    public void photoCommentsBecomeImagePagesAndRecordingsPlayerPages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the user database for this activity before any CommentDB access; both tests do
        // this first.
        UserDb.getInstance(activity);
        store("1700000000001", Comment.CommentMimeType.PHOTO);
        store("1700000000002", Comment.CommentMimeType.AUDIO);
        File recording = new File(NetworkUtils.getBaseDirectory() + "/comments/1700000000002.mp4");
        recording.getParentFile().mkdirs();
        Files.write(recording.toPath(), new byte[16]);

        SlideShowCommentPagerAdapter adapter = new SlideShowCommentPagerAdapter(activity, Arrays.asList("1700000000001", "1700000000002"), LayoutInflater.from(activity), null, null);
        ViewPager pager = new ViewPager(activity);
        assertEquals(2, adapter.getCount());

        View photo = (View) adapter.instantiateItem(pager, 0);
        assertEquals("1700000000001", ((MediaViewHolder) adapter.holders.get(0)).itemData);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.zoomImageView2).getVisibility());
        // Once page 0 is made, currentHolder returns that page's holder.
        assertSame(adapter.holders.get(0), adapter.currentHolder());

        View audio = (View) adapter.instantiateItem(pager, 1);
        MediaViewHolder player = (MediaViewHolder) adapter.holders.get(1);
        // Unlike the photo page, the player's holder carries no item data.
        assertNull(player.itemData);
        assertEquals(recording.getPath(), player.label); // the recording is read from the comments folder
        assertEquals(View.VISIBLE, audio.findViewById(R.id.audio_playback_icon).getVisibility());
        assertEquals(0f, audio.findViewById(R.id.slideshow_videoview).getAlpha(), 0f);
        assertEquals(View.GONE, audio.findViewById(R.id.zoomImageView2).getVisibility());

        adapter.destroyItem(pager, 1, audio);
        // After page 1 is destroyed, only page 0's view is left in the pager.
        assertEquals(1, pager.getChildCount());
    }

    @Test
    public void aCommentNoLongerStoredGetsAnEmptyPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserDb.getInstance(activity);
        SlideShowCommentPagerAdapter adapter = new SlideShowCommentPagerAdapter(activity, Arrays.asList("1700000000003"), LayoutInflater.from(activity), null, null);
        ViewPager pager = new ViewPager(activity);
        Object page = adapter.instantiateItem(pager, 0); // no comment has this id
        // The returned page is the very view added to the pager as its first child.
        assertSame(page, pager.getChildAt(0));
    }
}
