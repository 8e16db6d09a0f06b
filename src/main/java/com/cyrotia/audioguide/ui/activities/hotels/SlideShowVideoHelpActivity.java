package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.components.AspectRatioVideoView;
import com.cyrotia.audioguide.ui.components.AudioSeekBar;
import com.vontobelcoaching.guide.R;

import app.audio2.PoiPlayer;
import app.clicks.ClickDispatcher;
import app.dialog.DialogManagerHolder;
import app.log.Logger2;
import app.slideshow.SlideShowPagerAdapter;
import app.tasks2.TaskThread;
import app.ui.DialogActionClickListener;
import app.ui.DialogActionListener2;
import app.ui.BackgroundProvider;
import app.ui.MultiPermissionListener;
import app.ui.UiTaskRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Hosts a ViewPager that is only ever given the single video page built in onCreate. The pager
 * views and the pages list are filled together, so index i in pages describes pager view i.
 */
public class SlideShowVideoHelpActivity extends AGActionBarActivity implements ViewPager.OnPageChangeListener, BackgroundProvider {

    public LayoutInflater inflater;
    /**
     * Holds SlideShowVideoViews in insertion order. currentPage() indexes it by the pager
     * position, so it has to stay aligned with the adapter's view list.
     */
    public ArrayList pages;
    public SlideShowPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public String activityTitle = "";
    public final Handler handler = new Handler();

    public static class ImagesFragment extends Fragment {

        public ImagesFragment() {

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the fragment keeps the same instance across configuration changes, so
            // findFragmentByTag("images") finds it again after a rotation.
            setRetainInstance(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

    }


    public String videoPath;
    public ImagesFragment imagesFragment;
    public boolean fromHtmlCustomNode;

    /**
     * Used both as a visibility value, where 0 equals View.VISIBLE, and as a drawable alpha, where
     * 0 is fully transparent.
     */
    public static final int ZERO = 0;

    /**
     * Formats a position in milliseconds as "mm:ss", or "--:--" if there is none.
     */
    public static String formatTime(SlideShowVideoHelpActivity activity, Long millis) {
        // Hours are dropped, and minutes and seconds each wrap at 60. For example, 3,725,000 ms
        // gives 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, which formats as "02:05".
        if (millis == null) {
            return "--:--";
        }
        TimeUnit unit = TimeUnit.MILLISECONDS;
        return String.format("%02d:%02d", unit.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1L),
                unit.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1L));
    }

    /**
     * Builds one page, appends its views to pages and returns the inflated layout. The caller must
     * add that layout to the adapter's list at the same index.
     */
    public View addVideoPage(String videoPath) {
        SlideShowVideoViews slideShowVideoViews = new SlideShowVideoViews();
        slideShowVideoViews.mediaUrl = videoPath;
        InputStream inputStream = AppData.getInstance().getVideoResourceInputStream(slideShowVideoViews.mediaUrl);
        View v = inflater.inflate(R.layout.slideshow_layout, null);
        slideShowVideoViews.videoView = (AspectRatioVideoView) v.findViewById(R.id.slideshow_videoview);
        slideShowVideoViews.videoView.setOverscaleDisable(true);
        slideShowVideoViews.container = (FrameLayout) v.findViewById(R.id.slideshow_videopanel);
        slideShowVideoViews.controls = (LinearLayout) v.findViewById(R.id.seek_bar_panel);
        slideShowVideoViews.seekBar = (AudioSeekBar) v.findViewById(R.id.seek_bar);
        slideShowVideoViews.timeLabel = (TextView) v.findViewById(R.id.video_time);
        // A path starting with "http" is passed with a null stream. Any other path passes the
        // stream obtained above together with a null URL.
        if (videoPath.startsWith("http")) {
            slideShowVideoViews.videoView.setVideoSource(null, videoPath);
        } else {
            slideShowVideoViews.videoView.setVideoSource(inputStream, null);
        }
        slideShowVideoViews.controls.setVisibility(ZERO);
        slideShowVideoViews.seekBar.setOnPlayPauseListener(new HotelInfoListenerHub((Object) this));
        slideShowVideoViews.container.setVisibility(View.VISIBLE);
        slideShowVideoViews.playButton = (ImageButton) v.findViewById(R.id.media_play);
        // The initial icon reflects whether the view already reports playing. The "invisible"
        // drawable hides the button during playback.
        if (slideShowVideoViews.videoView.isPlaying()) {
            slideShowVideoViews.playButton.setImageResource(R.drawable.invisible);
        } else {
            slideShowVideoViews.playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
        }
        slideShowVideoViews.playing = slideShowVideoViews.videoView.isPlaying();
        slideShowVideoViews.playButton.setOnClickListener(new ClickDispatcher(this, 21));
        pages.add(slideShowVideoViews);
        return v;
    }

    /**
     * Requires an entry at the pager's current index. With an empty pages list, get throws
     * IndexOutOfBoundsException.
     */
    public SlideShowVideoViews currentPage() {
        return (SlideShowVideoViews) pages.get(viewPager.getCurrentItem());
    }

    /**
     * Pauses video playback if it is currently playing.
     * If there is no video assigned to the view (videoView is null), then nothing happens.
     * <p>
     * - Pauses the video.
     * - Sets the playing state of the views to false.
     * - Loads the fade animation.
     * - Starts the animation with a listener to handle its end.
     */
    public void pauseVideo() {
        if (currentPage().videoView != null) {
            if (currentPage().videoView.isPlaying()) {
                currentPage().videoView.pause();
                currentPage().playing = false;
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade);
                currentPage().playButton.startAnimation(animation);
                // The listener is attached after startAnimation, but the animation only advances
                // on later frames, so its end callback is still delivered.
                animation.setAnimationListener(new VideoPlayAnimationListener(this, 1));
            }
        }
    }

    /**
     * Plays the video if it is not already playing.
     * If there is no video assigned to the view (videoView is null), then nothing happens.
     * <p>
     * - Starts the video playback.
     * - Sets the playing state of the views to true.
     * - Loads the fade animation.
     * - Starts the animation with a listener to handle its end.
     */
    public void playVideo() {
        if (currentPage().videoView == null) {
            return;
        }
        if (!currentPage().videoView.isPlaying()) {
            currentPage().videoView.start();
            currentPage().playing = true;
            // Makes any background drawable fully transparent so it no longer covers the video
            // once playback starts.
            if (currentPage().videoView.getBackground() != null) {
                currentPage().videoView.getBackground().setAlpha(ZERO);
            }
            PoiPlayer.INSTANCE.toggleIfNotPaused();
            this.handler.postDelayed(this.hideRunnable, 100);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade);
            currentPage().playButton.startAnimation(animation);
            animation.setAnimationListener(new VideoPlayAnimationListener(this, 0));
        }
    }

    /**
     * Does nothing when videoPath is null or empty. Otherwise it shares at once, or asks for both
     * storage permissions and leaves the rest to the listener.
     */
    public void shareItem(View view) {
        try {
            if (videoPath != null && !videoPath.isEmpty()) {
                // From API 30 on, the legacy write
                // permission is not checked at all.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    this.shareVideoFile();
                } else {
                    this.requestPermissionsWithListener(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, new MultiPermissionListener(this, 5));
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("SlideShowVideoHelpActivity", "Exception!!!", e);
            AGActionBarActivity.showToast(this.getString(R.string.something_went_wrong));
        }
    }

    /**
     * Shares a video file either directly via system share intent (for URLs)
     * or after checking file size and copying to public storage (for local files).
     * <p>
     * - If videoPath is a URL ("http..."), sends a plain text intent with the link.
     * - If it's a local file, checks size; if > 100MB shows a confirmation dialog, otherwise shares immediately.
     * - Shows error message and logs exception if something goes wrong.
     */
    public void shareVideoFile() {
        try {
            if (this.videoPath.startsWith("http")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                }
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.TEXT", this.videoPath);
                shareIntent.putExtra("android.intent.extra.SUBJECT", this.getString(R.string.share_video_title));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.startActivity(Intent.createChooser(shareIntent, this.getString(R.string.share_with_others)));
            } else {
                File sharedFile = new File(this.videoPath);
                // When the local file does not exist, nothing is shared and no message is shown.
                if (sharedFile.exists()) {
                    // Integer division truncates to whole MiB. 150,000,000 bytes gives 143, which
                    // asks for confirmation. Anything under 105,906,176 bytes (101 MiB) gives 100
                    // or less and is copied at once.
                    long fileSize = sharedFile.length() / 1048576L;
                    if (fileSize > 100L) {
                        String alertMessage = this.getString(R.string.file_size_is, new Object[]{"" + fileSize});
                        Dialog dialog = DialogManagerHolder.manager.createDialog(this, this.getString(R.string.share_video), alertMessage, this.getString(R.string.going_on), this.getString(android.R.string.cancel), new DialogActionClickListener(this, 4), new DialogActionListener2(29), R.layout.alert_dialog_3);
                        // Outside taps cannot dismiss the dialog, so the user has to choose one of
                        // the two buttons.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        this.copyAndShareVideo(this.videoPath);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("SlideShowVideoHelpActivity", "Exception!!!", e);
            AGActionBarActivity.showToast(this.getString(R.string.something_went_wrong));
        }
    }

    /**
     * Copies a video file to public external storage (or app-specific folder fallback)
     * and then shares it via standard Android share intent.
     * <p>
     * - Copies source file to target location using file streams.
     * - Builds file URI for sharing (content URI for the app-specific folder).
     * - Adds proper flags and MIME type "video/mp4".
     * - Shows error message and logs exception if something fails.
     *
     * @param path path to the original video file
     */
    public void copyAndShareVideo(String path) {
        OutputStream out = null;
        InputStream in = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
            // The name is the text after the last '/', or the whole path if there is none. A file
            // with the same name already in the target directory is truncated and overwritten.
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            in = new FileInputStream(path);
            String path1;
            try {
                // Three targets are tried in order: the external storage root, public DCIM, then
                // app-specific DCIM. Each is tried only if opening the previous one threw. A
                // failure on the last one falls to the outer catch. path1 always names the
                // directory that was actually opened.
                out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), fileName));
                path1 = Environment.getExternalStorageDirectory().getAbsolutePath();
            } catch (Exception e) {
                try {
                    out = new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM), fileName));
                    path1 = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).getAbsolutePath();
                } catch (Exception e1) {
                    out = new FileOutputStream(new File(this.getExternalFilesDir(
                            Environment.DIRECTORY_DCIM), fileName));
                    path1 = this.getExternalFilesDir(
                            Environment.DIRECTORY_DCIM).getAbsolutePath();
                }
            }

            // The whole file is copied before the intent is built. Both streams are closed only in
            // finally, after the chooser has been started.
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            String path2 = path1 + "/" + fileName;
            // The URI points at the copy, not the original file. A copy in the app-specific folder
            // goes through the app's FileProvider, as other apps cannot read that folder; a public
            // copy keeps its file URI, which depends on the policy change above on API 24 and later.
            Uri uri = new File(path1).equals(this.getExternalFilesDir(Environment.DIRECTORY_DCIM))
                    ? FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", new File(path2))
                    : Uri.parse("file://" + path2);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.share_video_title));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type is always video/mp4, whatever the file extension.
            intent.setType("video/mp4");
            this.startActivity(Intent.createChooser(intent, this.getString(R.string.share_with_others)));
        } catch (Exception e) {
            Logger2.logErrorWithCause("SlideShowVideoHelpActivity", "Exception!!!", e);
            AGActionBarActivity.showToast(this.getString(R.string.something_went_wrong));
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Resumes video playback if it is not currently playing.
     * <p>
     * - Starts the video playback.
     * - Sets the playing state of the views to true.
     * - Changes icon of play/pause button to "invisible" (hides it).
     * - Posts the hide runnable in any case.
     */
    public void resumePlayback() {
        // Callers must ensure videoView is non-null. onRestoreInstanceState checks this before
        // calling here. hideRunnable is posted even when the video was already playing.
        if (!currentPage().videoView.isPlaying()) {
            currentPage().videoView.start();
            currentPage().playing = true;
            PoiPlayer.INSTANCE.toggleIfNotPaused();
            // hide play button
            currentPage().playButton.setImageResource(R.drawable.invisible);
        }
        this.handler.post(this.hideRunnable);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        Drawable drawable2 = null;
        // videoPath is non-null once onCreate has run, because a missing extra is replaced with
        // the local help video path.
        if (videoPath.equals(ResourceProvider.getlocalJournalVideoPath())) {
            drawable2 = getResources().getDrawable(R.drawable.journal_background);
        }
        return drawable2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_slide_show);
            activityTitle = getResources().getString(R.string.video_help_title);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                videoPath = extras.getString("videoPath");
                // When extras exist, the title is taken from them as is, replacing the resource
                // title set above.
                activityTitle = extras.getString("activityTitle");
                fromHtmlCustomNode = extras.getBoolean("isFromHtmlCustomNode", false);
            }

            if (videoPath == null) {
                videoPath = ResourceProvider.getlocalVideoHelpPath();
            }


            setupToolbar(activityTitle);

            View selectButtons = (RelativeLayout) findViewById(R.id.select_layout);
            if (selectButtons != null) {
                // The selection buttons are hidden only when the activity was opened from an HTML
                // custom node.
                if (fromHtmlCustomNode) {
                    selectButtons.setVisibility(View.GONE);
                }
            }

            // The page number and the prev/next arrows are hidden because the pager holds at most
            // one page.
            TextView pageNum = (TextView) findViewById(R.id.page_number);
            pageNum.setVisibility(View.GONE);

            ImageView prev = (ImageView) findViewById(R.id.page_prev);
            prev.setVisibility(View.GONE);

            ImageView nextr = (ImageView) findViewById(R.id.page_next);
            nextr.setVisibility(View.GONE);


            inflater = LayoutInflater.from(this);

            ArrayList views = new ArrayList();
            pages = new ArrayList();

            FragmentManager fm = getSupportFragmentManager();
            imagesFragment = (ImagesFragment) fm.findFragmentByTag("images");
            if (imagesFragment == null) {
                imagesFragment = new ImagesFragment();
                // Added without a container view and committed without allowing state loss.
                fm.beginTransaction().add(imagesFragment, "images").commit();
            }
            View view = addVideoPage(videoPath);
            views.add(view);

            pagerAdapter = new SlideShowPagerAdapter(views);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            viewPager.setOnPageChangeListener(this);

            TaskThread updateVideoFrame = new TaskThread(this, 5);
            updateVideoFrame.start();
        } catch (Exception e) {
            // Any failure during setup is logged and closes the activity instead of leaving a
            // half-built screen.
            Logger2.logErrorWithCause("SlideShowVideoHelpActivity", "Exception!!!", e);
            finish();
        }
    }

    public final UiTaskRunner hideRunnable = new UiTaskRunner(this, 28);

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        SlideShowVideoViews currentPage = currentPage();
        if (currentPage != null) {
            ImageView playButton = currentPage.playButton;
            if (playButton != null) {
                playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
            }
        }

        this.handler.postDelayed(this.hideRunnable, 100);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Playback pauses as soon as the user starts dragging.
        if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
            pauseVideo();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (currentPage().videoView != null) {
            // Reads the keys written by onSaveInstanceState. When a key is absent, the position
            // defaults to 0 and the video stays paused.
            int videoPos = savedInstanceState.getInt("videoPos", 0);
            currentPage().videoView.seekTo(videoPos);

            boolean isVideoPlaying = savedInstanceState.getBoolean("isVideoPlaying", false);
            if (isVideoPlaying) {
                resumePlayback();
            } else {
                // show play button
                currentPage().playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (currentPage().videoView != null) {
            outState.putBoolean("isVideoPlaying", currentPage().videoView.isPlaying());
            // Position in milliseconds, restored later through seekTo.
            outState.putInt("videoPos", currentPage().videoView.getCurrentPosition());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupToolbar(this.activityTitle);
        if (popupMenu != null) {
            popupMenu.popup.dismiss();
        }
    }

}
