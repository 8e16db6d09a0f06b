/*
 * Binds a list of POI items to grid cards, picking a card layout per marker type and filling in
 * the title, distance, video icon, id label, image and image-info icon. The constructor takes one
 * network check, reads compact mode from preferences and computes the pixel padding once; every
 * later bind reuses these values. Marker type flows from getItemViewType into onCreateViewHolder,
 * which picks the layout, and into onBindViewHolder, which returns early for types 1, 8 and 6 and
 * fully binds everything else. Binds share mutable state: the reused addressBuilder,
 * firstBoundPosition, which is set on the first full bind, and gridWidth, which stays 0 until
 * something assigns it.
 */
package app.hotel.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.guide.PoiItem;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.ui.ZoomState;

import com.bumptech.glide.Glide;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIStaticGridActivity;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.util.Objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Grid adapter for the hotel info points of interest.
 */
public final class HotelInfoPoiGridAdapter extends RecyclerView.Adapter<PoiGridViewHolder> {
    /**
     * Backing list, read by position; its size is the item count and each item's marker type is
     * its view type.
     */
    public final List<PoiItem> items;
    /**
     * Its count sets how many positions, starting at firstBoundPosition, get the extra top margin
     * in the non-nd layout.
     */
    public final ZoomState zoomState;
    public final int layoutId;
    public final int backgroundColor;
    public final int textColor;
    public final Activity activity;
    /**
     * Maps a POI id to its display distance text; when null, the distance views are left
     * untouched.
     */
    public Map<String, String> distanceList;
    /**
     * Captured once in the constructor, so a connection change after construction does not change
     * layouts or image loading.
     */
    public final boolean isOnline;
    public final boolean isNdLayout;  // true when the grid_item_nd_mgc layout is used
    public final String mapMode;
    /**
     * Set only from preferences in the constructor; when true, images come from AppData instead of
     * the network and the no-network notice stays hidden.
     */
    public boolean compactMode;
    /**
     * Pixels to subtract from gridWidth to get the width available to a title in the nd layout.
     */
    public final int totalPadding;
    /**
     * Starts at -1 and is set once, to the first position that reaches the full bind path.
     */
    public int firstBoundPosition;
    /**
     * Reused for every bind to build the "city, street" caption, so it is cleared before each use.
     */
    public final StringBuilder addressBuilder;
    public final DisplayMetrics displayMetrics;
    /**
     * Width of the grid in pixels, used only for title shrinking; it is 0 until assigned from
     * outside.
     */
    public int gridWidth;

    /**
     * Stores the arguments, then derives the mode flags and padding that every later bind depends
     * on.
     */
    public HotelInfoPoiGridAdapter(Activity activity, List<PoiItem> items, ZoomState zoomState, int layoutId,
            HashMap<String, String> distanceByPoiId, int backgroundColor, int textColor, String mapMode) {
        this.items = items;
        this.zoomState = zoomState;
        this.layoutId = layoutId;
        this.distanceList = distanceByPoiId;
        this.activity = activity;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.mapMode = mapMode;
        this.isOnline = NetworkUtils.isOnline();
        this.compactMode = false;

        // Compact mode is on only when the stored view mode for the current destination is exactly
        // "100"; a missing entry leaves it off.
        String currentId = AppPreferences.sInstance.getDestinationId();
        HashMap<String, String> citiesViewMode = AppPreferences.sInstance.getStringMap("citiesViewMode");
        if (citiesViewMode.get(currentId) != null && citiesViewMode.get(currentId).equals("100")) {
            // off-line
            this.compactMode = true;
        }
        
        this.addressBuilder = new StringBuilder();
        this.displayMetrics = activity.getResources().getDisplayMetrics();
        // isNdLayout follows only from the layout id passed in; it switches margins, colours and
        // distance text format in the binds.
        this.isNdLayout = (layoutId == R.layout.grid_item_nd_mgc);
        this.firstBoundPosition = -1;

        // horizontal space taken by the paddings and the planning icon
        this.totalPadding =
                (int)(8 * this.displayMetrics.density) +
                (int) AGApplication.context.getResources().getDimension(R.dimen.planning_icon_size_30) +
                2 * (int) AGApplication.context.getResources().getDimension(R.dimen.video_1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the marker type here makes RecyclerView pass it to onCreateViewHolder as
     * markerType and recycle holders only within the same type.
     */
    @Override
    public int getItemViewType(int position)
    {
        // Just return the type from the view model's item.
        return items.get(position).getMarkerType();
    }

    @Override
    public PoiGridViewHolder onCreateViewHolder(ViewGroup parent, int markerType) {
        View view;
        // Type 5 always uses the no-money mosaic layout. Type 7 uses the web layout unless the nd
        // layout is active. Other types, except 8 and 6, use the web layout only when the nd
        // layout is off, the device was offline at construction and compact mode is off. For
        // example, type 3 offline gets the web layout and type 3 online gets layoutId.
        if (markerType == 5) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_grid_item_mosaic_no_money_2, parent, false);
        } else if (markerType == 7 ? !this.isNdLayout
                : !this.isNdLayout && markerType != 8 && markerType != 6 && !this.isOnline && !this.compactMode) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_grid_item_mosaic_web, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        return new PoiGridViewHolder(this, view, markerType, zoomState);
    }

    /**
     * Any exception is caught and logged at the end, so a failing bind leaves the holder partly
     * filled instead of crashing the list.
     */
    @Override
    public void onBindViewHolder(PoiGridViewHolder holder, int position) {
        try {
            final PoiGridViewHolder poiGridViewHolder = holder;
            final PoiItem item = items.get(position);
            final ImageView pic = poiGridViewHolder.picture;
            final TextView tvTitle = poiGridViewHolder.title;
            final TextView link = poiGridViewHolder.footerText;
            final TextView caption = poiGridViewHolder.noNetworkText;
            final CardView cardViewOuter = poiGridViewHolder.card;

            // reset the recycled picture
            if (pic != null) {
                pic.setImageResource(0);
                pic.setImageDrawable(null);
                pic.setImageURI(null);
            }

            ViewGroup.LayoutParams layoutParamsCardView = cardViewOuter.getLayoutParams();

            // Base margins for every type: with spacingPx 16, the nd layout gets 16/0/16/32
            // (left/top/right/bottom) and the other layouts get 8/0/8/16.
            if (layoutParamsCardView instanceof ViewGroup.MarginLayoutParams) {
                if (this.isNdLayout) {
                    ((ViewGroup.MarginLayoutParams) layoutParamsCardView).leftMargin = AGActionBarActivity.spacingPx;
                    ((ViewGroup.MarginLayoutParams) layoutParamsCardView).topMargin = AGActionBarActivity.spacingPx * 0;
                    ((ViewGroup.MarginLayoutParams) layoutParamsCardView).rightMargin = AGActionBarActivity.spacingPx;
                    ((ViewGroup.MarginLayoutParams) layoutParamsCardView).bottomMargin = AGActionBarActivity.spacingPx * 2;
                } else {
                    ((ViewGroup.MarginLayoutParams) layoutParamsCardView).leftMargin = AGActionBarActivity.spacingPx / 2;
                    ((ViewGroup.MarginLayoutParams) layoutParamsCardView).topMargin = AGActionBarActivity.spacingPx * 0;
                    ((ViewGroup.MarginLayoutParams) layoutParamsCardView).rightMargin = AGActionBarActivity.spacingPx / 2;
                    ((ViewGroup.MarginLayoutParams) layoutParamsCardView).bottomMargin = AGActionBarActivity.spacingPx;
                }
                cardViewOuter.requestLayout();
            }

            poiGridViewHolder.poi = item;

            // Type 1 rows only set the info text and return, skipping distance, title, image and
            // icons.
            if (item.getMarkerType() == 1) {
                Poi poi = item.poi;

                // Only a board value of exactly "search_no_results" marks a search entry; a null
                // board does not.
                boolean isSearchEntry = true;
                if (poi.getBoard() == null || !poi.getBoard().equals("search_no_results")) {
                    isSearchEntry = false;
                }

                if (isSearchEntry) {
                    // This is the same params object changed above, so the nd layout keeps its 0
                    // top and double bottom while other layouts now get a full top margin.
                    ViewGroup.LayoutParams layoutParams = cardViewOuter.getLayoutParams();
                    if (layoutParamsCardView instanceof ViewGroup.MarginLayoutParams) {
                        if (this.isNdLayout) {
                            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = AGActionBarActivity.spacingPx;
                            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = AGActionBarActivity.spacingPx;
                        } else {
                            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = AGActionBarActivity.spacingPx / 2;
                            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = AGActionBarActivity.spacingPx;
                            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = AGActionBarActivity.spacingPx / 2;
                            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = AGActionBarActivity.spacingPx;
                        }
                        cardViewOuter.requestLayout();
                    }
                }
                poiGridViewHolder.infoItem.setText(poi.getTitle());
                return;
            } else if (item.getMarkerType() == 8) {
                if (layoutParamsCardView instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParamsCardView).leftMargin = AGActionBarActivity.spacingPx / 2;
                    ((ViewGroup.MarginLayoutParams) layoutParamsCardView).topMargin = AGActionBarActivity.spacingPx * 0;
                    ((ViewGroup.MarginLayoutParams) layoutParamsCardView).rightMargin = AGActionBarActivity.spacingPx / 2;
                }

                // the "no internet" notice is shown only in the first position
                final View noNetworkLayout = poiGridViewHolder.noNetworkLayout;
                // Only position 0 shows the notice, and only while offline and not in compact
                // mode; for any other type-8 row the card is collapsed.
                if (position == 0 && !this.isOnline && !this.compactMode) {
                    cardViewOuter.setVisibility(View.VISIBLE);
                    noNetworkLayout.setVisibility(View.VISIBLE);
                    caption.setText(this.activity.getResources().getString(R.string.no_internet));
                    caption.setShadowLayer(10.0f, 5.0f, 5.0f, this.activity.getResources().getColor(R.color.color_black));
                    // The notice card may have been collapsed to height 0 by an earlier bind, so
                    // its height is set back to wrap content here.
                    cardViewOuter.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (layoutParamsCardView instanceof ViewGroup.MarginLayoutParams) {
                        if (!this.isNdLayout) {
                            ((ViewGroup.MarginLayoutParams) layoutParamsCardView).topMargin = AGActionBarActivity.spacingPx * 2;
                        }
                        ((ViewGroup.MarginLayoutParams) layoutParamsCardView).bottomMargin = AGActionBarActivity.spacingPx * 2;
                    }
                } else {
                    // GONE plus zero height and zero bottom margin leaves no gap in the grid where
                    // the recycled card used to be.
                    cardViewOuter.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.GONE);
                    cardViewOuter.getLayoutParams().height = 0;
                    if (layoutParamsCardView instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParamsCardView).bottomMargin = 0;
                    }
                }
                cardViewOuter.requestLayout();
                return;
            } else if (item.getMarkerType() == 6) {

                // web link
                SpannableString spanString = new SpannableString(item.poi.getTitle());
                // The underline span covers the whole title; type 6 rows then return before any
                // image loading.
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                link.setText(spanString);
                if (this.isNdLayout)
                    link.setTextColor(this.activity.getResources().getColor(R.color.color_light_blue));
                return;
            } else {
                if (!this.isNdLayout) {
                    // Because firstBoundPosition is set only once per adapter, the positions that
                    // get the top margin depend on which position was bound first. For example,
                    // first 0 with count 3 gives positions 0, 1 and 2.
                    if (this.firstBoundPosition == -1) {
                        this.firstBoundPosition = position;
                    }
                    if (this.firstBoundPosition > -1 && position < this.firstBoundPosition + zoomState.count && layoutParamsCardView instanceof ViewGroup.MarginLayoutParams) {
                        // Offline and non-compact grids skip this margin, leaving the row below
                        // the no-network notice flush.
                        if (this.isOnline || compactMode) {
                            ((ViewGroup.MarginLayoutParams) layoutParamsCardView).topMargin = AGActionBarActivity.spacingPx;
                        }
                    }
                } else
                    cardViewOuter.setPadding(30, 30, 30, 30);
            }

            // Read from the holder; it switches the split distance text, the MAPONLY address
            // caption and the title padding.
            final boolean mAdjusted = poiGridViewHolder.adjusted;
            boolean distanceVisibility = false;
            if (this.distanceList != null) {
                String distanceText = this.distanceList.get(item.poi.getId());
                final TextView distanceTv = poiGridViewHolder.distanceText;
                // Type 5 rows never show a distance. distanceVisibility records whether one was
                // shown, so the title padding further down can depend on it.
                if (!this.isNdLayout) {
                    if (poiGridViewHolder.poi.getMarkerType() != 5 && distanceText != null && !distanceText.isEmpty() && distanceTv != null) {
                        distanceTv.setVisibility(View.VISIBLE);
                        distanceTv.setText(activity.getString(R.string.distance_caption) + "\n" + distanceText.trim());
                        // On screen sizes 1 and 2, a two-word distance such as "1.2 km" is split
                        // onto two lines as "1.2" and "km". Any other word count keeps the
                        // single-line text.
                        if ((AGActionBarActivity.screenSize == 1 || AGActionBarActivity.screenSize == 2) && mAdjusted) {
                            String split[] = distanceText.trim().split(" ");
                            if (split.length == 2) {
                                String distanceText2 = split[0] + "\n" + split[1];
                                distanceTv.setText(activity.getString(R.string.distance_caption) + "\n" + distanceText2);
                            }
                        }
                        distanceVisibility = true;
                    } else if (distanceTv != null) {
                        distanceTv.setVisibility(View.GONE);
                    }
                } else {
                    if (poiGridViewHolder.poi.getMarkerType() != 5 && distanceText != null && !distanceText.isEmpty() && distanceTv != null) {
                        distanceTv.setVisibility(View.VISIBLE);
                        distanceTv.setText(distanceText.trim());
                        distanceVisibility = true;
                    } else if (distanceTv != null) {
                        distanceTv.setVisibility(View.GONE);
                    }
                }
            }

            String text = item.poi.getTitle();
            // item caption
            if (mAdjusted && this.mapMode != null && this.mapMode.equals("MAPONLY")) {
                try {
                    this.addressBuilder.delete(0, this.addressBuilder.length());
                    this.addressBuilder.append(item.poi.getContact().getCity()).append(", ").append(item.poi.getContact().getStreet());
                    if (!this.addressBuilder.toString().trim().isEmpty() && !this.addressBuilder.toString().trim().contains("null"))
                        text = this.addressBuilder.toString();
                } catch (Exception e) {
                    // keep the title when the address is not available
                }
            }
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // Turns escape sequences stored as text, such as a backslash followed by n, into real
            // characters before display.
            text = StringEscapeUtils.unescapeJava(text.trim());
            tvTitle.setText(text);
            int textFontSize = 16;

            // The size is in sp: 16, or 24 on screen size 2.
            tvTitle.setTextSize(textFontSize);
            if (AGActionBarActivity.screenSize == 2)
                tvTitle.setTextSize(textFontSize + 8);

            // Titles longer than 15 characters on smaller screens, or 21 on screen size 2, are
            // measured in pixels in the nd static grid and shrunk if too wide.
            if (activity instanceof HotelInfoPOIStaticGridActivity && isNdLayout &&
                    ((AGActionBarActivity.screenSize < 2 && text.length() > 15) || (AGActionBarActivity.screenSize == 2 && text.length() > 21))) {
                int gridViewItemWidth = this.gridWidth - totalPadding;
                Paint paint = new TextPaint();
                float textSize = tvTitle.getTextSize();

                paint.setTextSize(tvTitle.getTextSize());
                float textWidth = paint.measureText(HotelServicesFirstPageAdapter.wrapAtMiddleSpace(text));
                if (textWidth >= gridViewItemWidth) {
                    // The pixel size is scaled by available width over measured width; for
                    // example, 48 px text, 300 px available and 400 px measured give 48 × 300 /
                    // 400 − 0.5 = 35.5 px.
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * gridViewItemWidth / textWidth - 0.5f);
                }
            }

            if (!this.isNdLayout) {
                tvTitle.setBackgroundColor(backgroundColor);
                tvTitle.setTextColor(textColor);
            } else {
                tvTitle.setTextColor(Color.WHITE);
                tvTitle.setShadowLayer(5.0f /* radius */, 2.0f /* dx */, 2.0f /* dy */, this.activity.getResources().getColor(R.color.color_black, this.activity.getTheme()));
            }
            // Padding is added only for adjusted holders without a visible distance, so the title
            // gets side room when it is not sharing the card.
            if (!distanceVisibility && mAdjusted) {
                int padStart = this.activity.getResources().getDimensionPixelSize(R.dimen.services_pad_start);
                tvTitle.setPadding(padStart, 0, padStart, 0);
            }

            // video
            ImageView videoIcon = poiGridViewHolder.videoIcon;
            // The click listener and drawable are set on every bind, even when the icon is hidden.
            // A missing drawable throws and ends the bind through the outer catch.
            if (videoIcon != null) {
                videoIcon.setVisibility((item.poi != null && item.poi.getVideoUrl() != null && !item.poi.getVideoUrl().isEmpty()) ? View.VISIBLE : View.GONE);
                videoIcon.setOnClickListener(view -> poiGridViewHolder.startVideo(item));
                Drawable img = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.video_2, null);
                Objects.requireNonNull(img);
                videoIcon.setImageDrawable(img);
             }

            // poi id
            final TextView idTv = poiGridViewHolder.poiIdText;
            // The label is "id-deviceId" when a device id is present, otherwise just the id; the
            // tag "Pos" + id lets the view be looked up by POI id.
            String idStr = item.poi.getId() + "-" + item.poi.getDeviceId();
            idTv.setText(item.poi.getDeviceId() != null && !item.poi.getDeviceId().isEmpty() ? idStr : item.poi.getId());
            idTv.setTag("Pos" + item.poi.getId());

            String url = null;
            // The city media base plus the third main photo is preferred, but only when exactly
            // three photos exist and the base is known. Otherwise the item's own image URL is
            // used.
            AppDataContainer appDataContainer = AppData.getInstance().getContainer();
            if (appDataContainer != null && item.poi != null) {
                String[] photos = item.poi.getMainPhotos();
                if (photos != null && photos.length == 3 && appDataContainer.cityMediaUrls != null && appDataContainer.cityMediaUrls.containsKey(photos[2])) {
                    String path = appDataContainer.cityMediaUrls.get(photos[2]);
                    url = path + photos[2];
                }
            }
            if (url == null)
                url = item.getImageUrl();
            // Everything before the first "city" is dropped, so "/data/city5/a.jpg" becomes
            // "city5/a.jpg", giving the same key to the local and server lookups.
            if (url != null && url.contains("city"))
                url = url.substring(url.indexOf("city"));

            // With no URL, nd type-7 items get a flat background colour and others a placeholder.
            // The information icon is hidden, so a recycled holder loses the previous icon.
            if (url == null) {
                if (poiGridViewHolder.information != null)
                    poiGridViewHolder.information.setVisibility(View.GONE);
	            if (pic != null) {
		            if (isNdLayout && poiGridViewHolder.poi.getMarkerType() == 7)
			            pic.setBackgroundColor(-7829368);
		            else
		            	pic.setImageResource(R.drawable.spinner_frame_transparent);
	            }
                return;
            }

            if (pic != null) {
                // Compact mode takes the image from AppData with an empty placeholder. Online mode
                // loads it from the server with a centre crop. Offline mode shows a grey
                // background and the empty drawable.
                if (this.compactMode) {
                    final Drawable placeholderDrawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.empty, null);
                    Drawable imageDrawable = AppData.getInstance().getImageByName(url, poiGridViewHolder.picture, this.activity, placeholderDrawable, false);
                    if (imageDrawable != null)
                        pic.setImageDrawable(imageDrawable);

                } else if (this.isOnline) {
                     Glide.with(activity)
                             .load(com.cyrotia.utils.hotels.GuideServerSetting.url("https://cdn.example/pub" +  url))
                             .centerCrop()
                             .placeholder(R.drawable.spinner_frame_transparent)
                             .into(pic);
                 } else {
                    pic.setBackgroundColor(this.activity.getResources().getColor(R.color.color_light_gray_transparent, this.activity.getTheme()));
                    pic.setImageResource(R.drawable.empty);
                }
            }

            // information icon
            final View info = poiGridViewHolder.information;
            if (info != null) {
                // Hidden first so a recycled holder does not keep a previous caption; it is shown
                // only when AppData has info for this URL.
                info.setVisibility(View.GONE);
                String imageInfo = AppData.getInstance().getImageInfoByName(url);
                if (imageInfo != null) {
                    info.setVisibility(View.VISIBLE);
                    info.setOnClickListener(v -> poiGridViewHolder.showImageCaption(imageInfo));
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoPoiStaticGridAdapterND", "Exception!!!", e);
        }
    }

}
