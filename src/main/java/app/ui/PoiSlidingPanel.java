/*
 * Shows one point of interest in a sliding bottom panel. The constructor looks up the child views
 * once, wires the audio and TTS controls, and registers listeners with the shared EventBus and
 * PoiPlayer. showPoi then refills those views for a given PoiItem: title, HTML texts, contact
 * details, player visibility, image and video thumbnails, category icons and info board, and it
 * raises the panel state when needed. showPoi resets the shared iconCount before the recursive
 * fillIcons advances it, and iconSpacing, set in the same pass, decides whether the icon scroll
 * arrows appear.
 */
package app.ui;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.components.AudioPlayerView;
import com.cyrotia.audioguide.ui.components.TTSPlayerView;
import com.cyrotia.audioguide.ui.components.hotels.DetailsView;
import com.cyrotia.audioguide.ui.components.hotels.InfoView;
import com.cyrotia.model.VideoFile;
import com.cyrotia.mtg.model.misc.PoiViewType;
import com.cyrotia.mtg.model.mobile.contact.Contact;
import com.vontobelcoaching.guide.R;

import app.adapter.EventBus;
import app.audio2.PoiPlayer;
import app.clicks.ActivityHelper;
import app.clicks.ClickDispatcher;
import app.filter.FilterOption;
import app.guide.PoiItem;
import app.prefs.AppPreferences;
import app.transport.ContextLinkHandler;
import environment.NetworkUtils;
import events.AudioPlayEvent;
import events.AudioStateEvent;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds no layout of its own: it works on the views inside the SlidingUpPanelLayout passed in, and
 * on the host activity's filterLayout and icon wrapper views.
 */
public final class PoiSlidingPanel {
	public final SlidingUpPanelLayout panelLayout;

	public final FragmentActivity context;
	public final BasePoiActivity host;
	public final LayoutInflater inflater;

	public final TextView headerView;
	public final View expanderView;
	public final View dragView;
	public final TextView descriptionView;
	public final TextView longDescriptionView;
	public final DetailsView detailsView;
	public final HorizontalScrollView imagesScrollView;
	public final LinearLayout imagesList;
	public final ImageButton prevButton;
	public final ImageButton audioPlayButton;
	public final ImageButton favoriteButton;
	public final LinearLayout iconsPanel;
	public final ImageButton nextButton;
	public final ImageButton ttsToggleButton;
	public final ImageButton infoButton;
	public final InfoView infoView;
	public final ScrollView descriptionScrollView;
	public final TTSPlayerView ttsPlayerView;
	public final AudioPlayerView audioPlayerView;

	/**
	 * Both listeners are built with this panel and a code (0 and 1). The constructor subscribes
	 * the first to AudioStateEvent and the second to AudioPlayEvent.
	 */
	public final ModeChangeListener playerEventListener;
	public final ModeChangeListener ttsEventListener;
    /**
     * Number of filled slots in the icon array. showPoi resets it to zero, fillIcons advances it,
     * and it is capped at 30.
     */
    public int iconCount = 0;
	/**
	 * Horizontal space one icon takes, including its margins. showPoi sets it and compares it with
	 * the panel width to decide whether the scroll arrows show.
	 */
	public int iconSpacing;

	/**
	 * Id of the POI last passed to showPoi; null until the first call.
	 */
	public String poiId;

	/**
	 * slidingPanel must contain every view id looked up below, because the results are
	 * dereferenced right away.
	 */
	public PoiSlidingPanel(BasePoiActivity host, FragmentActivity context, SlidingUpPanelLayout slidingPanel) {
		this.host = host;
		playerEventListener = new ModeChangeListener(this, 0);
		ttsEventListener = new ModeChangeListener(this, 1);
		this.context = context;
		this.panelLayout = slidingPanel;
		inflater = LayoutInflater.from(context);
		LinearLayout titleHeader = slidingPanel.findViewById(R.id.header);
		headerView = titleHeader.findViewById(R.id.textHeaderView);
		expanderView = slidingPanel.findViewById(R.id.expander);
		dragView = slidingPanel.findViewById(R.id.dragView);
		descriptionView = slidingPanel.findViewById(R.id.htmlDescription);
		longDescriptionView = slidingPanel.findViewById(R.id.htmlLongDescription);
		detailsView = slidingPanel.findViewById(R.id.details);
		imagesScrollView = slidingPanel.findViewById(R.id.imagesScrollView);
		imagesList = slidingPanel.findViewById(R.id.imagesList);
		prevButton = slidingPanel.findViewById(R.id.prevPoi);
		prevButton.setImageResource(R.drawable.ic_prev_poi);
		audioPlayButton = slidingPanel.findViewById(R.id.audioPlay);
		audioPlayButton.setImageResource(R.drawable.ic_pause_24px_wrapper);
		favoriteButton = slidingPanel.findViewById(R.id.favoriteButton);

		iconsPanel = slidingPanel.findViewById(R.id.iconsLLPanel);
		nextButton = slidingPanel.findViewById(R.id.nextPoi);
		nextButton.setImageResource(R.drawable.ic_next_poi);

		descriptionView.setBackgroundColor(Color.TRANSPARENT);
		longDescriptionView.setBackgroundColor(Color.TRANSPARENT);

		// Assigned here because updatePlayButton, called further down, and showPoi both toggle its
		// visibility.
		host.filterLayout = slidingPanel.findViewById(R.id.audioPanel);
		ttsToggleButton = slidingPanel.findViewById(R.id.toggleTts);
		ttsToggleButton.setImageResource(R.drawable.ic_human);

		infoButton = slidingPanel.findViewById(R.id.infoButton);
		infoButton.setImageResource(android.R.drawable.ic_dialog_info);
		infoView = slidingPanel.findViewById(R.id.info);
		descriptionScrollView = slidingPanel.findViewById(R.id.descriptionScrollView);

		audioPlayerView = slidingPanel.findViewById(R.id.audioPlayer);
		ttsPlayerView = slidingPanel.findViewById(R.id.ttsPlayer);

		// Two slide listeners are added, with codes 0 and 1. The second one is added only after
		// the player callback registration.
		slidingPanel.addPanelSlideListener(new PlayerStateHandler(this, 0));

		ttsToggleButton.setOnClickListener(new PlayerControlClickListener(this, 0));

		// Audio state events go to the code-0 listener and play events go to the code-1 listener.
		EventBus.getInstance().addListener(AudioStateEvent.class, playerEventListener);
		EventBus.getInstance().addListener(AudioPlayEvent.class, ttsEventListener);

		// Must run after host.filterLayout is set above, because a playing PoiPlayer makes that
		// layout visible.
		updatePlayButton();

		audioPlayButton.setOnClickListener(new PlayerControlClickListener(this, 1));

		// The shared player's callback list is created lazily, so the first panel that is built
		// initialises it.
		PoiPlayer instance = PoiPlayer.INSTANCE;
        if (instance.stateCallbacks == null) {
            instance.stateCallbacks = new ArrayList<>();
        }

        // playbackListener is already non-null here because field initialisers run before the
        // constructor body.
        instance.stateCallbacks.add(playbackListener);

		slidingPanel.addPanelSlideListener(new PlayerStateHandler(this, 1));
	}

	/**
	 * Added to PoiPlayer's stateCallbacks in the constructor.
	 */
	public final ActionDispatcher playbackListener=new ActionDispatcher(this,0);

	/**
	 * Detaches the drawable from each thumbnail's picture view and then removes all rows. showPoi
	 * calls it before adding the thumbnails of the new POI.
	 */
	public final void clearImages() {
		for (int i=0,s=imagesList.getChildCount();i<s;i++) {
			View v=imagesList.getChildAt(i);
			ImageView imageView = v.findViewById(R.id.picture);
			imageView.setImageDrawable(null);
			imageView.destroyDrawingCache();
		}
		imagesList.removeAllViews();
	}

	/**
	 * Walks the filter tree depth first. Each option whose groups contain the POI id gets an
	 * ImageView at imageViews[iconCount], and then its child items are searched the same way. For
	 * example, a matching parent with two matching children fills slots 0, 1 and 2 in that order.
	 * When the POI has no title, each match sets the header to that option's title, so the last
	 * match wins.
	 */
	public final void fillIcons(List<FilterOption> list, ImageView[] imageViews, PoiItem poiItem, LinearLayout.LayoutParams layoutParams) {
		// the icon array holds at most 30 entries
		if (iconCount> 29)
			return;
		for (FilterOption item : list) {
			// Checked again inside the loop because recursive calls also advance iconCount.
			if (iconCount> 29)
				break;
			if(item.groups.contains(poiItem.poi.getId())){
				imageViews[iconCount] = new ImageView(context);
				imageViews[iconCount].setImageDrawable(item.loadImage(imageViews[iconCount], null));
				if (poiItem.poi.getTitle() == null || poiItem.poi.getTitle().isEmpty()) {
					setHeaderTitle(item.title);
				}

				// The option title is kept as the icon view's tag.
				imageViews[iconCount].setTag(item.title);
				imageViews[iconCount].setLayoutParams(layoutParams);

				imageViews[iconCount].setOnClickListener(new ClickDispatcher(this, 6));
				iconCount++;
			}
			fillIcons(item.getItems(), imageViews, poiItem, layoutParams);
		}
	}

	/**
	 * Starts from 22. screenSize 2 gives 26 and screenSize 1 gives 24. Otherwise a title longer
	 * than 30 characters in portrait drops to 19. TextView.setTextSize reads the value as scaled
	 * pixels.
	 */
	public final void setHeaderTitle(String title) {
		float textSize = 22;
		if (AGActionBarActivity.screenSize == 2) {
			textSize += 4;
		} else if (AGActionBarActivity.screenSize == 1) {
			textSize += 2;
		} else if (title != null && title.length() > 30 && host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			textSize -= 3;
		}

		headerView.setTextSize(textSize);
		headerView.setText(title);
	}

	/**
	 * Refills every part of the panel for poiItem. state is the requested panel state, and
	 * showPrev and showNext control the neighbour buttons. Click listeners are replaced on each
	 * call and bound to this poiItem.
	 */
	public final void showPoi(PoiItem poiItem, PanelState state, boolean showPrev, boolean showNext) {
		poiId = poiItem.poi.getId();
		boolean isFavorite = FavoritesHelper.isFavorite(poiId);
		favoriteButton.setImageResource(isFavorite ? R.drawable.ic_star_24px_wrapper : R.drawable.ic_star_border_24px_wrapper);
		// A new listener bound to this poiItem replaces the one from the previous POI.
		favoriteButton.setOnClickListener(new PoiActionClickListener(this, poiItem, 2));

		// Hidden first and shown again at the end only if PoiPlayer is playing.
		host.filterLayout.setVisibility(View.GONE);

		setHeaderTitle(poiItem.poi.getTitle());

		String textString = poiItem.poi.getBody();
		CharSequence text = null;
		if (textString != null) {
			text = Html.fromHtml(textString);
			if (text != null) {
				// drop trailing whitespace left by the HTML conversion
				int end = text.length() - 1;
				int limit = 0;
				// Example: "Hello\n " has length 7, so end starts at 6 and stops at 4, and
				// subSequence(0, 5) yields "Hello". All-whitespace text ends with end = -1 and
				// becomes empty, which the check below then hides.
				while (end >= limit && Character.isWhitespace(text.charAt(end))) {
					end--;
				}
				text = text.subSequence(0, end + 1);
			}
		}

		// Empty text hides the view and also clears it, so content from a previous POI does not
		// remain.
		if (text != null && !text.toString().isEmpty()) {
			descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setLinksClickable(true);
			// The static appContext is set to the host before the shared link handler becomes the
			// movement method.
			ContextLinkHandler.appContext = host;
			descriptionView.setMovementMethod(ContextLinkHandler.instance);
			descriptionView.setText(text);
			descriptionView.setTextColor(Color.WHITE);
			descriptionView.setLinkTextColor(host.getResources().getColor(R.color.color_blue_true));
		} else {
			descriptionView.setVisibility(View.GONE);
			descriptionView.setText("");
		}

		// The long body goes through the same trimming and show-or-hide steps as the short body.
		textString = poiItem.poi.getBodyLong();
		text = null;
		if (textString != null) {
			text = Html.fromHtml(textString);
			if (text != null) {
				int end = text.length() - 1;
				int limit = 0;
				while (end >= limit && Character.isWhitespace(text.charAt(end))) {
					end--;
				}
				text = text.subSequence(0, end + 1);
			}
		}
		if (text != null && !text.toString().isEmpty()) {
			longDescriptionView.setVisibility(View.VISIBLE);
			longDescriptionView.setLinksClickable(true);
			ContextLinkHandler.appContext = host;
			longDescriptionView.setMovementMethod(ContextLinkHandler.instance);
			longDescriptionView.setText(text);
			longDescriptionView.setTextColor(Color.WHITE);
			longDescriptionView.setLinkTextColor(host.getResources().getColor(R.color.color_blue_true));
		} else {
			longDescriptionView.setVisibility(View.GONE);
			longDescriptionView.setText("");
		}

		// The details view is shown and filled only when the POI has a contact.
		Contact contact = poiItem.poi.getContact();
		if (contact != null && detailsView != null) {
			detailsView.setVisibility(View.VISIBLE);
			detailsView.setInfo(contact);
		} else {
			detailsView.setVisibility(View.GONE);
		}


		View ttsPlayerView=this.ttsPlayerView;
		View audioPlayerView=this.audioPlayerView;
		View audioPlayButton=this.audioPlayButton;

		// Destination language "ar" hides both players and the play button, whatever the POI.
		String language = AppPreferences.sInstance.getDestinationLanguage();

		if (language.equals("ar")) {
			ttsPlayerView.setVisibility(View.GONE);
			audioPlayerView.setVisibility(View.GONE);
			audioPlayButton.setVisibility(View.GONE);
		} else {
			// The play button shows only for the audio view type. When audio files exist the audio
			// player is used, and otherwise the TTS player is; each is visible only for the audio
			// view type. The TTS toggle is hidden in both branches.
			PoiViewType viewType = poiItem.poi.getViewType();

			if (viewType != null && viewType.equals(PoiViewType.audio)) {
				audioPlayButton.setVisibility(View.VISIBLE);
			} else {
				audioPlayButton.setVisibility(View.GONE);
			}

			if (poiItem.poi.getAudioFiles() != null && poiItem.poi.getAudioFiles().size() != 0) {
				if (viewType != null && viewType.equals(PoiViewType.audio)) {
					audioPlayerView.setVisibility(View.VISIBLE);
				} else {
					audioPlayerView.setVisibility(View.GONE);
				}

				ttsPlayerView.setVisibility(View.GONE);
				ttsToggleButton.setVisibility(View.GONE);
				ttsToggleButton.setImageResource(R.drawable.ic_human);
			} else {
				if (viewType != null && viewType.equals(PoiViewType.audio)) {
					ttsPlayerView.setVisibility(View.VISIBLE);
				} else {
					ttsPlayerView.setVisibility(View.GONE);
				}


				audioPlayerView.setVisibility(View.GONE);
				ttsToggleButton.setVisibility(View.GONE);
			}
		}

		List<Drawable[]> images;
		List<String> imageInfos;

		LinkedList<Drawable> videoThumbs = new LinkedList<>();

        images = new ArrayList<>();
        imageInfos = new ArrayList<>();

        // Maps destination id to a view mode string; a missing entry counts as online.
        HashMap<String, String> modes = AppPreferences.sInstance.getStringMap("citiesViewMode");
        // local images and icons are hidden when the destination is viewed online
        boolean online_only = false;
        // Example: with the network available and the mode absent or "online", online_only is
        // true, so images, video thumbnails and category icons are all skipped. When offline, or
        // with any other mode, they are shown.
        if (!NetworkUtils.isOffline() && (modes.get(AppPreferences.sInstance.getDestinationId()) == null || modes.get(AppPreferences.sInstance.getDestinationId()).equals("online"))){
            online_only = true;
        }
        if (!online_only) {
            // Each entry is an array of drawables indexed by ImageFilter ordinal. imageInfos is
            // read with the same index x as images.
            images = AppData.getInstance().getImages(poiItem, AppData.ImageFilter.MOBILE, Integer.MAX_VALUE);
			imageInfos = AppData.getInstance().getImageInfos(poiItem);
			for (VideoFile file : poiItem.poi.getVideoFiles()) {
				videoThumbs.add(AppData.getInstance().getVideoThumbnail(file.getThumbnail()));
			}
		}

		View.OnClickListener onImageClickListener = new PoiActionClickListener(this, poiItem, 3);

		// Old rows are removed before new ones are added, so thumbnails never pile up across POIs.
		clearImages();
		if (online_only) {
			imagesScrollView.setVisibility(View.GONE);
		} else {
			imagesScrollView.setVisibility(View.VISIBLE);
			imagesScrollView.scrollTo(0, 0);
		}
		// x indexes thumbnails across both loops. With 3 images and 2 videos the tags are 0, 1, 2
		// and then 3, 4.
		int x = 0;
		if (images != null) {
			for (Drawable[] image : images) {
				View imageElement = inflater.inflate(R.layout.poi_image_list_item, null);

				TextView information = imageElement.findViewById(R.id.information);
				String info = imageInfos.get(x);
				if (information != null && info != null) {
					information.setVisibility(View.VISIBLE);
					information.setOnClickListener(new androidx.appcompat.widget.c_2(2, this, info));
				}

				ImageView picture = imageElement.findViewById(R.id.picture);
				// Only on screenSize 0, in portrait, with exactly one image and no video
				// thumbnails, the picture is stretched to the full display width with FIT_XY and
				// no padding. Every other case keeps the sizes from the layout.
				if (AGActionBarActivity.screenSize == 0) {
					if (images.size() == 1) {
						if (videoThumbs.isEmpty()) {
							if (host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                LinearLayout.LayoutParams layoutParams =
                                        new LinearLayout.LayoutParams(AGActionBarActivity.displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imagesScrollView.setLayoutParams(layoutParams);

                                FrameLayout.LayoutParams iNParams1 =
                                        new FrameLayout.LayoutParams(AGActionBarActivity.displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);

                                imagesList.setLayoutParams(iNParams1);

                                LinearLayout.LayoutParams iNParams =
                                        new LinearLayout.LayoutParams(AGActionBarActivity.displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
                                FrameLayout iFLParams = (FrameLayout) imageElement.findViewById(R.id.pictureFL);
                                iFLParams.setPadding(0, 0, 0, 0);
                                iFLParams.setLayoutParams(iNParams);

                                iNParams1 =
                                        new FrameLayout.LayoutParams(AGActionBarActivity.displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
                                picture.setScaleType(ImageView.ScaleType.FIT_XY);
                                picture.setLayoutParams(iNParams1);
                            }
                        }

                    }
                }

				// Takes the MOBILE variant out of the per-filter drawable array.
				picture.setImageDrawable(image[AppData.ImageFilter.MOBILE.ordinal()]);
				picture.setClickable(true);
				picture.setFocusable(true);
				picture.setForeground(host.getResources().getDrawable(R.drawable.ripple_effect_4, null));
				picture.setTag(x);
				picture.setOnClickListener(onImageClickListener);

				// Image rows hide the video badge; the video loop below shows it.
				View imageView = imageElement.findViewById(R.id.videoIcon);
				imageView.setVisibility(View.GONE);

				imagesList.addView(imageElement);
				x++;
			}
			// Clears the list once its drawables have been set on views.
			images.clear();
		}

		for (Drawable img : videoThumbs) {
			View imageElement = inflater.inflate(R.layout.poi_image_list_item, null);
			ImageView picture = imageElement.findViewById(R.id.picture);
			picture.setImageDrawable(img);
			picture.setTag(x);
			picture.setOnClickListener(onImageClickListener);

			View imageView = imageElement.findViewById(R.id.videoIcon);
			imageView.setVisibility(View.VISIBLE);

			imagesList.addView(imageElement);
			x++;
		}

		videoThumbs.clear();

		poiItem.poi.getId();
		RelativeLayout iQPW = host.findViewById(R.id.iconsLLPanelWrapper);
		if (online_only) {
			iQPW.setVisibility(View.GONE);

		} else {
			iQPW.setVisibility(View.VISIBLE);
			iconsPanel.removeAllViews();
			iconsPanel.removeAllViewsInLayout();
			// Reset before fillIcons so that slots for this POI start at 0.
			iconCount = 0;

			ImageView[] images2 = new ImageView[30];
			LinearLayout.LayoutParams iparams;
			int pix;
			// Example with slider_image_height of 240 px: on screenSize 0, size is 80, pix is 10,
			// margins are 10 on each side and iconSpacing is 100. Otherwise size is 120, pix is
			// 20, margins are 10 and iconSpacing is 140.
			if (AGActionBarActivity.screenSize == 0) {
				float size = AGApplication.instance.getResources().getDimension(R.dimen.slider_image_height) / 3;
				pix = (int) Math.floor(size / 8);

				iparams = new LinearLayout.LayoutParams((int) size, (int) size);
				iparams.leftMargin = pix;
				iparams.rightMargin = pix;
				iconSpacing = pix + pix + (int) size;
			} else {
				float size = AGApplication.instance.getResources().getDimension(R.dimen.slider_image_height) / 2;
				pix = (int) Math.floor(size / 6);

				iparams = new LinearLayout.LayoutParams((int) size, (int) size);
				iparams.leftMargin = pix / 2;
				iparams.rightMargin = pix / 2;
				iconSpacing = pix + (int) size;
			}

			iQPW = host.findViewById(R.id.iconsLLPanelWrapper);
			LinearLayout.LayoutParams iQPW_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The wrapper's top margin is twice the icon margin unit pix.
			iQPW_params.topMargin = pix * 2;
			iQPW.setLayoutParams(iQPW_params);

			fillIcons(BasePoiActivity.getFilterMenuItems(), images2, poiItem, iparams);
			// Copies the filled slots, 0 to iconCount - 1, into the icon row in the order
			// fillIcons found them.
			for(x = 0; x < iconCount; x++) {
				try {
					iconsPanel.addView(images2[x]);
				} catch (Exception ignored) {

				}
			}

			ActivityHelper act = host;
			DisplayMetrics metrics = act.getResources().getDisplayMetrics();

            // Screen width minus 40 dp. For example, 1080 px at density 3 gives 960.
            int panelWidth = metrics.widthPixels - (int) (40 * metrics.density);

            ImageView prev = act.findViewById(R.id.iconsLLPanelLeftArrow);
            ImageView next = act.findViewById(R.id.iconsLLPanelRightArrow);

			// scroll arrows are only needed when the icons do not fit
			boolean goneFlag = panelWidth > iconCount * iconSpacing;

			prev.setVisibility((goneFlag ? View.GONE : View.VISIBLE));
			next.setVisibility((goneFlag ? View.GONE : View.VISIBLE));

			ImageView iQPLA = (ImageView) host.findViewById(R.id.iconsLLPanelLeftArrow);
			ImageView iQPRA = (ImageView) host.findViewById(R.id.iconsLLPanelRightArrow);
			// The host activity receives the touches on both arrows.
			iQPLA.setOnTouchListener(host);
			iQPRA.setOnTouchListener(host);
		}

		// A non-empty board is rendered from HTML into infoView. Otherwise the info button and
		// view are hidden and the text is cleared.
		if (poiItem.poi.getBoard() != null && !poiItem.poi.getBoard().isEmpty()) {
			infoButton.setVisibility(View.VISIBLE);
			Spanned spannedString = Html.fromHtml(poiItem.poi.getBoard());
			infoView.setInfo(spannedString);
			infoView.setVisibility(View.VISIBLE);
		} else {
			infoButton.setVisibility(View.GONE);
			infoView.setVisibility(View.GONE);
			infoView.setInfo("");
		}

		prevButton.setVisibility((showPrev ? View.VISIBLE : View.GONE));
		nextButton.setVisibility((showNext ? View.VISIBLE : View.GONE));


		// Next uses code 0 and prev uses code 1, both bound to the current poiItem.
		nextButton.setOnClickListener(new PoiActionClickListener(this, poiItem, 0));
		prevButton.setOnClickListener(new PoiActionClickListener(this, poiItem, 1));

		PanelState currentPanelState = panelLayout.getPanelState();
		// Ranks states from hidden to expanded: a panel already in a higher state is left as it
		// is.
		if (panelRank(currentPanelState) < panelRank(state))
			panelLayout.setPanelState(state);

		// Each newly shown POI starts with its description scrolled to the top.
		descriptionScrollView.scrollTo(0, 0);
		if (PoiPlayer.INSTANCE.isPlaying()) {
			host.filterLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Any state not listed, such as DRAGGING, ranks 4, so showPoi never changes a panel that is
	 * mid-drag. Example: COLLAPSED (1) asked for ANCHORED (2) is raised, while EXPANDED (3) asked
	 * for COLLAPSED (1) stays expanded.
	 */
	private static int panelRank(PanelState s) {
		switch (s) {
			case HIDDEN: return 0;
			case COLLAPSED: return 1;
			case ANCHORED: return 2;
			case EXPANDED: return 3;
			default: return 4;
		}
	}

	/**
	 * Playing shows the pause icon and the filter layout, while free or paused shows the play
	 * icon. Any other player state leaves the icon as it is, and this method never hides the
	 * filter layout.
	 */
	public final void updatePlayButton() {
		PoiPlayer instance2 = PoiPlayer.INSTANCE;
		if (instance2.isPlaying()) {
			audioPlayButton.setImageResource(R.drawable.ic_pause_24px_wrapper);
			host.filterLayout.setVisibility(View.VISIBLE);
		} else if (instance2.isFree() || instance2.isPaused()) {
			audioPlayButton.setImageResource(R.drawable.ic_play_arrow_24px_wrapper);
		}
	}
}
