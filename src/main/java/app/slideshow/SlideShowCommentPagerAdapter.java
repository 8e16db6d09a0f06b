/*
 * Builds one ViewPager page per comment id by loading each comment from the user database. A
 * comment with photo sets shows an image through Glide, and one without shows its first video or
 * audio file in a video view. Each built page gets a MediaViewHolder stored under its page index,
 * which currentHolder later finds through the pager's current item. instantiateItem remembers the
 * pager, adds the page view to it and returns that view as the page key, while destroyItem removes
 * and recycles it. Recorded user comments are read from local files, and other pois through
 * AppData streams.
 */
package app.slideshow;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import app.clicks.ClickDispatcher;
import app.guide.PoiItem;
import app.log.Logger2;
import androidx.viewpager.widget.PagerAdapter;
import app.transport.PlaybackControl;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.ui.activities.hotels.MediaViewHolder;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowCommentActivity;
import com.cyrotia.audioguide.ui.activities.hotels.TransportPresenter;
import com.cyrotia.audioguide.ui.adapters.hotels.TouchImageView2;
import com.cyrotia.audioguide.ui.components.AspectRatioVideoView;
import com.cyrotia.audioguide.ui.components.AudioSeekBar;
import com.cyrotia.model.AudioFile;
import com.cyrotia.model.VideoFile;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SlideShowCommentPagerAdapter extends PagerAdapter {
    public final Activity activity;
    public final List<String> commentIds;
    public final View.OnClickListener clickListener;
    public final LayoutInflater inflater;
    public final PlaybackControl listener;
    /**
     * Maps page index to holder for video, audio and image pages. destroyItem leaves entries in
     * place, so rebuilding an index replaces its holder.
     */
    public final HashMap holders;
    /**
     * Taken from the container on each instantiateItem. currentHolder needs at least one page to
     * have been built first.
     */
    public ViewPager pager;

    /**
     * The dispatcher becomes the play button's click handler, and the presenter becomes the seek
     * bar's play/pause listener.
     */
    public SlideShowCommentPagerAdapter(Activity activity, List<String> list, LayoutInflater layoutInflater, ClickDispatcher clickListener, TransportPresenter listener) {
        this.holders = new HashMap();
        this.commentIds = list;
        this.inflater = layoutInflater;
        this.clickListener = clickListener;
        this.listener = listener;
        this.activity = activity;
    }

    // Detaches drawable callbacks and child views recursively so the page can be released
    public static void recycleView(View view) {
        // Clearing the callback detaches the background drawable from this view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are recycled before removeAllViews. Reversing the order would leave
            // getChildCount at zero and skip every descendant.
            for (int childIndex = 0; childIndex < viewGroup.getChildCount(); childIndex++) {
                recycleView(viewGroup.getChildAt(childIndex));
            }
            viewGroup.removeAllViews();
        }
    }

    /**
     * Returns an inflated media page and registers its holder under index. mediaUrl names the
     * resource, isAudio selects the audio presentation, and localPath is an optional file that
     * video tries before the comments folder.
     */
    public final View createVideoItem(PoiItem poiItem, String mediaUrl, String thumbnailUrl, int index, boolean isAudio, String localPath) {
        Drawable drawable = null;
        MediaViewHolder mediaViewHolder = new MediaViewHolder();
        mediaViewHolder.imagePath = mediaUrl;
        mediaViewHolder.label = null;
        // label and position stay null and 0 unless a local file opens. label then holds the
        // opened path.
        mediaViewHolder.position = 0L;
        Poi poi = poiItem.poi;
        InputStream inputStream = null;
        // Only user-defined pois whose body is exactly "Comment" read from local storage.
        if (poi.isUserDefined() && poi != null && poi.getBody() != null && poi.getBody().equals("Comment")) {
            // Recorded comments are stored as .mp4 files in the local comments folder
            String commentsDir = NetworkUtils.getBaseDirectory() + File.separator + "comments" + File.separator;
            String videoPath;
            if (isAudio) {
                // For example, mediaUrl abc gives base/comments/abc.mp4. If that file cannot be
                // opened, the stream stays null and only the error is logged.
                videoPath = commentsDir + mediaUrl + ".mp4";
                try {
                    inputStream = new FileInputStream(videoPath);
                    mediaViewHolder.label = videoPath;
                } catch (FileNotFoundException e) {
                    Logger2.logErrorWithCause("SlideShowCommentPagerAdapter", "Exception!!!", e);
                }
            } else {
                File file = new File(localPath);
                // A local file that exists is used first, and its byte length goes into position.
                // Otherwise the comments folder path is tried, as for audio.
                if (file.exists()) {
                    try {
                        inputStream = new FileInputStream(localPath);
                        mediaViewHolder.label = localPath;
                        mediaViewHolder.position = file.length();
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("SlideShowCommentPagerAdapter", "Exception!!!", e);
                    }
                } else {
                    videoPath = commentsDir + mediaUrl + ".mp4";
                    try {
                        inputStream = new FileInputStream(videoPath);
                        mediaViewHolder.label = videoPath;
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("SlideShowCommentPagerAdapter", "Exception!!!", e);
                    }
                }
            }
        } else {
            // Non-comment pois hide the share card.
            Activity activity = this.activity;
            if (activity != null && (activity instanceof SlideShowCommentActivity)) {
                CardView cardView = (CardView) ((SlideShowCommentActivity) activity).findViewById(R.id.shareItem_CV);
                if (cardView != null) {
                    cardView.setVisibility(View.GONE);
                }
            }
            // Audio, or a missing local path, uses the media URL. A gallery path falls back to the
            // URL when it yields no stream.
            if (localPath == null || localPath.isEmpty() || isAudio) {
                inputStream = AppData.getInstance().getVideoResourceInputStream(mediaViewHolder.imagePath);
            } else {
                inputStream = AppData.getInstance().getVideoResourceInputStreamFromGallery(localPath);
                if (inputStream == null) {
                    inputStream = AppData.getInstance().getVideoResourceInputStream(mediaViewHolder.imagePath);
                }
            }
        }
        // Inflating with a null parent means the layout root's own layout params are not applied.
        View itemView = this.inflater.inflate(R.layout.slideshow_layout, (ViewGroup) null);
        mediaViewHolder.itemData = null;
        mediaViewHolder.videoView = (AspectRatioVideoView) itemView.findViewById(R.id.slideshow_videoview);
        mediaViewHolder.frame = (FrameLayout) itemView.findViewById(R.id.slideshow_videopanel);
        mediaViewHolder.infoLayout = (LinearLayout) itemView.findViewById(R.id.seek_bar_panel);
        mediaViewHolder.seekBar = (AudioSeekBar) itemView.findViewById(R.id.seek_bar);
        mediaViewHolder.titleText = (TextView) itemView.findViewById(R.id.video_time);
        mediaViewHolder.imageView = (ImageView) itemView.findViewById(R.id.audio_playback_icon);
        mediaViewHolder.videoView.setVideoSource(inputStream, null);
        // The video view takes the stream for audio too. Alpha 0 hides it without changing its
        // visibility.
        mediaViewHolder.videoView.setAlpha(isAudio ? 0.0f : 1.0f);
        // The audio icon shows only for audio.
        mediaViewHolder.imageView.setVisibility(isAudio ? View.VISIBLE : View.GONE);
        // Only video pages pass a thumbnail. Audio calls pass null, so no background is set.
        if (thumbnailUrl != null) {
            drawable = AppData.getInstance().getVideoThumbnail(thumbnailUrl);
        }
        if (drawable != null) {
            mediaViewHolder.videoView.setBackgroundDrawable(drawable);
        }
        mediaViewHolder.infoLayout.setVisibility(View.VISIBLE);
        mediaViewHolder.seekBar.setOnPlayPauseListener(this.listener);
        mediaViewHolder.frame.setVisibility(View.VISIBLE);
        mediaViewHolder.playButton = (ImageButton) itemView.findViewById(R.id.media_play);
        // The icon and the playing flag both reflect the view's state right after its source is
        // set.
        mediaViewHolder.playButton.setImageResource(mediaViewHolder.videoView.isPlaying() ? R.drawable.invisible : R.drawable.ic_play_circle_outline_white_48dp);
        mediaViewHolder.playing = mediaViewHolder.videoView.isPlaying();
        mediaViewHolder.playButton.setOnClickListener(this.clickListener);
        // A later page with the same index replaces this holder.
        this.holders.put(Integer.valueOf(index), mediaViewHolder);
        return itemView;
    }

    /**
     * Returns the holder of the visible page, or null if none was stored for that index. It throws
     * if no page has been instantiated yet, because pager is still null.
     */
    public final MediaViewHolder currentHolder() {
        return (MediaViewHolder) this.holders.get(Integer.valueOf(this.pager.getCurrentItem()));
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int index, Object object) {
        View view = (View) object;
        viewGroup.removeView(view);
        // Recycling after removal strips drawable callbacks and child views from the detached
        // page.
        recycleView(view);
    }

    @Override
    public int getCount() {
        // One page per comment id, including ids whose comment cannot be loaded.
        return this.commentIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches instantiateItem, which returns the page view itself as its key.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int index) {
        View view = null;
        this.pager = (ViewPager) viewGroup;
        // index comes from the pager and lies within getCount.
        String commentId = this.commentIds.get(index);
        PoiItem commentAsAGPoiById = UserDb.getCommentAsAGPoiById(commentId);
        if (commentAsAGPoiById != null) {
            // With no photo sets the page shows media: the first video file if there is one, else
            // the first audio file. getBoard serves as the local path.
            if (((ArrayList) commentAsAGPoiById.getPhotoSets()).isEmpty()) {
                Poi poi = commentAsAGPoiById.poi;
                if (!poi.getVideoFiles().isEmpty()) {
                    Iterator<VideoFile> iterator = poi.getVideoFiles().iterator();
                    if (iterator.hasNext()) {
                        VideoFile videoFile = iterator.next();
                        view = createVideoItem(commentAsAGPoiById, videoFile.getUrl(), videoFile.getThumbnail(), index, false, poi.getBoard());
                    }
                } else if (!poi.getAudioFiles().isEmpty()) {
                    Iterator<AudioFile> iterator = poi.getAudioFiles().iterator();
                    if (iterator.hasNext()) {
                        view = createVideoItem(commentAsAGPoiById, iterator.next().getUrl(), (String) null, index, true, poi.getBoard());
                    }
                }
            } else {
                // Image holders carry the poi id in itemData and none of the video fields, unlike
                // media holders, whose itemData is null.
                MediaViewHolder mediaViewHolder = new MediaViewHolder();
                mediaViewHolder.itemData = commentAsAGPoiById.poi.getId();
                this.holders.put(Integer.valueOf(index), mediaViewHolder);
                TouchImageView2 imageView = null;
                String board = commentAsAGPoiById.poi.getBoard();
                // For example, board photos/a.jpg is loaded as given. A null board, or one without
                // .jpg, is replaced by the comment folder URL.
                if (board == null || !board.contains(".jpg")) {
                    board = AppData.getInstance().getUrlInCommentFolder(commentAsAGPoiById);
                }
                try {
                    view = this.inflater.inflate(R.layout.slideshow_layout, (ViewGroup) null);
                    imageView = (TouchImageView2) view.findViewById(R.id.zoomImageView2);
                    imageView.setNoRotation(true);
                    imageView.setVisibility(View.VISIBLE);
                    ((RequestBuilder) ((RequestBuilder) Glide.with(this.activity).load(com.cyrotia.utils.hotels.GuideServerSetting.url(board)).centerCrop()).placeholder(R.drawable.spinner_frame_transparent)).into(imageView);
                } catch (Exception e) {
                    // imageView is still null if inflation or the lookup failed, so the fallback
                    // image is set only when the view exists.
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.no_image);
                    }
                    Logger2.logErrorWithCause("SlideShowCommentPagerAdapter", "Exception!!!", e);
                }
            }
        }
        // A missing comment, or one with no usable media, leaves view null. An empty View still
        // gives the pager a page for this index.
        if (view == null) {
            view = new View(this.activity);
        }
        // Adding this view to the pager and returning the same view keeps isViewFromObject
        // consistent.
        this.pager.addView(view);
        return view;
    }
}
