/*
 * Holds the views of one card in the hotel services first page and sizes it once, at creation. The
 * size comes from the view type, the owning adapter's column mode and grid zoom, and the screen
 * width. Types 99, 98 and 97 are content cards; 96, 95 and 94 are transparent cards with the main
 * content hidden. After creation the adapter sets hotelNode, and updateWebAvailability adjusts the
 * web icon for each item URL. Clicks are ignored while clickDisabled is set; otherwise they ask
 * the hosting HotelInfoServicesActivity to open the node.
 */
package app.hotel.adapters;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoServicesActivity;
import com.cyrotia.mtg.model.hotel.Node;
import com.vontobelcoaching.guide.R;

/**
 * Internal view holder for the cards.
 */
public final class HotelInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Adapter whose columnMode, gridConfig, sizeMode, activity, tabletMode and sectionTitle drive
     * the sizing, and whose offline flag a type 97 card sets.
     */
    public final HotelServicesFirstPageAdapter owner;

    public final CardView outerCard;

    public final
    FrameLayout webContainer;

    public final TextView
    titleText;

    public final ImageView pictureView;
    public final TextView infoText;
    public final ImageView
            webAvailabilityIcon,
            feedbackIcon;

    public final FrameLayout newsContainer;

    public final
    TextView newsCountText;

    public final
    FrameLayout mainContent;

    public final
    RelativeLayout noNetworkLayout, topTileLayout;
    public final
    TextView noNetworkText, moreInfoLinkText, topTileText;

    public final ImageView topTileImage;
    /**
     * Set by the adapter when binding. onClick reads its id and type, so it must be set before the
     * card can be clicked.
     */
    public Node hotelNode;

    public final CardView showOnMapCard;
    /**
     * When true, onClick returns at once and nothing is opened.
     */
    public boolean clickDisabled;
    public boolean selected;
    public int bindCount;
    public int layoutMode = 0;

    public HotelInfoViewHolder(HotelServicesFirstPageAdapter owner, View v, final int viewType) {
        super(v);

        this.owner = owner;
        outerCard = (CardView) v.findViewById(R.id.card_view_outer);
        webContainer = (FrameLayout) v.findViewById(R.id.web_container);
        titleText = (TextView) v.findViewById(R.id.title);
        pictureView= (ImageView) v.findViewById(R.id.picture);
        infoText= (TextView) v.findViewById(R.id.information);
        webAvailabilityIcon= (ImageView) v.findViewById(R.id.webAvailability);
        feedbackIcon = (ImageView) v.findViewById(R.id.feedback);
        newsContainer = v.findViewById(R.id.newsFL);
        newsCountText = v.findViewById(R.id.newNbrNewsText);

        mainContent = v.findViewById(R.id.mainContent);
        noNetworkText = v.findViewById(R.id.noNetworkItem);
        noNetworkLayout = v.findViewById(R.id.noNetworkItem_RL);

        moreInfoLinkText = v.findViewById(R.id.hotelNewsMoreInfoLink_TV);
        topTileLayout = v.findViewById(R.id.topTileItem_RL);
        topTileImage = v.findViewById(R.id.topTileItem_IV);
        topTileText = v.findViewById(R.id.topTileItem_TV);
        showOnMapCard = v.findViewById(R.id.buttonShowOnMapCV);

        // card size and look depend on the view type and the adapter's column mode
        if(viewType == 99){
            // A columnMode of 0 or more sizes the card from gridConfig.zoom: the width is always
            // size, and the height is a fraction set by the mode. For size 400 in mode 2 the
            // height is 96 (0.24), or 72 (0.18) in portrait when sizeMode is 2.
            if (owner.columnMode > -1) {

                this.outerCard.getLayoutParams().width = (int)owner.gridConfig.zoom;

                if (owner.columnMode == 1) {
                    outerCard.getLayoutParams().height = (int)(owner.gridConfig.zoom);
                } else if (owner.columnMode == 2) {
                    outerCard.getLayoutParams().height = (int)(owner.gridConfig.zoom * 0.24f);
                    if(owner.sizeMode == 2){
                        if(owner.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                            outerCard.getLayoutParams().height = (int)(owner.gridConfig.zoom * 0.18f);
                        }else {
                            outerCard.getLayoutParams().height = (int)(owner.gridConfig.zoom * 0.22f);
                        }
                    }
                } else if (owner.columnMode == 3) {
                    // Mode 3 makes the card taller than it is wide and gives the title 0.4 of the
                    // zoom. For zoom 400 the card is 480 high and the title 160.
                    outerCard.getLayoutParams().height = (int)(owner.gridConfig.zoom * 1.2f);
                    this.titleText.getLayoutParams().height = (int)(owner.gridConfig.zoom * 0.4f);
                } else if (owner.columnMode == 4) {
                    outerCard.getLayoutParams().height = (int)(owner.gridConfig.zoom);
                } else {
                    // Other non-negative modes, such as 0, use 0.6 of the zoom: 240 high for zoom
                    // 400.
                    outerCard.getLayoutParams().height = (int)(owner.gridConfig.zoom * 0.6f);
                }
            } else {
                // Two cards side by side after removing 3 * spacingPx on each side, at half that
                // width in height. For 1080 px and spacingPx 20 this is (1080 - 120) / 2 = 480
                // wide and 240 high.
                int width = (owner.activity.getResources().getDisplayMetrics().widthPixels -
                        2 * (3 * AGActionBarActivity.spacingPx)) / 2;
                this.outerCard.getLayoutParams().width = width;
                outerCard.getLayoutParams().height = (int)(width * 0.5f);
            }
        } else if(viewType == 98) {
            // A negative column mode makes this a transparent, square-cornered card spanning the
            // full screen width, with its height following its content.
            if (owner.columnMode <= -1) {
                outerCard.setBackgroundColor(AGApplication.instance.getResources().getColor(R.color.color_transparent));
                outerCard.setRadius(0f);
                int width = owner.activity.getResources().getDisplayMetrics().widthPixels;
                outerCard.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
            } else {
                // Otherwise the width starts at the screen width minus one spacing on each side.
                // With a 1080 px screen, spacingPx 20 and density 3, mode 0 gives 1040, mode 1
                // gives 1086 (2 dp wider than the screen) and modes above 1 give 1000.
                DisplayMetrics displayMetrics = owner.activity.getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels - 2 * AGActionBarActivity.spacingPx;
                if(owner.columnMode == 1){
                    width = displayMetrics.widthPixels + (int) (displayMetrics.density * 2f);
                }else if(owner.columnMode > 1){
                    width = displayMetrics.widthPixels - 4 * AGActionBarActivity.spacingPx;
                }
                outerCard.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        else if(viewType == 97){
            // Same widths as type 98, except that column mode 1 and negative modes keep the full
            // screen width. For 1080 px and spacingPx 20, mode 0 gives 1040 and mode 2 gives 1000.
            int width = owner.activity.getResources().getDisplayMetrics().widthPixels;
            //if cols>1 the width will be smaller
            if (owner.columnMode > -1) {
                if(owner.columnMode > 1){
                    width -= 4 * AGActionBarActivity.spacingPx;
                }else if(owner.columnMode != 1){
                    width -= 2 * AGActionBarActivity.spacingPx;
                }
            }
            outerCard.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

            // Creating this card marks the owning adapter offline; this holder never clears the
            // flag.
            owner.offline = true;
        }
        else if(viewType == 96){
            // Transparent full-width card with no main content; its own clicks go to onClick.
            outerCard.setBackgroundColor(AGApplication.instance.getResources().getColor(R.color.color_transparent));
            mainContent.setVisibility(View.GONE);
            outerCard.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            outerCard.setClickable(true);
            outerCard.setFocusable(true);
            outerCard.setOnClickListener(this);
        }else if(viewType == 95){
            outerCard.setBackgroundColor(AGApplication.instance.getResources().getColor(R.color.color_transparent));
            outerCard.setRadius(0f);
            mainContent.setVisibility(View.GONE);

            // Spacer card: half a spacing high in column mode 0 and two spacings high in modes
            // above 1, or 10 and 40 px with spacingPx 20. Other modes keep the height from the
            // layout.
            if(owner.columnMode==0){
                outerCard.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AGActionBarActivity.spacingPx/2));
            }else if(owner.columnMode>1){
                outerCard.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AGActionBarActivity.spacingPx*2));
            }
        } else if(viewType == 94) {
            outerCard.setBackgroundColor(AGApplication.instance.getResources().getColor(R.color.color_transparent));
            outerCard.setRadius(0f);
            mainContent.setVisibility(View.GONE);
            int width = owner.activity.getResources().getDisplayMetrics().widthPixels;
            outerCard.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

            //show on map button only for the current destination
            if(topTileLayout != null){
                // The top tile is 0.375 of the screen width high, 405 for 1080 px. When the saved
                // destination id equals the adapter's sectionTitle, the text takes 0.4 of the
                // width (432) and the map button 0.45 (486). Otherwise the button is hidden and
                // the text takes 0.8 (864).
                if(AppPreferences.sInstance.getDestinationId().equals(owner.sectionTitle)) {
                    showOnMapCard.setVisibility(View.VISIBLE);
                    topTileText.getLayoutParams().width = (int) (width * 0.4f);

                    showOnMapCard.getLayoutParams().width = (int) (width * 0.45f);

                    topTileLayout.getLayoutParams().height = (int) (width * 0.375f);
                }
                else {
                    showOnMapCard.setVisibility(View.GONE);
                    topTileText.getLayoutParams().width = (int) (width * 0.8f);

                    topTileLayout.getLayoutParams().height = (int) (width * 0.375f);
                }
            }
        }
    }

    /**
     * Shows the web availability icon for item URLs starting with {@code http://} or {@code https://}
     * and hides it otherwise.
     *
     * @param itemUrl The URL of the array item.
     */
    public final void updateWebAvailability(String itemUrl) {

        // itemUrl must not be null. Only the two scheme prefixes count, compared case-sensitively,
        // and in tablet mode the icon stays hidden even for web URLs.
        if (itemUrl.startsWith("https://") || itemUrl.startsWith("http://")) {
            if(owner.tabletMode){
                webAvailabilityIcon.setVisibility(View.GONE);
            }else {
                int h = owner.activity.getResources().getDimensionPixelSize(R.dimen.wa_height);
                webAvailabilityIcon.setImageResource(R.drawable.network_off_white_msg);
                // The icon is wS * h high and 1.5 times as wide. With h = 10 this is 60 x 40, or
                // 45 x 30 when screenSize is 1.
                int wS = 4;
                if(AGActionBarActivity.screenSize==1){
                    wS = 3;
                }
                // Column mode 1 gets LinearLayout params without margins. Other modes get
                // FrameLayout params; these are margin params, so the check passes and the icon is
                // offset by spacingPx from the top and left.
                if (owner.columnMode == 1) {
                    webAvailabilityIcon.setLayoutParams( new LinearLayout.LayoutParams((int) (1.5f * wS * h), wS * h));
                } else {
                    webAvailabilityIcon.setLayoutParams( new FrameLayout.LayoutParams((int) (1.5f * wS * h), wS * h));

                    ViewGroup.LayoutParams layoutParams = webAvailabilityIcon.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        marginParams.leftMargin = AGActionBarActivity.spacingPx;
                        marginParams.topMargin = AGActionBarActivity.spacingPx;
                        webAvailabilityIcon.requestLayout();
                    }
                }
                webAvailabilityIcon.setVisibility(View.VISIBLE);

                // The shadow layout is shown together with the icon. The card layout must contain
                // shadow_LL, since it is used without a null check.
                LinearLayout shadowLL = itemView.findViewById(R.id.shadow_LL);
                shadowLL.setVisibility(View.VISIBLE);
            }
        } else {
            webAvailabilityIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View v) {
        if(clickDisabled) return;
        // Tapping the news more-info link node also turns its text violet before opening it; the
        // id comparison is exact.
        if(hotelNode!=null && hotelNode.getId()!=null &&
                hotelNode.getId().equals("hotelNewsMoreInfoLink") && moreInfoLinkText!=null){
            moreInfoLinkText.setTextColor(owner.activity.getResources().getColor(R.color.color_violet));
            moreInfoLinkText.invalidate();
        }
        // The view's context must be a HotelInfoServicesActivity, or the cast throws
        // ClassCastException; the node is opened by its id and type.
        HotelInfoServicesActivity activity= ((HotelInfoServicesActivity) v.getContext());
        activity.openNode(hotelNode.getId(), hotelNode.getType());
    }
}
