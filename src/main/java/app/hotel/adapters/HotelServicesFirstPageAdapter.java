/*
 * Fills a RecyclerView grid of hotel or city guide tiles, one per HotelNodeHolder in the list.
 * Each position gets either a special role (top tile, header, more-info link, no-network notice,
 * trailing empty item) or a normal picture tile. The constructor reads per-hotel and
 * per-destination preferences and turns the layout resource into a column mode; that mode steers
 * margins and title styling, and in mode 1 it also sets the shared ZoomState width.
 * onBindViewHolder resets the recycled views and handles the special roles, returning early for
 * most of them; for normal tiles it loads the picture, title, link-availability icon, unread-news
 * badge and feedback icon. The three shown flags are set while special tiles are bound and are
 * read later to offset the alternating margins of the mosaic layout.
 */
package app.hotel.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.ObjectEstimation;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelNodeHolder;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.vontobelcoaching.guide.R;

import util.StringUtils;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.prefs.TextUtils2;
import app.transport.ToggleState;
import app.ui.ZoomState;
import app.util2.MiscUtils;
import environment.NetworkUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * View type numbers from getItemViewType are passed to each HotelInfoViewHolder, but every type
 * inflates the same layout resource.
 */
public final class HotelServicesFirstPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Formats only the date part of a news tile's update time, with a fixed pattern and locale;
     * the time part comes from DateUtils.
     */
    public final SimpleDateFormat dateFormat;

    public final Activity activity;

    /**
     * Raw list whose elements must be HotelNodeHolder objects, because onBindViewHolder and
     * getItemViewType cast them and fail with ClassCastException otherwise.
     */
    public final List items;

    /**
     * One WebView for the whole adapter; whichever holder binds the header item moves it into its
     * own container. When this is null, header items are hidden.
     */
    public final WebView headerView;
    public final Map imageCache;
    /**
     * Layout inflated for every item. A value of 0 is replaced by the mosaic layout on the first
     * onCreateViewHolder, but columnMode was already fixed from the original value and stays 0.
     */
    public int layoutResId;
    /**
     * Size step; 2 selects the larger text sizes, margins and corner radii used throughout
     * binding.
     */
    public final int sizeMode;
    public final String moreInfoText;
    public final boolean useUnavailableMessage;
    public final boolean tabletMode;
    /**
     * Shared grid settings. count bounds the doubled top margin in the mosaic and divides the
     * screen width in column mode 1, where the constructor also overwrites zoom.
     */
    public final ZoomState gridConfig;
    public final boolean hotelMode;
    public final String sectionTitle;
    public final int backgroundColor;
    public final int textColor;
    /**
     * When true, tiles that would load remotely with Glide get a grey background and the empty
     * image instead, and non-link tiles may show the network-off icon.
     */
    public boolean offline;
    /**
     * headerShown, noNetworkShown and topTileShown are only ever set to true, while those tiles
     * are bound; they are counted to find where the alternating mosaic margins start.
     */
    public boolean headerShown;
    public boolean noNetworkShown;
    public boolean topTileShown;
    /**
     * True when the stored hotelsLoad value for the current hotel is exactly "100"; hotel pictures
     * are then loaded through AppData.getImageByName instead of Glide.
     */
    public boolean hotelsLoadEnabled;
    /**
     * Same rule for city pictures, keyed by the destination id in the citiesViewMode map.
     */
    public boolean citiesListMode;
    /**
     * 1 to 4 for the p_1 to p_4 grid layouts, -1 for the mgc mosaic layout and 0 for any other
     * layout.
     */
    public int columnMode;

    public HotelServicesFirstPageAdapter(Activity activity2, List list, WebView webView, ZoomState config, int layout, int sizeMode2, String moreInfoText2, int backgroundColor2, int textColor2, boolean useUnavailableMessage2, boolean hotelMode2, String sectionTitle2) {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
        this.activity = activity2;
        this.items = list;
        this.headerView = webView;
        this.imageCache = null;
        this.gridConfig = config;
        this.layoutResId = layout;
        this.sizeMode = sizeMode2;
        this.backgroundColor = backgroundColor2;
        this.textColor = textColor2;
        this.useUnavailableMessage = useUnavailableMessage2;
        this.moreInfoText = moreInfoText2;
        this.hotelMode = hotelMode2;
        this.sectionTitle = sectionTitle2;
        this.tabletMode = NetworkUtils.isTablet();
        // Stays false when no hotel is selected, when the hotel has no entry, or when its entry is
        // anything but "100".
        this.hotelsLoadEnabled = false;
        String currentHotelId = AppPreferences.sInstance.getHotelId();
        if (currentHotelId != null) {
            Map hotelsLoadMap = AppPreferences.sInstance.getStringMap("hotelsLoad");
            if (hotelsLoadMap.get(currentHotelId) != null && hotelsLoadMap.get(currentHotelId).equals("100")) {
                this.hotelsLoadEnabled = true;
            }
        }
        this.citiesListMode = false;
        // Unlike the hotel lookup, this has no null check, so a null destination id is used as the
        // map key as it is.
        String currentCityId = AppPreferences.sInstance.getDestinationId();
        Map citiesViewModeMap = AppPreferences.sInstance.getStringMap("citiesViewMode");
        if (citiesViewModeMap.get(currentCityId) != null && citiesViewModeMap.get(currentCityId).equals("100")) {
            this.citiesListMode = true;
        }
        this.columnMode = 0;
        if (layout == R.layout.grid_item_first_page_p_1) {
            this.columnMode = 1;
        } else if (layout == R.layout.grid_item_first_page_p_2) {
            this.columnMode = 2;
        } else if (layout == R.layout.grid_item_first_page_p_3) {
            this.columnMode = 3;
        } else if (layout == R.layout.grid_item_first_page_p_4) {
            this.columnMode = 4;
        } else if (layout == R.layout.grid_item_first_page_mgc) {
            this.columnMode = -1;
        }
        // In column mode 1 the screen width, minus a 2 dp gap between columns, is split evenly. At
        // 1080 px wide, density 3 and count 3, the gap is 6 px, so zoom becomes (1080 - 2 * 6) / 3
        // = 356. The result is written into the ZoomState passed in, so the caller sees it.
        if (this.columnMode == 1) {
            DisplayMetrics outMetrics = AGActionBarActivity.displayMetrics;
            config.zoom = outMetrics.widthPixels - ((config.count - 1) * ((int) (outMetrics.density * 2.0f)));
            config.zoom /= config.count;
        }
    }

    /**
     * Checks the node type in a fixed order: top tile (mosaic only), header, more-info link,
     * no-network item, then everything else. Each special branch that matches returns before
     * pictures and titles are touched. Holders are recycled, so each branch sets the visibility of
     * every content area it uses instead of relying on earlier state.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HotelInfoViewHolder hotelInfoViewHolder = (HotelInfoViewHolder) viewHolder;
        HotelNodeHolder nodeHolder = (HotelNodeHolder) this.items.get(position);
        hotelInfoViewHolder.hotelNode = nodeHolder.node;
        ImageView pictureView = hotelInfoViewHolder.pictureView;
        // Clears all three image sources so a recycled view does not keep the previous node's
        // picture while the new one loads.
        pictureView.setImageResource(0);
        pictureView.setImageDrawable(null);
        pictureView.setImageURI(null);
        ImageView webAvailabilityIcon = hotelInfoViewHolder.webAvailabilityIcon;
        webAvailabilityIcon.setImageResource(0);
        webAvailabilityIcon.setImageDrawable(null);
        webAvailabilityIcon.setImageURI(null);
        View outerCard = hotelInfoViewHolder.outerCard;
        ViewGroup.LayoutParams layoutP = outerCard.getLayoutParams();
        // Settings are read through the holder's owner field; onCreateViewHolder passes this
        // adapter as the first argument when it builds holders.
        HotelServicesFirstPageAdapter adapter = hotelInfoViewHolder.owner;
        // Base margins before the type checks. Mode 0 gets half spacing left and right and full
        // spacing on top. Mode 1 gets a 2 dp top and right margin, which is 6 px at density 3.
        // Later branches may overwrite these.
        if (adapter.columnMode > -1) {
            int i = adapter.columnMode;
            if (i == 0) {
                if (layoutP instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutP;
                    marginLayoutParams.leftMargin = AGActionBarActivity.spacingPx / 2;
                    marginLayoutParams.topMargin = AGActionBarActivity.spacingPx;
                    marginLayoutParams.rightMargin = marginLayoutParams.leftMargin;
                }
            } else if (i == 1 && (layoutP instanceof ViewGroup.MarginLayoutParams)) {
                ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) layoutP;
                marginLayoutParams2.topMargin = (int) (AGActionBarActivity.displayMetrics.density * 2.0f);
                marginLayoutParams2.rightMargin = marginLayoutParams2.topMargin;
            }
        }
        LinearLayout linearLayout = (LinearLayout) hotelInfoViewHolder.itemView.findViewById(R.id.shadow_LL_2);
        View noNetworkLayout = hotelInfoViewHolder.noNetworkLayout;
        View contentLayout = hotelInfoViewHolder.mainContent;
        TextView moreInfoLinkText = hotelInfoViewHolder.moreInfoLinkText;
        // A top tile exists only in the mosaic layout (column mode -1). In other modes, or when
        // the holder has no top tile view, a topTile node falls through to the ordinary branches.
        if (adapter.columnMode == -1 && hotelInfoViewHolder.hotelNode.getType() != null
                && hotelInfoViewHolder.hotelNode.getType().equals("topTile")) {
            View topTileLayout = hotelInfoViewHolder.topTileLayout;
            if (topTileLayout != null) {
                contentLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                moreInfoLinkText.setVisibility(View.GONE);
                String imgName;
                // The image name comes from the first destination main image when destination data
                // is loaded, otherwise from the name stored in preferences.
                if (AppData.getInstance().getDestination() != null && StringUtils.getDestinationMainImages() != null) {
                    String[] mainImages = StringUtils.getDestinationMainImages();
                    if (mainImages != null && mainImages.length > 0) {
                        imgName = mainImages[0];
                    } else {
                        imgName = null;
                    }
                } else {
                    imgName = AppPreferences.sInstance.getDestinationImage();
                }
                ToggleState toggleState = new ToggleState();
                Drawable backgroundImage = null;
                // A bare file name (no slash and not containing "city") is expanded to a path
                // under the current destination id, and "mobile" is swapped for "tablet" before
                // the lookup.
                if (imgName != null && !imgName.isEmpty() && !imgName.equals("null")) {
                    if (imgName.lastIndexOf("/") < 0 && !imgName.contains("city")) {
                        imgName = "/city/1/" + AppPreferences.sInstance.getDestinationId() + File.separator + imgName;
                    }
                    backgroundImage = AppData.getInstance().getBackgroundImageByName2(imgName.replace("mobile", "tablet"), null, hotelInfoViewHolder.topTileImage, true, true, true, toggleState);
                }
                // If no drawable comes back, the top tile is hidden and topTileShown stays as it
                // was, so the mosaic offset does not count this tile.
                if (backgroundImage != null) {
                    topTileLayout.setVisibility(View.VISIBLE);
                    hotelInfoViewHolder.topTileImage.setImageDrawable(backgroundImage);
                    fitTitleText(adapter, hotelInfoViewHolder.topTileText, hotelInfoViewHolder.showOnMapCard);
                    adapter.topTileShown = true;
                    return;
                }
                topTileLayout.setVisibility(View.GONE);
                return;
            }
        }
        FrameLayout webContainer = hotelInfoViewHolder.webContainer;
        // Header items reuse the single WebView; when headerView is null, only the container is
        // hidden.
        if (hotelInfoViewHolder.hotelNode.getType() != null && hotelInfoViewHolder.hotelNode.getType().equals("header")) {
            contentLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            moreInfoLinkText.setVisibility(View.GONE);
            if (adapter.headerView != null) {
                webContainer.setVisibility(View.VISIBLE);
                adapter.headerShown = true;
                // The single header WebView is first detached from any other container, since
                // adding a view that already has a parent throws.
                if (adapter.headerView.getParent() != webContainer) {
                    if (adapter.headerView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adapter.headerView.getParent()).removeView(adapter.headerView);
                    }
                    webContainer.addView(adapter.headerView);
                }
                // Modes 0, 2, 3 and 4 get spacing scaled by times: 1 for mode 0 and 2 for modes 2
                // to 4. With spacingPx 16, mode 2 gets 16 px left and right and 32 px on top. Mode
                // 1 keeps the margins set earlier.
                if (adapter.columnMode > -1 && (layoutP instanceof ViewGroup.MarginLayoutParams) && adapter.columnMode != 1) {
                    int times = 1;
                    if (adapter.columnMode > 1) {
                        times = 2;
                    }
                    ViewGroup.MarginLayoutParams marginLayoutParams15 = (ViewGroup.MarginLayoutParams) layoutP;
                    marginLayoutParams15.leftMargin = (times * AGActionBarActivity.spacingPx) / 2;
                    marginLayoutParams15.topMargin = times * AGActionBarActivity.spacingPx;
                    marginLayoutParams15.rightMargin = marginLayoutParams15.leftMargin;
                }
            } else {
                webContainer.setVisibility(View.GONE);
            }
            return;
        }
        // Taken only when moreInfoText is non-empty; otherwise the node is bound like an ordinary
        // tile.
        if (hotelInfoViewHolder.hotelNode.getType() != null && hotelInfoViewHolder.hotelNode.getType().equals("hotelNewsMoreInfoLink")) {
            if (adapter.moreInfoText != null && !adapter.moreInfoText.isEmpty()) {
                contentLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                webContainer.setVisibility(View.GONE);
                moreInfoLinkText.setVisibility(View.VISIBLE);
                moreInfoLinkText.setText(adapter.moreInfoText + "...");
                return;
            }
        }
        // Shows the no-internet message, or the network-unavailable text when
        // useUnavailableMessage is set; both use the same shadow.
        if (hotelInfoViewHolder.hotelNode.getType() != null && hotelInfoViewHolder.hotelNode.getType().equals("noNetworkItem")) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            adapter.noNetworkShown = true;
            contentLayout.setVisibility(View.GONE);
            webContainer.setVisibility(View.GONE);
            moreInfoLinkText.setVisibility(View.GONE);
            if (adapter.columnMode > -1 && (layoutP instanceof ViewGroup.MarginLayoutParams) && adapter.columnMode != 1) {
                int times = 1;
                if (adapter.columnMode > 1) {
                    times = 2;
                }
                ViewGroup.MarginLayoutParams marginLayoutParams13 = (ViewGroup.MarginLayoutParams) layoutP;
                marginLayoutParams13.leftMargin = (times * AGActionBarActivity.spacingPx) / 2;
                marginLayoutParams13.topMargin = times * AGActionBarActivity.spacingPx;
                marginLayoutParams13.rightMargin = marginLayoutParams13.leftMargin;
            }
            String noInternet = adapter.activity.getResources().getString(R.string.no_internet);
            TextView noNetworkText = hotelInfoViewHolder.noNetworkText;
            noNetworkText.setText(noInternet);
            noNetworkText.setShadowLayer(10.0f, 5.0f, 5.0f, adapter.activity.getResources().getColor(R.color.color_black));
            if (adapter.useUnavailableMessage) {
                noNetworkText.setText(adapter.activity.getResources().getString(R.string.network_unavailable));
            }
            return;
        }
        // Ordinary tiles. A node of type emptyAuxiliaryItem skips this block, so its visibilities
        // and margins stay as the recycled view left them, but it still runs the picture, title
        // and icon steps below.
        if (hotelInfoViewHolder.hotelNode.getType() == null || !hotelInfoViewHolder.hotelNode.getType().equals("emptyAuxiliaryItem")) {
            contentLayout.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            webContainer.setVisibility(View.GONE);
            moreInfoLinkText.setVisibility(View.GONE);
            if (adapter.columnMode > -1) {
                if ((layoutP instanceof ViewGroup.MarginLayoutParams) && adapter.columnMode != 1) {
                    int times = 1;
                    if (adapter.columnMode > 1) {
                        times = 2;
                    }
                    ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) layoutP;
                    marginLayoutParams3.leftMargin = (times * AGActionBarActivity.spacingPx) / 2;
                    marginLayoutParams3.topMargin = times * AGActionBarActivity.spacingPx;
                    marginLayoutParams3.rightMargin = marginLayoutParams3.leftMargin;
                }
            } else if (layoutP instanceof ViewGroup.MarginLayoutParams) {
                // Tiles placed before the grid items (top tile, header, no-network notice)
                int count = 0;
                if (adapter.topTileShown) {
                    count = 0 + 1;
                }
                if (adapter.headerShown) {
                    count++;
                }
                if (adapter.noNetworkShown) {
                    count++;
                }
                // After the leading tiles, items alternate between a wider left margin and a wider
                // right margin. With a top tile and a header shown, count is 2, so position 2 gets
                // 2 x spacing on the left and position 3 gets it on the right. Positions before
                // count keep their current left and right margins.
                if (position >= count) {
                    if ((position - count) % 2 == 0) {
                        ViewGroup.MarginLayoutParams marginLayoutParams4 = (ViewGroup.MarginLayoutParams) layoutP;
                        marginLayoutParams4.leftMargin = AGActionBarActivity.spacingPx * 2;
                        marginLayoutParams4.rightMargin = AGActionBarActivity.spacingPx;
                    } else {
                        ViewGroup.MarginLayoutParams marginLayoutParams5 = (ViewGroup.MarginLayoutParams) layoutP;
                        marginLayoutParams5.leftMargin = AGActionBarActivity.spacingPx;
                        marginLayoutParams5.rightMargin = AGActionBarActivity.spacingPx * 2;
                    }
                }
                ViewGroup.MarginLayoutParams marginLayoutParams6 = (ViewGroup.MarginLayoutParams) layoutP;
                marginLayoutParams6.bottomMargin = AGActionBarActivity.spacingPx * 2;
                // bindCount belongs to the holder and grows on every bind, so only a holder's
                // first gridConfig.count binds set the doubled top margin. Later binds leave the
                // top margin as it is.
                int bindCount = hotelInfoViewHolder.bindCount;
                if (bindCount < adapter.gridConfig.count) {
                    marginLayoutParams6.topMargin = AGActionBarActivity.spacingPx * 2;
                }
                hotelInfoViewHolder.bindCount = bindCount + 1;
            }
            hotelInfoViewHolder.selected = nodeHolder.selected;
            View shadowLL = (LinearLayout) hotelInfoViewHolder.itemView.findViewById(R.id.shadow_LL);
            ImageView shadowIV = (ImageView) hotelInfoViewHolder.itemView.findViewById(R.id.shadow_IV);
            // Selected tiles are not clickable and show the shadow views instead of shadow_LL_2.
            // Unselected tiles get the ripple foreground and send clicks to the holder.
            if (hotelInfoViewHolder.selected) {
                outerCard.setClickable(false);
                outerCard.setFocusable(false);
            } else {
                outerCard.setForeground(adapter.activity.getResources().getDrawable(R.drawable.ripple_effect_4));
                outerCard.setClickable(true);
                outerCard.setFocusable(true);
                outerCard.setOnClickListener(hotelInfoViewHolder);
            }
            if (hotelInfoViewHolder.selected) {
                if (shadowLL != null) {
                    shadowLL.setVisibility(View.VISIBLE);
                }
                if (shadowIV != null) {
                    shadowIV.setVisibility(View.VISIBLE);
                }
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                if (shadowLL != null) {
                    shadowLL.setVisibility(View.GONE);
                }
                if (shadowIV != null) {
                    shadowIV.setVisibility(View.GONE);
                }
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // Margins were changed in place on the existing params object, so a layout pass is
        // requested for them to take effect.
        outerCard.requestLayout();
        AppDataContainer appDataContainer = AppData.getInstance().getContainer();
        String mapNodeImageName = null;
        // The show_on_map node takes its picture from the hotel document's map image. The file
        // name is that image's media URL prefix followed by the image name.
        if (appDataContainer != null && hotelInfoViewHolder.hotelNode.getId() != null && hotelInfoViewHolder.hotelNode.getId().equals("show_on_map")) {
            mapNodeImageName = appDataContainer.hotelInfoDoc.mapNodeImage;
        }
        String fileName = null;
        if (mapNodeImageName != null && !mapNodeImageName.isEmpty() && appDataContainer.hotelMediaUrls != null && appDataContainer.hotelMediaUrls.containsKey(mapNodeImageName)) {
            fileName = appDataContainer.hotelMediaUrls.get(mapNodeImageName) + mapNodeImageName;
        }
        int sizeFactor = 4;
        if (fileName != null) {
            Drawable emptyDrawable = adapter.activity.getResources().getDrawable(R.drawable.empty);
            // When no drawable comes back, the node's own resource id is shown, or the empty
            // drawable when that id is 0.
            Drawable d = AppData.getInstance().getImageByName(fileName, hotelInfoViewHolder.pictureView, adapter.activity, emptyDrawable, false);
            if (d != null) {
                pictureView.setImageDrawable(d);
            } else {
                int imageId = hotelInfoViewHolder.hotelNode.getImageId();
                if (imageId == 0) {
                    pictureView.setImageResource(R.drawable.empty);
                } else {
                    pictureView.setImageResource(imageId);
                }
            }
        } else if (AppData.getInstance().checkNodeImage(hotelInfoViewHolder.hotelNode) || AppData.getInstance().checkNodeMainImage(hotelInfoViewHolder.hotelNode) || adapter.imageCache != null) {
            Drawable image = null;
            if (!(adapter.imageCache == null || adapter.imageCache.get(hotelInfoViewHolder.hotelNode.getId()) == null)) {
                image = (Drawable) adapter.imageCache.get(hotelInfoViewHolder.hotelNode.getId());
                if (image != null) {
                    pictureView.setImageDrawable(image);
                }
            }
            if (image == null) {
                String pictureResName = null;
                if (appDataContainer != null) {
                    try {
                        String imageName;
                        // Takes the entry at index 2 of the main images, or of the first image
                        // set. A missing list, a short array or any other exception is caught and
                        // logged, leaving no picture name, so the spinner frame is shown.
                        if (hotelInfoViewHolder.hotelNode.getMainImages() != null) {
                            imageName = hotelInfoViewHolder.hotelNode.getMainImages()[2];
                        } else {
                            imageName = hotelInfoViewHolder.hotelNode.getImages().get(0)[2];
                        }
                        // Hotel mode looks the name up in hotelMediaUrls and city mode in
                        // cityMediaUrls; a name missing from the map also leaves pictureResName
                        // null.
                        if (adapter.hotelMode) {
                            if (appDataContainer.hotelMediaUrls != null && appDataContainer.hotelMediaUrls.containsKey(imageName)) {
                                pictureResName = appDataContainer.hotelMediaUrls.get(imageName) + imageName;
                            }
                        } else if (appDataContainer.cityMediaUrls != null && appDataContainer.cityMediaUrls.containsKey(imageName)) {
                            pictureResName = appDataContainer.cityMediaUrls.get(imageName) + imageName;
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("HotelInfoRecyclerServicesAdapterFirstPage", "Exception!!!", e);
                        pictureResName = null;
                    }
                }
                // Glide loads the picture remotely unless loading through AppData is switched on,
                // by hotelsLoadEnabled for hotels or citiesListMode for cities. When offline and
                // Glide would be used, a grey background with the empty image is shown instead.
                if (pictureResName != null) {
                    if (adapter.hotelMode) {
                        if (!adapter.hotelsLoadEnabled) {
                            if (!adapter.offline) {
                                Glide.with(adapter.activity).load(com.cyrotia.utils.hotels.GuideServerSetting.url("https://media.example/pub".concat(pictureResName))).centerCrop().placeholder(R.drawable.spinner_frame_transparent).into(pictureView);
                            } else {
                                pictureView.setBackgroundColor(adapter.activity.getResources().getColor(R.color.color_light_gray_transparent));
                                pictureView.setImageResource(R.drawable.empty);
                            }
                        } else {
                            // A null result leaves the picture cleared by the reset at the start
                            // of binding.
                            Drawable d2 = AppData.getInstance().getImageByName(pictureResName, hotelInfoViewHolder.pictureView, adapter.activity, adapter.activity.getResources().getDrawable(R.drawable.empty), false);
                            if (d2 != null) {
                                pictureView.setImageDrawable(d2);
                            }
                        }
                    } else if (!adapter.citiesListMode) {
                        if (!adapter.offline) {
                            Glide.with(adapter.activity).load(com.cyrotia.utils.hotels.GuideServerSetting.url("https://media.example/pub".concat(pictureResName))).centerCrop().placeholder(R.drawable.spinner_frame_transparent).into(pictureView);
                        } else {
                            pictureView.setBackgroundColor(adapter.activity.getResources().getColor(R.color.color_light_gray_transparent));
                            pictureView.setImageResource(R.drawable.empty);
                        }
                    } else {
                        Drawable d3 = AppData.getInstance().getImageByName(pictureResName, hotelInfoViewHolder.pictureView, adapter.activity, adapter.activity.getResources().getDrawable(R.drawable.empty), false);
                        if (d3 != null) {
                            pictureView.setImageDrawable(d3);
                        }
                    }
                } else {
                    pictureView.setImageResource(R.drawable.spinner_frame_transparent);
                }
            }
            TextView textUpdated = hotelInfoViewHolder.infoText;
            if (textUpdated != null) {
                textUpdated.setVisibility(View.GONE);
                // The update time is shown only in hotel mode, for a positive timestamp, and only
                // on nodes whose parent is the news folder. Any exception while reading the hotel
                // document or styling the label is logged rather than thrown.
                long tsUpdated = hotelInfoViewHolder.hotelNode.getUpdatedTs();
                if (tsUpdated > 0 && adapter.hotelMode) {
                    try {
                        String newsFolderId = AppData.getInstance().getHotelDAO().getJsonDoc().hotelInfoDoc.newsNodeId;
                        if (newsFolderId != null) {
                            String parentId = hotelInfoViewHolder.hotelNode.getParentId();
                            if (parentId != null && parentId.equals(newsFolderId)) {
                                // The label is the yyyy-MM-dd date followed by the time formatted
                                // by DateUtils for the device settings.
                                String date = DateUtils.formatDateTime(adapter.activity, tsUpdated, DateUtils.FORMAT_SHOW_TIME);
                                textUpdated.setText(adapter.dateFormat.format(Long.valueOf(tsUpdated)) + " " + date);
                                textUpdated.setVisibility(View.VISIBLE);
                                textUpdated.setTextColor(adapter.textColor);
                                textUpdated.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                // 13 sp normally, 18 sp in size mode 2, since setTextSize(float)
                                // uses scaled pixels.
                                textUpdated.setTextSize(13.0f);
                                if (adapter.sizeMode == 2) {
                                    textUpdated.setTextSize(18.0f);
                                }
                                textUpdated.setAlpha(0.8f);
                                try {
                                    // The corner radius is 8 dp in size mode 2 and 4 dp otherwise,
                                    // so 24 px or 12 px at density 3.
                                    // If building the shape fails, a plain background colour is
                                    // used.
                                    float radius = AGActionBarActivity.displayMetrics.density * ((float) (adapter.sizeMode == 2 ? 8 : 4));
                                    ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.ROUNDED, (int) radius).build();
                                    MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
                                    shapeDrawable.setTint(adapter.backgroundColor);
                                    ViewCompat.setBackground(textUpdated, shapeDrawable);
                                } catch (Exception e2) {
                                    textUpdated.setBackgroundColor(adapter.backgroundColor);
                                }
                                // In column mode 2 the label sits flush at the top, with a right
                                // margin of 10 dp in size mode 2 or 6 dp otherwise: 30 px or 18 px
                                // at density 3.
                                if (adapter.columnMode == 2) {
                                    ViewGroup.LayoutParams lp = textUpdated.getLayoutParams();
                                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                                        ((ViewGroup.MarginLayoutParams) lp).topMargin = 0;
                                        float density = AGApplication.instance.getResources().getDisplayMetrics().density;
                                        float margin = (float) (adapter.sizeMode == 2 ? 10 : 6);
                                        ((ViewGroup.MarginLayoutParams) lp).rightMargin = (int) (margin * density);
                                    }
                                }
                            }
                        }
                    } catch (Exception e3) {
                        Logger2.logErrorWithCause("HotelInfoRecyclerServicesAdapterFirstPage", "Exception!!!", e3);
                    }
                }
            }
        } else {
            int imageId2 = hotelInfoViewHolder.hotelNode.getImageId();
            if (imageId2 == 0) {
                pictureView.setImageResource(R.drawable.empty);
            } else {
                pictureView.setImageResource(imageId2);
            }
        }
        pictureView.setVisibility(View.VISIBLE);
        String nodeName = hotelInfoViewHolder.hotelNode.getName();
        TextView titleText = hotelInfoViewHolder.titleText;
        titleText.setText(nodeName);
        // Mosaic titles get a dark shadow and keep their layout's text colour; all other modes use
        // textColor.
        if (adapter.columnMode == -1) {
            titleText.setShadowLayer(5.0f, 2.0f, 2.0f, adapter.activity.getResources().getColor(R.color.color_black, adapter.activity.getTheme()));
        }
        if (hotelInfoViewHolder.hotelNode.getId() != null && hotelInfoViewHolder.hotelNode.getId().equals("show_on_map")) {
            titleText.setText(adapter.activity.getResources().getString(R.string.where_we_are));
        }
        if (adapter.columnMode > -1) {
            titleText.setTextColor(adapter.textColor);
        }
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // 16 sp, or 24 sp in size mode 2; TextSizeAdjuster may change it further when the title's
        // layout changes.
        titleText.setTextSize(16.0f);
        if (adapter.sizeMode == 2) {
            titleText.setTextSize(24.0f);
        }
        titleText.addOnLayoutChangeListener(new TextSizeAdjuster(hotelInfoViewHolder, 1));
        // Title background: modes 0, 2 and 3 colour the title itself, modes 1 and 4 colour
        // shadow_LL_2 at 40% opacity, and mode -1 sets neither.
        if (!(adapter.columnMode == 0 || adapter.columnMode == 2 || adapter.columnMode == 3)) {
            if ((adapter.columnMode == 1 || adapter.columnMode == 4) && linearLayout != null) {
                linearLayout.setBackgroundColor(adapter.backgroundColor);
                linearLayout.setAlpha(0.4f);
            }
        } else {
            titleText.setBackgroundColor(adapter.backgroundColor);
        }
        // Link nodes check their target for web availability. A link is checked with its
        // HTML-stripped href when its activity is HREF, it has an href parameter and no mgc_href,
        // and its weather flag is absent or "false". Any other link, or an exception while
        // checking, hides the icon. Links without an activity fall back to the node's own href
        // map.
        if (hotelInfoViewHolder.hotelNode.getType() != null && hotelInfoViewHolder.hotelNode.getType().equals(IHotelNode.NODE_TYPE.LINK.name())) {
            if (hotelInfoViewHolder.hotelNode.getLink() != null && hotelInfoViewHolder.hotelNode.getLink().getActivity() != null) {
                if (hotelInfoViewHolder.hotelNode.getLink().getActivity().equals("HREF") && hotelInfoViewHolder.hotelNode.getLink().getParams() != null && hotelInfoViewHolder.hotelNode.getLink().getParams().get("href") != null && hotelInfoViewHolder.hotelNode.getLink().getParams().get("mgc_href") == null) {
                    if (hotelInfoViewHolder.hotelNode.getLink().getParams().get("weather") == null || hotelInfoViewHolder.hotelNode.getLink().getParams().get("weather").equals("false")) {
                        try {
                            hotelInfoViewHolder.updateWebAvailability(MiscUtils.stripHtml(hotelInfoViewHolder.hotelNode.getLink().getParams().get("href").toString()));
                        } catch (Exception e4) {
                            webAvailabilityIcon.setVisibility(View.GONE);
                        }
                    } else {
                        webAvailabilityIcon.setVisibility(View.GONE);
                    }
                } else {
                    webAvailabilityIcon.setVisibility(View.GONE);
                }
            } else {
                Map<String, Object> href = hotelInfoViewHolder.hotelNode.getHref();
                if (href != null && href.get("href") != null) {
                    hotelInfoViewHolder.updateWebAvailability(MiscUtils.stripHtml(href.get("href").toString()));
                } else {
                    webAvailabilityIcon.setVisibility(View.GONE);
                }
            }
        } else if ((!adapter.hotelMode || !adapter.hotelsLoadEnabled) && ((adapter.hotelMode || !adapter.citiesListMode) && adapter.offline)) {
            int wh3 = adapter.activity.getResources().getDimensionPixelSize(R.dimen.wa_height);
            webAvailabilityIcon.setImageResource(R.drawable.network_off_white_msg);
            if (AGActionBarActivity.screenSize == 1) {
                sizeFactor = 3;
            }
            // Mode 1 gets LinearLayout params with no margins set. Other modes get FrameLayout
            // params, which are MarginLayoutParams, so the spacing margins are always applied
            // there.
            if (adapter.columnMode == 1) {
                webAvailabilityIcon.setLayoutParams(new LinearLayout.LayoutParams((int) (((float) wh3) * sizeFactor * 1.5f), wh3 * sizeFactor));
            } else {
                webAvailabilityIcon.setLayoutParams(new FrameLayout.LayoutParams((int) (((float) wh3) * sizeFactor * 1.5f), wh3 * sizeFactor));
                ViewGroup.LayoutParams layoutP4 = webAvailabilityIcon.getLayoutParams();
                if (layoutP4 instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams9 = (ViewGroup.MarginLayoutParams) layoutP4;
                    marginLayoutParams9.leftMargin = AGActionBarActivity.spacingPx;
                    marginLayoutParams9.topMargin = AGActionBarActivity.spacingPx;
                    webAvailabilityIcon.requestLayout();
                }
            }
            webAvailabilityIcon.setVisibility(View.VISIBLE);
        } else {
            webAvailabilityIcon.setVisibility(View.GONE);
        }
        View newsContainer = hotelInfoViewHolder.newsContainer;
        // NEWS tiles show how many news node ids are missing from the last-read set. With 5 ids of
        // which 3 were read, the badge reads 2; with none unread, it is hidden.
        if (hotelInfoViewHolder.hotelNode.getType() != null && hotelInfoViewHolder.hotelNode.getType().equals(IHotelNode.NODE_TYPE.NEWS.name())) {
            Set<String> lastReadNews = AppData.getInstance().getLastReadNews();
            int cnt = 0;
            for (String nodeId : AppData.getInstance().getAllNewsNodesIds()) {
                if (!lastReadNews.contains(nodeId)) {
                    cnt++;
                }
            }
            if (cnt > 0) {
                newsContainer.setVisibility(View.VISIBLE);
                hotelInfoViewHolder.newsCountText.setText(cnt + "");
            } else {
                newsContainer.setVisibility(View.GONE);
            }
        } else {
            newsContainer.setVisibility(View.GONE);
        }
        String hotelId = AppPreferences.sInstance.getHotelId();
        // The feedback icon appears only for FEEDBACK nodes, and only while a hotel is selected
        // and a user database is available.
        if (hotelId == null || hotelInfoViewHolder.hotelNode.getType() == null || !hotelInfoViewHolder.hotelNode.getType().equals(IHotelNode.NODE_TYPE.FEEDBACK.name()) || UserDb.getInstance(adapter.activity) == null) {
            hotelInfoViewHolder.feedbackIcon.setVisibility(View.GONE);
            return;
        }
        ObjectEstimation oe = UserDb.getInstance(adapter.activity).getObjectEstimation(AppPreferences.sInstance.getHotelId());
        int estIconId = R.drawable.question3;
        boolean est = false;
        // The icon becomes the green check once any stored estimation is non-empty and not "0";
        // otherwise the question icon stays.
        if (!(oe == null || oe.getEstimations() == null || oe.getEstimations().isEmpty())) {
            Iterator it = oe.getEstimations().keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String estimation = oe.getEstimations().get(key);
                if (!(estimation == null || estimation.isEmpty() || estimation.equals("0"))) {
                    est = true;
                }
            }
            if (est) {
                estIconId = R.drawable.check_green_small;
            }
        }
        hotelInfoViewHolder.feedbackIcon.setImageResource(estIconId);
        hotelInfoViewHolder.feedbackIcon.setVisibility(View.VISIBLE);
        // The first time a feedback tile is bound for the current hotel, "1" is recorded for it in
        // feedbackAvailabilityMap and the map is saved back to preferences. An existing entry is
        // never overwritten.
        HashMap feedbackAvailabilityMap = AppPreferences.sInstance.getStringMap("feedbackAvailabilityMap");
        if (feedbackAvailabilityMap.get(AppPreferences.sInstance.getHotelId()) == null) {
            feedbackAvailabilityMap.put(AppPreferences.sInstance.getHotelId(), "1");
            AppPreferences.sInstance.putStringMap("feedbackAvailabilityMap", feedbackAvailabilityMap);
        }
    }

    // Shows the destination name on the top tile, wrapping and shrinking it to fit the title width.
    public static void fitTitleText(HotelServicesFirstPageAdapter adapter, TextView title, CardView showOnMapCard) {
        // The real destination name from preferences takes precedence over the loaded
        // destination's name. With neither, or with an empty name, the title is left untouched.
        String str2 = null;
        if (AppPreferences.sInstance.getRealDestinationName() != null) {
            str2 = AppPreferences.sInstance.getRealDestinationName();
        } else if (!(AppData.getInstance().getDestination() == null || AppData.getInstance().getDestination().getName() == null)) {
            str2 = AppData.getInstance().getDestination().getName();
        }
        if (str2 != null && !str2.isEmpty()) {
            title.setShadowLayer(10.0f, 5.0f, 5.0f, adapter.activity.getResources().getColor(R.color.color_black));
            title.setText(str2);
            // f is the upper bound for the final size. It is a twelfth of the screen width when
            // the show-on-map card is gone and a ninth when it is not, so 90 or 120 px on a 1080
            // px screen.
            int widthPixels = adapter.activity.getResources().getDisplayMetrics().widthPixels;
            float screenWidth = showOnMapCard.getVisibility() == View.GONE ? 12.0f : 9.0f;
            float layoutWidth = (float) title.getLayoutParams().width;
            float f = widthPixels / screenWidth;
            float[] textSizeInDp = new float[]{f, f, f};
            // Indexed by sizeMode, so sizeMode must be 0, 1 or 2 here or the lookup throws.
            // setTextSize(COMPLEX_UNIT_PX, ...) uses pixel units, so these values and the caps are
            // applied as pixels.
            float[] maxTextSizeInDp = {20.0f, 30.0f, 40.0f};
            Paint titleTextPaint = title.getPaint();
            // Sizing needs a fixed positive width in the title's layout params. With MATCH_PARENT
            // or WRAP_CONTENT, which are negative constants, the text is set but its size is never
            // changed.
            if (layoutWidth > 0.0f) {
                int sizeMode = adapter.sizeMode;
                // The text is first set to the size-mode cap so that measureText below measures at
                // that size.
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSizeInDp[sizeMode]);
                String[] wordsLF = str2.split("-");
                String[] wordsSpace = str2.split(" ");
                float ratio;
                // Names shorter than 11 characters, or with neither a hyphen nor a space, stay on
                // one line. When both a hyphen and a space appear, the hyphen split is used.
                if ((wordsLF.length != 1 || wordsSpace.length != 1) && str2.length() >= 11) {
                    if (wordsLF.length <= 1) {
                        if (wordsSpace.length <= 1) {
                            return;
                        }
                        // Two space-separated words go on two lines; for example "Buenos Aires"
                        // (12 characters) becomes "Buenos" over "Aires". The method then returns
                        // at the next check, and four or more words keep one line at the cap size.
                        if (wordsSpace.length == 2) {
                            title.setText(wordsSpace[0] + "\n" + wordsSpace[1]);
                            float ratio2 = Math.max(titleTextPaint.measureText(wordsSpace[0]) / layoutWidth, titleTextPaint.measureText(wordsSpace[1]) / layoutWidth);
                            if (ratio2 <= 0.9f) {
                                // ratio is the widest line as a fraction of the layout width at
                                // the cap size. At 0.9 or less the size becomes cap / (ratio *
                                // 1.1), so the widest line ends near 91% of the width, but never
                                // above f. With cap 30 px and ratio 0.5 that is 30 / 0.55, about
                                // 54.5 px. Above 0.9 the cap size stays.
                                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(textSizeInDp[sizeMode], maxTextSizeInDp[sizeMode] / (ratio2 * 1.1f)));
                            }
                        }
                        if (wordsSpace.length != 3) {
                            return;
                        }
                        // For three words, both line breaks are tried and the one whose line
                        // lengths are closer to equal wins. For "Rio de Janeiro" the ratios are
                        // 6/8 = 0.75 and 4/10 = 0.4; 0.25 from 1 beats 0.6, so the text becomes
                        // "Rio de" over "Janeiro".
                        String str1 = wordsSpace[0] + " " + wordsSpace[1];
                        String str22 = "\n" + wordsSpace[2];
                        float balance1 = (float) str1.length() / str22.length();
                        String str3 = wordsSpace[0] + "\n";
                        String str4 = wordsSpace[1] + " " + wordsSpace[2];
                        float balance2 = (float) str3.length() / str4.length();
                        if (Math.abs(balance1 - 1.0f) < Math.abs(balance2 - 1.0f)) {
                            title.setText(str1.concat(str22));
                            ratio = Math.max(titleTextPaint.measureText(str1) / layoutWidth, titleTextPaint.measureText(str22) / layoutWidth);
                        } else {
                            title.setText(str3.concat(str4));
                            ratio = Math.max(titleTextPaint.measureText(str3) / layoutWidth, titleTextPaint.measureText(str4) / layoutWidth);
                        }
                        if (ratio <= 0.9f) {
                            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(textSizeInDp[sizeMode], maxTextSizeInDp[sizeMode] / (ratio * 1.1f)));
                        }
                        return;
                    }
                    // With two hyphen parts, both parts are trimmed and the hyphen stays at the
                    // end of the first line.
                    if (wordsLF.length == 2) {
                        title.setText(wordsLF[0].trim() + " -\n" + wordsLF[1].trim());
                        float ratio2 = Math.max(titleTextPaint.measureText(wordsLF[0] + "-") / layoutWidth, titleTextPaint.measureText(wordsLF[1]) / layoutWidth);
                        if (ratio2 <= 0.9f) {
                            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(textSizeInDp[sizeMode], maxTextSizeInDp[sizeMode] / (ratio2 * 1.1f)));
                        }
                    }
                    if (wordsLF.length != 3) {
                        return;
                    }
                    // Three hyphen parts go on two lines, picking the more balanced break as for
                    // three words. Only names over 25 characters in size mode 0 use three lines
                    // instead; more than three parts return at the cap size.
                    if (str2.length() <= 25 || sizeMode != 0) {
                        String str3 = wordsLF[0].trim() + " - " + wordsLF[1].trim();
                        String str4 = "\n-" + wordsLF[2].trim();
                        float balance1 = (float) str3.length() / str4.length();
                        String str32 = wordsLF[0].trim() + " -\n";
                        String str42 = wordsLF[1].trim() + " - " + wordsLF[2].trim();
                        float balance2 = (float) str32.length() / str42.length();
                        if (Math.abs(balance1 - 1.0f) < Math.abs(balance2 - 1.0f)) {
                            title.setText(str3.concat(str4));
                            ratio = Math.max(titleTextPaint.measureText(str3) / layoutWidth, titleTextPaint.measureText(str4) / layoutWidth);
                        } else {
                            title.setText(str32.concat(str42));
                            ratio = Math.max(titleTextPaint.measureText(str32) / layoutWidth, titleTextPaint.measureText(str42) / layoutWidth);
                        }
                        if (ratio <= 0.9f) {
                            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(textSizeInDp[sizeMode], maxTextSizeInDp[sizeMode] / (ratio * 1.1f)));
                        }
                        return;
                    }
                    // Three lines, each but the last ending in " - "; the size follows the widest
                    // of the three.
                    String str5 = wordsLF[0].trim() + " - ";
                    String str6 = "\n" + wordsLF[1].trim() + " - ";
                    String str7 = "\n" + wordsLF[2].trim();
                    title.setText(str5 + str6 + str7);
                    float ratio5 = titleTextPaint.measureText(str5) / layoutWidth;
                    float ratio6 = titleTextPaint.measureText(str6) / layoutWidth;
                    ratio = Math.max(titleTextPaint.measureText(str7) / layoutWidth, Math.max(ratio5, ratio6));
                } else {
                    // In the single-line case the whole text is measured at the cap size.
                    ratio = titleTextPaint.measureText(title.getText().toString()) / layoutWidth;
                }
                if (ratio <= 0.9f) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(textSizeInDp[sizeMode], maxTextSizeInDp[sizeMode] / (ratio * 1.1f)));
                }
            }
        }
    }

    // Cuts the string at the space closest to its middle.
    public static String wrapAtMiddleSpace(String s) {
        // A string without a space comes back unchanged; a null string throws NullPointerException
        // at contains.
        if (!s.contains(" ")) {
            return s;
        }
        // Distances to the nearest space are counted outward from the middle: through the reversed
        // first half and through the second half.
        final int middlePos = s.length() / 2;
        final String firstHalf = s.substring(0, middlePos);
        final String secondHalf = s.substring(middlePos);
        final String reversedFirstHalf = new StringBuilder(firstHalf).reverse().toString();
        final int spaceAtMiddlePos1 = reversedFirstHalf.indexOf(" ");
        final int spaceAtMiddlePos2 = secondHalf.indexOf(" ");
        // When the second half's space is strictly nearer, or the first half has none, the text
        // before that space is returned. Otherwise the text after the first half's nearest space
        // is returned. For "New York City" the middle is 6 and both distances are 2, so the result
        // is "York City".
        if (spaceAtMiddlePos2 < spaceAtMiddlePos1 && spaceAtMiddlePos2 != -1 || spaceAtMiddlePos1 == -1) {
            return TextUtils2.newBuilderWith(firstHalf).append(secondHalf.substring(0, spaceAtMiddlePos2)).toString();
        } else {
            return firstHalf.substring(middlePos - spaceAtMiddlePos1) + secondHalf;
        }
    }

    /**
     * Every view type inflates the same layout, and viewType is handed to the holder unchanged.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.layoutResId == 0) {
            this.layoutResId = R.layout.poi_grid_item_mosaic;
        }
        final View v = LayoutInflater.from(parent.getContext()).inflate(this.layoutResId, parent, false);
        return new HotelInfoViewHolder(this, v, viewType);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Checks run in order and the first match wins. topTile gives 94, and header gives 98 when a
     * header WebView exists. The more-info link gives 96 when moreInfoText is not blank after
     * trimming, and the no-network item gives 97. emptyAuxiliaryItem gives 95 only at the last
     * position. Everything else, including null types, gives 99.
     */
    @Override
    public final int getItemViewType(final int position) {
        final List<HotelNodeHolder> items = this.items;
        final HotelNodeHolder hotelNodeHolder = items.get(position);

        final String nodeType = hotelNodeHolder.node.getType();
        if (nodeType != null) {
            if (nodeType.equals("topTile")) {
                return 94;
            }
            if (this.headerView != null && nodeType.equals("header")) {
                return 98;
            }
            if (this.moreInfoText != null && !this.moreInfoText.trim().isEmpty() && nodeType.equals("hotelNewsMoreInfoLink")) {
                return 96;
            }
            if (nodeType.equals("noNetworkItem")) {
                return 97;
            }
            if (position == items.size() - 1 && nodeType.equals("emptyAuxiliaryItem")) {
                return 95;
            }
        }
        return 99;
    }

    
}
