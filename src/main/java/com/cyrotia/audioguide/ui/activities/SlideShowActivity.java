/*
 * Shows a swipeable pager of image, video and audio pages, either for one point of interest or for
 * a list of them, depending on the intent extras. onCreate resolves the source, then builds one
 * page view per media item through addImagePage and addVideoPage. Each of these also appends a
 * MediaItemHolder to pageViews, so holder positions line up with pager positions. Images for the
 * single-POI case are kept in a retained ImagesFragment and reused after the activity is
 * recreated. Dragging and the prev/next buttons pause the current video, and each page selection
 * refreshes the "n/total" indicator; saved state carries the current video's position and playing
 * flag.
 */
package com.cyrotia.audioguide.ui.activities;

import app.ui.MediaItemHolder;
import app.ui.SlideShowAnimationListener;
import app.ui.UiCallbackHandler;
import app.ui.UiTaskRunner;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.audio2.PoiPlayer;
import app.clicks.ClickDispatcher;
import app.guide.PoiItem;
import app.log.Logger2;
import app.slideshow.SlideShowPagerAdapter;
import app.util2.MiscUtils;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.model.AudioFile;
import com.cyrotia.model.VideoFile;
import com.vontobelcoaching.guide.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


public class SlideShowActivity extends AGActionBarActivity implements ViewPager.OnPageChangeListener {

    /**
     * One MediaItemHolder per pager page, in pager order; currentPage() indexes it with the pager
     * position, so views and holders must always be added together.
     */
    public ArrayList pageViews;
    public ViewPager viewPager;
    public TextView pageNumberView;
    public ImageView prevButton;
    public ImageView nextButton;
    /**
     * Its views list gives the page count that updatePageIndicator shows and uses to enable the
     * arrows.
     */
    public SlideShowPagerAdapter pagerAdapter;
    public LayoutInflater inflater;
    public ImagesFragment imagesFragment;
    /**
     * Created on the thread that constructs the activity; used to post pageUpdater after play and
     * after page selection.
     */
    public final Handler handler = new Handler();
    /**
     * Kept as a field so onConfigurationChanged can re-apply the same title.
     */
    public String title = "";

    /**
     * Reads KEY_IMAGEINDEX, KEY_POI_ID, poiList and title from the extras, builds the pages and
     * opens the pager at the requested index. Any exception is logged and closes the screen.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_slide_show);
            CardView shareItem = findViewById(R.id.shareItem_CV);
            if (shareItem != null) {
                shareItem.setVisibility(View.GONE);
            }
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // Missing key yields 0, so the slideshow then starts on the first page.
            int index = bundle.getInt("KEY_IMAGEINDEX");
            String poiID = bundle.getString("KEY_POI_ID");

            // A missing or empty id both give no POI, which later selects the generic title.
            PoiItem poi = (poiID == null || poiID.isEmpty()) ? null : AppData.getInstance().getPoiById(poiID);
            // When present, the activity runs in list mode: pages are built for every listed POI
            // while loading. Otherwise it runs in single-POI mode.
            final List<String> poiList = bundle.getStringArrayList("poiList");

            // An explicit title extra wins; otherwise the POI title is used, or the generic photo
            // string when there is no POI.
            if (bundle.getString("title") != null) {
                title = bundle.getString("title");
            } else {
                title = poi != null ? poi.poi.getTitle() : this.getString(R.string.photo);
            }
            showServicesButton = false;
            setupToolbar(title);

            pageNumberView = findViewById(R.id.page_number);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            float dpWidth  = displayMetrics.widthPixels / displayMetrics.density;
            float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
            // Both dimensions must pass a threshold, so a 900 x 600 dp screen gets size 22 and a
            // 900 x 400 dp screen keeps the layout's default size.
            if (dpWidth > 800 && dpHeight > 800) {
                pageNumberView.setTextSize(24);
            } else if (dpWidth > 500 && dpHeight > 500) {
                pageNumberView.setTextSize(22);
            }
            if (toolbarButtonSize > 45) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int spacing = (int) (spacingDp * displayMetrics.density);
                // The top margin keeps the indicator clear of the action bar. Both terms are
                // treated as dp and scaled by density: with spacingDp 8, toolbarButtonSize 56 and
                // density 2, the margin is 16 + 168 = 184 px.
                layoutParams.setMargins(spacing, spacing + (int) (1.5f * toolbarButtonSize * displayMetrics.density), 0, 0);
                pageNumberView.setLayoutParams(layoutParams);
            }

            inflater = LayoutInflater.from(this);
            ArrayList<View> views = new ArrayList<>();
            View view;
            pageViews = new ArrayList<MediaItemHolder>();
            MiscUtils.logMemoryUsage();
            final FragmentManager m = getSupportFragmentManager();
            // When this yields an existing ImagesFragment in single-POI mode, the loading block
            // below is skipped and its images list is reused.
            imagesFragment = (ImagesFragment) m.findFragmentByTag("images");
            // Filled only in single-POI mode, so in list mode no video pages are built from it.
            final ArrayList<VideoFile> videos = new ArrayList<>();
            // List mode always reloads, even with a retained fragment, because its pages are only
            // built inside this block.
            if (imagesFragment == null || poiList != null) {
                if (imagesFragment == null) {
                    imagesFragment = new ImagesFragment();
                    final FragmentTransaction t = m.beginTransaction();
                    // Container id 0 adds the fragment without a view; it only stores data under
                    // the tag "images".
                    t.add(0, imagesFragment, "images");
                    t.commit();
                }
                final List temp = new ArrayList<String>();
                // Single-POI mode only collects images and videos here; their pages are built
                // further down from imagesFragment.images.
                if (poiList == null && poi != null) {
                    temp.addAll(AppData.getInstance().getImages(poi, AppData.ImageFilter.TABLET));
                    videos.addAll(poi.poi.getVideoFiles());
                    imagesFragment.images = temp;
                } else {
                    // The retained list is replaced rather than appended to, so it holds only the
                    // current POI list's images.
                    imagesFragment.images = new ArrayList();
                    for (String currentPoiID : poiList) {
                        PoiItem currentPoi = AppData.getInstance().getPoiById(currentPoiID);
                        // Each entry is a Drawable array; addImagePage displays element 2.
                        List<Drawable[]> poiImages = AppData.getInstance().getImages(currentPoi, AppData.ImageFilter.TABLET);
                        for (Drawable[] image : poiImages) {
                            view = addImagePage(image);
                            views.add(view);
                            imagesFragment.images.add(image);
                        }
                        for (VideoFile vf : AppData.getInstance().getPoiById(currentPoiID).poi.getVideoFiles()) {
                            view = addVideoPage(vf.getUrl(), vf.getThumbnail());
                            views.add(view);
                        }
                        for (AudioFile audio : AppData.getInstance().getPoiById(currentPoiID).poi.getAudioFiles()) {
                            // Audio files reuse the video page layout and get no thumbnail.
                            view = addVideoPage(audio.getUrl(), null);
                            views.add(view);
                        }
                    } // for each POI
                }
            } else if (poi != null) {
                videos.addAll(poi.poi.getVideoFiles());
            }

            // In the single-POI case with a retained fragment, these are the images loaded by an
            // earlier instance.
            List<Drawable[]> images = imagesFragment.images;
            MiscUtils.logMemoryUsage();
            // Closes the screen when there are no images and the POI has no video or audio, or in
            // list mode when no page was built.
            // finish() does not return from onCreate, so an empty pager is still built.
            if (poiList != null ? views.isEmpty() : (images == null || images.size() == 0) && AppData.getInstance().getPoiById(poiID).poi.getVideoFiles().isEmpty() && AppData.getInstance().getPoiById(poiID).poi.getAudioFiles().isEmpty()) {
                this.finish();
            }

            if (poiList == null) { // with a POI list the pages were already added while loading the list
                // Each page is built inside its own try, so a failing item is skipped. Because
                // addImagePage adds its holder as its last step, a skipped item gets neither a
                // view nor a holder, and the two lists stay aligned.
                for (Drawable[] image : images) {
                    try {
                        view = addImagePage(image);
                        views.add(view);
                    } catch (Throwable e) {
                    }
                }
                if (!videos.isEmpty()) {
                    for (VideoFile video : videos) {
                        try {
                            view = addVideoPage(video.getUrl(), video.getThumbnail());
                            views.add(view);
                        } catch (Throwable e) {
                        }
                    }
                }
            }

            // The adapter gets the views in the same order as pageViews.
            pagerAdapter = new SlideShowPagerAdapter(views);

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(index);
            viewPager.setOnPageChangeListener(this);

            // Both arrows must be found before updatePageIndicator runs, since it enables and
            // hides them.
            prevButton = (ImageView) findViewById(R.id.page_prev);
            nextButton = (ImageView) findViewById(R.id.page_next);
            updatePageIndicator(index);
        } catch (Exception e) {
            Logger2.logErrorWithCause("SlideShowActivity.onCreate", "exception in onCreate catched", e);
            this.finish();
        }
    }

    /**
     * Inflates the slideshow layout for one image page. Each maximum bound is the larger of the
     * bitmap's dimension and slideshow_images_max_dimension: with that dimension at 600 px, a 1200
     * x 400 bitmap gets max width 1200 and max height 600.
     */
    public final View addImagePage(Drawable[] image) {
        View view;
        MediaItemHolder mediaItemHolder = new MediaItemHolder();
        view = inflater.inflate(R.layout.slideshow_layout, null);
        mediaItemHolder.imageView = view.findViewById(R.id.slideshow_imageview);

        int imgmaxHeight;
        int imgmaxWidth;
        // This lies outside the try, so a non-bitmap element 2 throws to the caller. Single-POI
        // mode then skips the item, while list mode ends onCreate.
        final int iw = ((BitmapDrawable) image[2]).getBitmap().getWidth();
        final int ih = ((BitmapDrawable) image[2]).getBitmap().getHeight();
        final float imgMaxPx = getResources().getDimension(R.dimen.slideshow_images_max_dimension);
        if (iw > imgMaxPx) {
            imgmaxWidth = iw;
        } else {
            imgmaxWidth = (int) imgMaxPx;
        }
        if (ih > imgMaxPx) {
            imgmaxHeight = ih;
        } else {
            imgmaxHeight = (int) imgMaxPx;
        }

        try {
            mediaItemHolder.imageView.setMaxWidth(imgmaxWidth);
            mediaItemHolder.imageView.setMaxHeight(imgmaxHeight);
            mediaItemHolder.imageView.setImageDrawable(image[2]);
            mediaItemHolder.imageView.invalidate();
        } catch (Exception e) {
            // If applying the image fails, a placeholder picture is shown instead.
            mediaItemHolder.imageView.setImageResource(R.drawable.no_image);
        }
        mediaItemHolder.imageView.setVisibility(View.VISIBLE);

        pageViews.add(mediaItemHolder);

        return view;
    }

    /**
     * Builds a page for a video or audio URL. The media stream is opened through AppData and
     * handed to the page's video view, and the thumbnail becomes the background only when a
     * thumbnail name is given and its lookup returns a drawable.
     */
    public final View addVideoPage(String url, String thumb) {
        MediaItemHolder mediaItemHolder = new MediaItemHolder();
        mediaItemHolder.url = url;
        String videoUrl = mediaItemHolder.url;

        InputStream videoRes = AppData.getInstance().getVideoResourceInputStream(videoUrl);
        View view = inflater.inflate(R.layout.slideshow_layout, null);
        mediaItemHolder.videoView = view.findViewById(R.id.slideshow_videoview);
        mediaItemHolder.videoPanel = view.findViewById(R.id.slideshow_videopanel);
        mediaItemHolder.seekBarPanel = view.findViewById(R.id.seek_bar_panel);
        mediaItemHolder.seekBar = view.findViewById(R.id.seek_bar);
        mediaItemHolder.timeView = view.findViewById(R.id.video_time);
        mediaItemHolder.videoView.setVideoSource(videoRes, videoUrl);
        final Drawable stream = thumb != null ? AppData.getInstance().getVideoThumbnail(thumb) : null;
        if (stream != null) {
            mediaItemHolder.videoView.setBackgroundDrawable(stream);
        }

        mediaItemHolder.seekBarPanel.setVisibility(View.VISIBLE);
        mediaItemHolder.seekBar.setOnPlayPauseListener(new UiCallbackHandler(this, 0));
        mediaItemHolder.videoPanel.setVisibility(View.VISIBLE);
        mediaItemHolder.playButton = view.findViewById(R.id.media_play);
        // The play icon is shown only while the view is not playing; during playback the button
        // gets the invisible drawable.
        if (mediaItemHolder.videoView.isPlaying()) {
            mediaItemHolder.playButton.setImageResource(R.drawable.invisible);
        } else {
            mediaItemHolder.playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
        }
        mediaItemHolder.playing = mediaItemHolder.videoView.isPlaying();
        mediaItemHolder.playButton.setOnClickListener(new ClickDispatcher(this, 10));
        pageViews.add(mediaItemHolder);
        return view;
    }

    /**
     * Requires at least one page, because the holder is fetched by the pager's current position.
     */
    public final MediaItemHolder currentPage() {
        return (MediaItemHolder) pageViews.get(viewPager.getCurrentItem());
    }

    /**
     * Acts only on a video page that is playing; image pages have no video view. The play button
     * fades in and the listener handles the animation's end.
     */
    public final void pauseVideo() {
        if (currentPage().videoView != null && currentPage().videoView.isPlaying()) {
            currentPage().videoView.pause();
            currentPage().playing = false;
            Animation aniFade = AnimationUtils.loadAnimation(this, R.anim.fade);
            currentPage().playButton.startAnimation(aniFade);
            aniFade.setAnimationListener(new SlideShowAnimationListener(this, 1));
        }
    }

    /**
     * Expects a video page. Playback starts only when the video is not already running, and
     * pageUpdater is posted in either case.
     */
    public final void playVideo() {
        if (!currentPage().videoView.isPlaying()) {
            currentPage().videoView.start();
            currentPage().playing = true;
            PoiPlayer.INSTANCE.toggleIfNotPaused();
            currentPage().playButton.setImageResource(R.drawable.invisible);
        }
        handler.post(pageUpdater);
    }

    /**
     * Shows the 1-based position and hides arrows at the ends. On page 0 of 3 it shows "1/3" with
     * only next visible; on page 2 it shows "3/3" with only prev visible. INVISIBLE keeps the
     * arrows' layout space.
     */
    public final void updatePageIndicator(int newPage) {
        pageNumberView.setText((newPage + 1) + "/" + pagerAdapter.views.size());
        nextButton.setEnabled(pagerAdapter.views.size() > newPage + 1);
        prevButton.setEnabled(newPage > 0);
        if (newPage + 1 < pagerAdapter.views.size()) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.INVISIBLE);
        }
        if (newPage > 0) {
            prevButton.setVisibility(View.VISIBLE);
        } else {
            prevButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Formats milliseconds as mm:ss with hours dropped: 125000 ms gives "02:05", and 3725000 ms (1
     * h 2 min 5 s) also gives "02:05". Null gives "--:--".
     */
    public static String formatDuration(SlideShowActivity activity, Long l) {
        final String result;
        if (l == null) {
            result = "--:--";
        } else {
            result = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(l)
                    % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(l)
                    % TimeUnit.MINUTES.toSeconds(1));
        }
        return result;
    }

    /**
     * Posted by playVideo and 100 ms after each page selection.
     */
    public final UiTaskRunner pageUpdater = new UiTaskRunner(this, 3);

    /**
     * Resets the new page's button to the play icon and schedules pageUpdater 100 ms later.
     */
    @Override
    public final void onPageSelected(int newPage) {
        updatePageIndicator(newPage);
        if (currentPage() != null && currentPage().playButton != null) {
            currentPage().playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
        }
        handler.postDelayed(pageUpdater, 100);
    }

    @Override public final void onPageScrolled(int pageNumber1, float percentage, int pageNumber2) {}

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Only the start of a user drag pauses; settling and idle states do nothing.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            pauseVideo();
        }
    }

    public void onPrev(View v) {
        // Pausing comes before the scroll, so the page being left is the one paused. At the first
        // page arrowScroll does not move the pager.
        pauseVideo();
        viewPager.arrowScroll(View.FOCUS_LEFT);
        if (currentPage() != null && currentPage().playButton != null) {
            currentPage().playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
        }
    }

    public void onNext(View v) {
        // Same order as onPrev: the page being left is paused before the pager moves right.
        pauseVideo();
        viewPager.arrowScroll(View.FOCUS_RIGHT);
        if (currentPage() != null && currentPage().playButton != null) {
            currentPage().playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
        }
    }

    @Override public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is saved only when the current page is a video page; the keys are read back in
        // onRestoreInstanceState.
        if (currentPage().videoView != null) {
            outState.putBoolean("isVideoPlaying", currentPage().videoView.isPlaying());
            outState.putInt("videoPos", currentPage().videoView.getCurrentPosition());
        }
    }

    @Override public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (currentPage().videoView != null) {
            // Missing keys default to position 0 and not playing, which leaves the play icon
            // shown.
            currentPage().videoView.seekTo(savedInstanceState.getInt("videoPos", 0));
            final boolean isVideoPlaying = savedInstanceState.getBoolean("isVideoPlaying", false);
            if (isVideoPlaying) {
                playVideo();
            } else {
                currentPage().playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
            }
        }
    }

    /**
     * Retained fragment that keeps the loaded images across configuration changes.
     */
    public static class ImagesFragment extends Fragment {
        /**
         * Holds the Drawable arrays set by SlideShowActivity.onCreate, which reads them back when
         * it finds a retained instance.
         */
        public List images;

        @Override public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override public final void onDestroy() {
            super.onDestroy();
        }
    }

    @Override public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupToolbar(title); // re-apply the custom title
        // An open popup menu is dismissed after the toolbar is set up again.
        if (popupMenu != null) {
            popupMenu.popup.dismiss();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.slide_show, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action; every other item goes to the
        // superclass.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);

    }

}
