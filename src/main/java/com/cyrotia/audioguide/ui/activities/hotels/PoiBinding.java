package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.audio2.PoiPlayer;
import app.adapter.EventBus;
import compat.DrawableLoader;
import app.ui.ActionDispatcher;
import events.AudioPlayEvent;
import events.AudioStateEvent;
import app.events.ShowMapEvent;
import app.guide.PoiItem;
import app.transport.LinkClickHandler;
import app.log.Logger2;
import environment.NetworkUtils;
import app.prefs.AppPreferences;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.AudioPlayerView;
import com.cyrotia.audioguide.ui.components.MyScrollView;
import com.cyrotia.audioguide.ui.components.TTSPlayerView;
import com.cyrotia.audioguide.ui.components.hotels.DetailsView;
import com.cyrotia.audioguide.ui.components.hotels.InfoView;
import com.cyrotia.audioguide.ui.components.hotels.PdfAttachmentsView;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.contact.Contact;
import com.vontobelcoaching.guide.R;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PoiBinding {

    public final HotelInfoPOIActivity activity;
    public final HotelVoiceModeListener onAudioStateListener = new HotelVoiceModeListener(this, 0);
    public final HotelVoiceModeListener onTtsStateListener = new HotelVoiceModeListener(this, 1);
    public final ActionDispatcher onMediaChangedListener = new ActionDispatcher(this, 1);
    public final LayoutInflater inflater;
    public final String poiId;
    public final PoiItem poiItem;
    public final ImageButton favoriteButton;
    public final TextView descriptionView;
    public final LinearLayout dotsLayout;
    public final TextView longDescriptionView;
    public final HorizontalScrollView imagesScrollView;
    public final LinearLayout imagesContainer;
    public final MyScrollView descriptionScrollView;
    public final DetailsView detailsView;
    public final PdfAttachmentsView pdfAttachmentsView;
    public final InfoView infoView;
    public final LinearLayout audioPanel;
    public final AudioPlayerView audioPlayerView;
    public final TTSPlayerView ttsPlayerView;
    public final ImageButton ttsToggleButton;
    public final boolean isOnlineMode;

    public PoiBinding(
            HotelInfoPOIActivity activity, androidx.fragment.app.FragmentActivity lifecycleOwner,
            ViewGroup view, String poiId, PoiItem poiItem) {
        this.activity = activity;
        inflater = LayoutInflater.from(lifecycleOwner);
        this.poiId = poiId;
        this.poiItem = poiItem;
        favoriteButton = view.findViewById(R.id.favoriteButton);
        // A user favourite hides the button entirely. The star icon is still set from isFavorite
        // either way.
        if (FavoritesHelper.isUserFavorite(poiId)) {
            favoriteButton.setVisibility(View.GONE);
        }
        favoriteButton.setImageResource(FavoritesHelper.isFavorite(poiId) ? R.drawable.ic_star_24px_wrapper : R.drawable.ic_star_border_24px_wrapper);
        descriptionView = view.findViewById(R.id.htmlDescription);
        dotsLayout = view.findViewById(R.id.dots_LL);

        longDescriptionView = view.findViewById(R.id.htmlLongDescription);
        imagesScrollView = view.findViewById(R.id.imagesScrollView);
        imagesContainer = view.findViewById(R.id.imagesList);
        descriptionView.setBackgroundColor(Color.TRANSPARENT);
        longDescriptionView.setBackgroundColor(Color.TRANSPARENT);

        descriptionScrollView = view.findViewById(R.id.descriptionScrollView);
        detailsView = view.findViewById(R.id.details);
        // The details view is optional in this layout, and every later use checks it for null.
        if (detailsView != null) {
            detailsView.setContext(activity);
        }
        // Unlike the other views, this one is looked up in the activity, not in the given view.
        pdfAttachmentsView = activity.findViewById(R.id.pdfView);
        infoView = view.findViewById(R.id.info);
        audioPanel = view.findViewById(R.id.audioPanel);
        audioPlayerView = view.findViewById(R.id.audioPlayer);
        ttsPlayerView = view.findViewById(R.id.ttsPlayer);
        ttsToggleButton = view.findViewById(R.id.toggleTts);
        ttsToggleButton.setOnClickListener(new androidx.appcompat.widget.c_2(9, this, activity));
        imagesScrollView.setOnTouchListener(new HotelTouchListener(this, 3));

        // Each new binding adds its own listeners to the bus and to the player's shared callback
        // list. Constructing twice registers both sets.
        EventBus.getInstance().addListener(AudioStateEvent.class, onAudioStateListener);
        EventBus.getInstance().addListener(AudioPlayEvent.class, onTtsStateListener);
        PoiPlayer player = PoiPlayer.INSTANCE;
        // The callback list is created lazily on the shared player instance and is then appended
        // to by every binding.
        if (player.stateCallbacks == null) {
            player.stateCallbacks = new ArrayList<>();
        }
        player.stateCallbacks.add(onMediaChangedListener);

        // When the network is reachable, isOnlineMode is always false. When offline, it follows
        // the stored view mode for the current destination: true only for "online", or true when
        // no mode is stored. True hides the image strip, and bindPoi then loads no images.
        HashMap citiesMode = AppPreferences.sInstance.getStringMap("citiesViewMode");
        boolean onlineMode;
        if (!NetworkUtils.isOnline()) {
            if (citiesMode.get(AppPreferences.sInstance.getDestinationId()) != null) {
                String viewMode = (String) citiesMode.get(AppPreferences.sInstance.getDestinationId());
                Objects.requireNonNull(viewMode);
                onlineMode = viewMode.equals("online");
            } else {
                onlineMode = true;
            }
        } else {
            onlineMode = false;
        }
        isOnlineMode = onlineMode;
        if (isOnlineMode) {
            imagesScrollView.setVisibility(View.GONE);
        } else {
            imagesScrollView.setVisibility(View.VISIBLE);
        }

        // This only makes the panel visible and never hides it.
        if (PoiPlayer.INSTANCE.isPlaying()) {
            audioPanel.setVisibility(View.VISIBLE);
        }
        // A failure reading the audio files is logged, and the players keep their layout
        // visibility. The TTS toggle is hidden in both branches.
        try {
            if (poiItem.poi.getAudioFiles() == null || poiItem.poi.getAudioFiles().size() == 0) {
                ttsPlayerView.setVisibility(View.VISIBLE);
                audioPlayerView.setVisibility(View.GONE);
                ttsToggleButton.setVisibility(View.GONE);
            } else {
                audioPlayerView.setVisibility(View.VISIBLE);
                ttsPlayerView.setVisibility(View.GONE);
                ttsToggleButton.setVisibility(View.GONE);
                ttsToggleButton.setImageResource(R.drawable.ic_human);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoPOIActivity", "Exception!!!", e);
        }

        descriptionView.setTextIsSelectable(true);
        descriptionView.setFocusable(true);
        descriptionView.setLongClickable(true);
        longDescriptionView.setTextIsSelectable(true);
        longDescriptionView.setFocusable(true);
        longDescriptionView.setLongClickable(true);
    }

    /**
     * This can run again on the same binding. Images and dots are rebuilt from scratch, but each
     * call adds another scroll-changed and global-layout listener. activity.hasLinks is only ever
     * set to true here, so once true it stays true for later binds.
     */
    public static void bindPoi(PoiBinding binding, PoiItem poiItem) {
        HotelInfoPOIActivity activity = binding.activity;
        // All dp-to-pixel conversions below read this static, so it must be set first. At density
        // 2.0, 12dp of padding becomes 24px. The cast truncates, so 12dp at density 1.5 gives
        // 18px.
        AGActionBarActivity.displayMetrics = activity.getResources().getDisplayMetrics();

        Poi poi = poiItem.poi;
        activity.titleView.setText(activity.activityTitle);
        if (activity.headerTextView != null) {
            float headerSize;
            if (activity.isDarkTheme) {
                // Only screenSize values 2 and 1 get larger text and padding. The dark theme
                // leaves header padding untouched, and any other light-theme value keeps 22 and
                // the 12dp padding set just below.
                if (AGActionBarActivity.screenSize == 2) {
                    headerSize = 28;
                } else {
                    headerSize = 22;
                }
            } else {
                int horizontalPadding = (int) (12 * AGActionBarActivity.displayMetrics.density);
                int verticalPadding = (int) (12 * AGActionBarActivity.displayMetrics.density);
                activity.headerTextView.setPadding(horizontalPadding, verticalPadding,
                        0, verticalPadding);
                headerSize = 22;

                if (AGActionBarActivity.screenSize == 2) {
                    headerSize = 26;
                    activity.headerTextView.setPadding((int) (22 * AGActionBarActivity.displayMetrics.density),
                            (int) (22 * AGActionBarActivity.displayMetrics.density),
                            (int) (8 * AGActionBarActivity.displayMetrics.density),
                            (int) (26 * AGActionBarActivity.displayMetrics.density));
                } else if (AGActionBarActivity.screenSize == 1) {
                    headerSize = 24;
                    activity.headerTextView.setPadding((int) (14 * AGActionBarActivity.displayMetrics.density),
                            (int) (14 * AGActionBarActivity.displayMetrics.density),
                            (int) (6 * AGActionBarActivity.displayMetrics.density),
                            (int) (14 * AGActionBarActivity.displayMetrics.density));
                }
            }
            activity.headerTextView.setTextSize(headerSize);
            activity.headerTextView.setText(poi.getTitle());
        }
        activity.fitTitleText();

        String body = poi.getBody();
        CharSequence description = "";
        CharSequence html;
        // Trailing whitespace is cut so the view has no blank tail, such as the newlines
        // Html.fromHtml leaves after block tags. For example, "Hi\n\n" gives j = 2 and "Hi". A
        // body of only whitespace becomes empty, and the view is then hidden.
        if (body != null && (html = Html.fromHtml(body)) != null) {
            description = html;
            int j = description.length();
            while (j - 1 >= 0 && Character.isWhitespace(description.charAt(j - 1))) {
                j--;
            }
            description = description.subSequence(0, j);
        }
        // description is never null here. Only an empty result hides the view and clears its text.
        if (description != null && !description.toString().isEmpty()) {
            binding.descriptionView.setVisibility(View.VISIBLE);
            binding.descriptionView.setLinksClickable(true);
            binding.descriptionView.setMovementMethod(LinkClickHandler.getSharedInstance());
            // The link handler is one shared instance, so its flags are reset before it serves
            // this text.
            LinkClickHandler.getSharedInstance().hotelItem = false;
            LinkClickHandler.getSharedInstance().pushHistoryKey = null;
            binding.descriptionView.setText(description);
            // The dark theme gets black text and the other theme white.
            if (activity.isDarkTheme) {
                binding.descriptionView.setTextColor(Color.BLACK);
            } else {
                binding.descriptionView.setTextColor(Color.WHITE);
            }
            binding.descriptionView.setLinkTextColor(activity.getResources().getColor(R.color.color_blue_true));
            // Other screen sizes keep the layout's text size and padding.
            if (AGActionBarActivity.screenSize == 2) {
                binding.descriptionView.setTextSize(22);
                binding.descriptionView.setPadding((int) (24 * AGActionBarActivity.displayMetrics.density),
                        (int) (20 * AGActionBarActivity.displayMetrics.density),
                        (int) (24 * AGActionBarActivity.displayMetrics.density),
                        0);
            } else if (AGActionBarActivity.screenSize == 1) {
                binding.descriptionView.setTextSize(20);
                binding.descriptionView.setPadding((int) (20 * AGActionBarActivity.displayMetrics.density),
                        (int) (20 * AGActionBarActivity.displayMetrics.density),
                        (int) (20 * AGActionBarActivity.displayMetrics.density),
                        0);
            }
        } else {
            binding.descriptionView.setVisibility(View.GONE);
            binding.descriptionView.setText("");
        }

        String bodyLong = poi.getBodyLong();
        CharSequence longDescription = "";
        CharSequence longHtml;
        if (bodyLong != null && (longHtml = Html.fromHtml(bodyLong)) != null) {
            longDescription = longHtml;
            int j = longDescription.length();
            while (j - 1 >= 0 && Character.isWhitespace(longDescription.charAt(j - 1))) {
                j--;
            }
            longDescription = longDescription.subSequence(0, j);
        }

        if (longDescription != null && !longDescription.toString().isEmpty()) {
            binding.longDescriptionView.setVisibility(View.VISIBLE);
            binding.longDescriptionView.setLinksClickable(true);
            binding.longDescriptionView.setMovementMethod(LinkClickHandler.getSharedInstance());
            LinkClickHandler.getSharedInstance().hotelItem = false;
            LinkClickHandler.getSharedInstance().pushHistoryKey = null;
            binding.longDescriptionView.setText(longDescription);
            if (activity.isDarkTheme) {
                binding.longDescriptionView.setTextColor(Color.BLACK);
            } else {
                binding.longDescriptionView.setTextColor(Color.WHITE);
            }
            binding.longDescriptionView.setLinkTextColor(activity.getResources().getColor(R.color.color_blue_true));
            if (AGActionBarActivity.screenSize == 2) {
                // The long description changes text size only, never padding.
                binding.longDescriptionView.setTextSize(22);
            } else if (AGActionBarActivity.screenSize == 1) {
                binding.longDescriptionView.setTextSize(20);
            }
        } else {
            binding.longDescriptionView.setVisibility(View.GONE);
            binding.longDescriptionView.setText("");
        }

        binding.updateContact(poi.getContact());
        // Web links, hashtags and mentions
        String[] regexp = {
                "([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])",
                "#[\\w]+",
                "@[\\w]+"
        };
        if (body != null) {
            for (int i = 0; i < 3; i++) {
                Matcher matcher = Pattern.compile(regexp[i]).matcher(body);
                if (matcher.find()) {
                    activity.hasLinks = true;
                    break;
                }
            }
        }
        // bodyLong is scanned only when the short body found nothing.
        if (!activity.hasLinks) {
            if (bodyLong != null) {
                for (int i = 0; i < 3; i++) {
                    Matcher matcher = Pattern.compile(regexp[i]).matcher(bodyLong);
                    if (matcher.find()) {
                        activity.hasLinks = true;
                        break;
                    }
                }
            }
        }
        // A non-empty web address in the contact also counts as a link.
        if (!activity.hasLinks && poi.getContact() != null && poi.getContact().getWeb() != null && !poi.getContact().getWeb().isEmpty()) {
            activity.hasLinks = true;
        }

        binding.updateAttachments(poi.getAttachments());

        List<String[]> imagesInfo = new ArrayList<>();
        List<String> infos = new ArrayList<>();
        // In online mode both lists stay empty, so the strip ends up with no images.
        if (!binding.isOnlineMode) {
            imagesInfo = AppData.getInstance().getImagesNames(
                    poiItem, AppData.ImageFilter.MOBILE,
                    20);
            // infos is read by the same index as imagesInfo, so it must have at least as many
            // entries as imagesInfo or infos.get throws. A null entry only hides that image's info
            // control.
            infos = AppData.getInstance().getImageInfos(poiItem);
        }

        // Old items and dots are cleared first so a rebind does not stack images or keep the dots
        // of an earlier item. The scroll is reset so the first image and the first dot line up.
        binding.clearImages();
        binding.imagesScrollView.scrollTo(0, 0);
        if (activity.isDarkTheme && binding.dotsLayout != null) {
            binding.dotsLayout.removeAllViews();
            binding.dotsLayout.setVisibility(View.GONE);
        }
        if (imagesInfo != null) {
            Drawable drawable;
            int imageInfoIndex = 0;
            for (String[] imageInfo : imagesInfo) {
                if (activity.isDarkTheme) {
                    View view = binding.inflater.inflate(
                            R.layout.poi_image_list_item_mgc, null
                    );
                    ImageView zoomIcon = view.findViewById(
                            R.id.zoomIcon);

                    // The zoom icon is a square twice the dimen. A 20px dimen gives 40px.
                    int zoomRadius = (int) activity.getResources().getDimension(
                            R.dimen.slider_image_height_2) * 2;
                    FrameLayout.LayoutParams zoomLayoutParams = new FrameLayout.LayoutParams(
                            zoomRadius, zoomRadius);

                    zoomLayoutParams.rightMargin = (int) (8 * AGActionBarActivity.displayMetrics.density);
                    if (AGActionBarActivity.screenSize == 2) {
                        zoomLayoutParams.rightMargin = (int) (16 * AGActionBarActivity.displayMetrics.density);
                    }

                    zoomLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                    zoomIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                    zoomIcon.setLayoutParams(zoomLayoutParams);

                    ImageView info = view.findViewById(R.id.infoIcon);
                    final String imageInfoContent = infos.get(imageInfoIndex);
                    if (info != null && imageInfoContent != null) {
                        info.setVisibility(View.VISIBLE);
                        int height = (int) (1.4F * activity.getResources().getDimension(
                                R.dimen.slider_image_height_2));
                        FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(height, height);

                        // This places the info icon to the left of the zoom icon: its right margin
                        // is the zoom width plus twice the zoom margin. At density 2 on screenSize
                        // 2, that is 40 + 2*32 = 104px. Its size is 1.4 times the dimen (20px
                        // gives 28px), lifted by 22% of that size (6px).
                        infoParams.rightMargin = 2 * zoomLayoutParams.rightMargin + zoomRadius;
                        infoParams.bottomMargin = (int) (height * 0.22F);

                        infoParams.gravity = Gravity.END | Gravity.BOTTOM;
                        info.setScaleType(ImageView.ScaleType.FIT_XY);
                        info.setLayoutParams(infoParams);

                        info.setOnClickListener(new ImageInfoClickListener(binding, imageInfoContent, 0));
                    }

                    ImageView image = view.findViewById(R.id.picture);
                    ImageView shadowView;
                    // The LayoutParams class set on a view must match its parent's type. So this
                    // branch passes RelativeLayout params to the scroll view and the light branch
                    // passes LinearLayout params, each following its own layout. With one image in
                    // portrait, the scroll view, the container and the item frame all take the
                    // full screen width. In landscape everything keeps its layout sizes.
                    if (imagesInfo.size() == 1 && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        binding.imagesScrollView.setLayoutParams(new RelativeLayout.LayoutParams(AGActionBarActivity.displayMetrics.widthPixels,
                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                        binding.imagesContainer.setLayoutParams(new FrameLayout.LayoutParams(AGActionBarActivity.displayMetrics.widthPixels,
                                FrameLayout.LayoutParams.WRAP_CONTENT));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AGActionBarActivity.displayMetrics.widthPixels,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        FrameLayout pictureFrameLayout = view.findViewById(R.id.pictureFL);
                        pictureFrameLayout.setPadding(0, 0, 0, 0);
                        pictureFrameLayout.setLayoutParams(layoutParams);
                        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(AGActionBarActivity.displayMetrics.widthPixels,
                                (int) (activity.getResources().getDimension(R.dimen.slider_image_height_3)));
                        imageParams.bottomMargin = (int) activity.getResources().getDimension(R.dimen.slider_image_height_2);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.setLayoutParams(imageParams);
                    } else if (imagesInfo.size() > 1 && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(AGActionBarActivity.displayMetrics.widthPixels,
                                (int) (activity.getResources().getDimension(R.dimen.slider_image_height_3)));
                        imageParams.bottomMargin = (int) activity.getResources().getDimension(R.dimen.slider_image_height_2);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.setLayoutParams(imageParams);

                        shadowView = view.findViewById(R.id.shadow_IV);
                        if (shadowView != null) {
                            FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(AGActionBarActivity.displayMetrics.widthPixels,
                                    (int) (100 * AGActionBarActivity.displayMetrics.density));
                            shadowParams.gravity = Gravity.BOTTOM;
                            shadowParams.bottomMargin = (int) activity.getResources().getDimension(R.dimen.slider_image_height_2);
                            shadowView.setAdjustViewBounds(true);
                            shadowView.setLayoutParams(shadowParams);
                            shadowView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Each String[] is indexed by ImageFilter ordinal, so MOBILE.ordinal() picks
                    // that filter's name.
                    drawable = ResourceProvider.getInstance().getDrawableResourceByNameFromMedia2(
                            imageInfo[AppData.ImageFilter.MOBILE.ordinal()], image);
                    if (drawable != null) {
                        image.setImageDrawable(drawable);
                    }
                    image.setForeground(DrawableLoader.getDrawable(AGApplication.instance.getResources(),
                            R.drawable.ripple_effect_4, null));
                    zoomIcon.setForeground(DrawableLoader.getDrawable(
                            AGApplication.instance.getResources(), R.drawable.ripple_effect_5,
                            null));
                    // The tag and the listeners carry this item's position, which matches its
                    // index in both lists.
                    image.setTag(imageInfoIndex);
                    image.setOnClickListener(new ImageClickListener(binding, imageInfoIndex, 0));
                    zoomIcon.setOnClickListener(new ImageClickListener(binding, imageInfoIndex, 1));
                    binding.imagesContainer.addView(view);
                } else {
                    View view = binding.inflater.inflate(R.layout.poi_image_list_item, null);
                    TextView informationView = view.findViewById(R.id.information);
                    final String imageInfoContent = infos.get(imageInfoIndex);
                    if (informationView != null && imageInfoContent != null) {
                        informationView.setVisibility(View.VISIBLE);
                        informationView.setOnClickListener(new ImageInfoClickListener(binding, imageInfoContent, 1));
                    }

                    ImageView image = view.findViewById(R.id.picture);
                    // In this theme, the full-width single-image layout applies only when
                    // screenSize is 0.
                    if (AGActionBarActivity.screenSize == 0 && imagesInfo.size() == 1 && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        binding.imagesScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                                AGActionBarActivity.displayMetrics.widthPixels,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        binding.imagesContainer.setLayoutParams(new FrameLayout.LayoutParams(AGActionBarActivity.displayMetrics.widthPixels,
                                FrameLayout.LayoutParams.WRAP_CONTENT));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AGActionBarActivity.displayMetrics.widthPixels,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        FrameLayout pictureFrameLayout = view.findViewById(R.id.pictureFL);
                        pictureFrameLayout.setPadding(0, 0, 0, 0);
                        pictureFrameLayout.setLayoutParams(layoutParams);
                        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(AGActionBarActivity.displayMetrics.widthPixels,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.setLayoutParams(imageParams);
                    }
                    drawable = AppData.getInstance().getImageByName(
                            imageInfo[AppData.ImageFilter.MOBILE.ordinal()], image);
                    if (drawable != null) {
                        image.setImageDrawable(drawable);
                    }
                    image.setForeground(DrawableLoader.getDrawable(
                            AGApplication.instance.getResources(),
                            R.drawable.ripple_effect_4, null));
                    image.setTag(imageInfoIndex);
                    image.setOnClickListener(new ImageClickListener(binding, imageInfoIndex, 2));
                    View videoIcon = view.findViewById(R.id.videoIcon);
                    videoIcon.setVisibility(View.GONE);
                    binding.imagesContainer.addView(view);
                }
                imageInfoIndex++;
            }
            // Dots appear only in the dark theme and only with more than one image. Old dots are
            // removed first, so a rebind does not duplicate them.
            if (activity.isDarkTheme && binding.dotsLayout != null && imagesInfo.size() > 1) {
                binding.dotsLayout.setVisibility(View.VISIBLE);
                float imageHeight = activity.getResources().getDimension(R.dimen.slider_image_height_2);
                // For example, a 20px image dimen gives 26px of bottom padding and 12px dots.
                binding.dotsLayout.setPadding(0, 0, 0, (int) (imageHeight * 1.3F));
                binding.dotsLayout.removeAllViews();

                int dotSize = (int) (imageHeight * 0.6F);
                for (int i = 0; i < imagesInfo.size(); ++i) {
                    ImageView dot = new ImageView(activity);
                    dot.setImageResource(R.drawable.inactive_dot);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            dotSize, dotSize);
                    dot.setLayoutParams(layoutParams);
                    dot.setTag("" + i);
                    binding.dotsLayout.addView(dot, i);
                }

                binding.dotsLayout.requestLayout();

                int imageLayoutWidth = AGActionBarActivity.displayMetrics.widthPixels;
                // The first dot starts highlighted because the strip was scrolled to 0 above.
                // Later highlighting is driven by screen-width scroll steps.
                ImageView firstDot = (ImageView) binding.dotsLayout.getChildAt(0);
                firstDot.setColorFilter(Color.argb(255, 220, 56, 65));
                binding.imagesScrollView.getViewTreeObserver().addOnScrollChangedListener(
                        new ScrollIndicatorListener(imageLayoutWidth, 1, binding));
            }
            imagesInfo.clear();
        }

        String info = poi.getBoard();
        // A board that is only whitespace hides the info view and clears it.
        if (info != null && !poi.getBoard().trim().isEmpty()) {
            binding.infoView.setVisibility(View.VISIBLE);
            Pattern pattern = Pattern.compile("<\\s*.+[^>]*>(.*?)<\\s*/\\s*.+>");
            info = info.trim();
            // This normalises "<br />" to "<br/>" so one contains check covers both. For example,
            // "a<br />b" becomes "a<br/>b". Text that has a paired tag or a break is rendered as
            // HTML; anything else is shown as plain text.
            info = info.replace("<br />", "<br/>");
            if (pattern.matcher(info).find() || info.contains("<br/>")) {
                // API 24 and up go through a separate helper; older versions use the
                // single-argument Html.fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    binding.infoView.setInfo(Html.fromHtml(info, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    binding.infoView.setInfo(Html.fromHtml(info));
                }
            } else {
                binding.infoView.setInfo(info);
            }
            if (activity.isDarkTheme) {
                binding.infoView.setTextColor(Color.BLACK);
            }
            regexp = new String[]{
                    "([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])",
                    "#[\\w]+",
                    "@[\\w]+"
            };
            // The trimmed board source is scanned even when hasLinks is already true.
            for (int i = 0; i < 3; i++) {
                Matcher matcher = Pattern.compile(regexp[i]).matcher(info);
                if (matcher.find()) {
                    activity.hasLinks = true;
                    break;
                }
            }
        } else {
            binding.infoView.setVisibility(View.GONE);
            binding.infoView.setInfo("");
        }

        binding.descriptionScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new androidx.appcompat.view.menu.e_2(binding, 4));
    }

    /**
     * Every child must contain R.id.picture, which both item layouts use. Drawables are dropped
     * before the views are removed.
     */
    public void clearImages() {
        ImageView imageView;
        for (int i = 0; i < imagesContainer.getChildCount(); i++) {
            imageView = imagesContainer.getChildAt(i).findViewById(R.id.picture);
            imageView.setImageDrawable(null);
            imageView.destroyDrawingCache();
        }
        imagesContainer.removeAllViews();
    }

    /**
     * This dispatches the map event, then reads the player state one second later on the main
     * thread, without blocking it. Player states other than playing,
     * free or paused leave both icons as they are.
     */
    public void updatePlaybackIcon() {
        EventBus.getInstance().dispatch(new ShowMapEvent(poiId));
        imagesContainer.postDelayed(this::applyPlaybackIcon, 1000L);
    }

    private void applyPlaybackIcon() {

        if (PoiPlayer.INSTANCE.isPlaying()) {
            if (activity.gridMenu != null) {
                activity.gridMenu.setItemIcon(2, R.drawable.pause_128_grey);
                activity.gridMenu.adapter.notifyDataSetChanged();
                activity.gridMenu.itemList.setAdapter(activity.gridMenu.adapter);
            }
            activity.audioPlayButton.setImageResource(R.drawable.ic_pause_24px_wrapper);
        } else if (PoiPlayer.INSTANCE.isFree() || PoiPlayer.INSTANCE.isPaused()) {
            if (activity.gridMenu != null) {
                activity.gridMenu.setItemIcon(2, R.drawable.play_128_grey);
                activity.gridMenu.adapter.notifyDataSetChanged();
                activity.gridMenu.itemList.setAdapter(activity.gridMenu.adapter);
            }
            activity.audioPlayButton.setImageResource(R.drawable.ic_play_arrow_24px_wrapper);
        }
    }

    /**
     * Attachments are keyed by the activity's current POI id, not by this binding's poiId.
     */
    public void updateAttachments(List attachments) {
        PdfAttachmentsView pdfAttachmentsView = this.pdfAttachmentsView;
        if (attachments == null || attachments.isEmpty()) {
            pdfAttachmentsView.setVisibility(View.GONE);
        } else {
            pdfAttachmentsView.setVisibility(View.VISIBLE);
            pdfAttachmentsView.showAttachments(activity.currentPoiItem.poi.getId(), attachments);
        }
    }

    /**
     * The layout may lack the details view. A null contact hides it when it is present.
     */
    public void updateContact(Contact contact) {
        DetailsView detailsView = this.detailsView;
        if (contact == null || detailsView == null) {
            if (detailsView != null) {
                detailsView.setVisibility(View.GONE);
            }
        } else {
            detailsView.setVisibility(View.VISIBLE);
            detailsView.setInfo(contact);
            // These text views are looked up in the whole activity, so they are recoloured only if
            // present.
            if (activity.isDarkTheme) {
                TextView addressView = activity.findViewById(R.id.detailAddress);
                if (addressView != null) {
                    addressView.setTextColor(activity.getResources().getColor(R.color.color_grey));
                }
                TextView detailPhone = activity.findViewById(R.id.detailPhone);
                if (detailPhone != null) {
                    detailPhone.setTextColor(activity.getResources().getColor(R.color.color_grey));
                }
            }
        }
    }

    /**
     * Offline with a known destination, the map opens only when that destination's stored mode is
     * "100". A missing or different mode shows a toast and returns. Offline with no destination,
     * and any online case, go straight to the map.
     */
    public void openFastMap() {
        if (!NetworkUtils.isOnline()) {
            String destinationId = AppPreferences.sInstance.getDestinationIdOrNull();
            HashMap citiesMode = AppPreferences.sInstance.getStringMap("citiesViewMode");
            if (destinationId != null) {
                if (citiesMode.get(destinationId) == null) {
                    AGActionBarActivity.showToast(activity.getResources().getString(R.string.network_unavailable));
                    return;
                } else if (!Objects.requireNonNull((String) citiesMode.get(destinationId)).equals("100")) {
                    AGActionBarActivity.showToast(activity.getResources().getString(R.string.network_unavailable));
                    return;
                }
            }
        }
        Intent fastMapIntent = new Intent(activity, FastMapActivity.class);
        Bundle data = new Bundle();
        // The route id is always 0, and search_item is added only for search items.
        data.putInt("key_route_id", 0);
        if (activity.isSearchItem) {
            data.putBoolean("search_item", true);
        }
        data.putString("poiId", poiId);
        fastMapIntent.putExtras(data);
        activity.startActivity(fastMapIntent);
    }
}
