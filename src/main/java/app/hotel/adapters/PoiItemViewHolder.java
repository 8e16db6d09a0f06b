/*
 * Looks up and styles the views of one POI grid cell when it is created, so binding only has to
 * fill in content. View type 1 gets the info text, narrowed on small devices in mosaic mode. Other
 * types get the card, title, distance label, id and picture, sized from the zoom state and given
 * extra styling in the offers layouts. A tap on the card goes to the context of the tapped view,
 * together with the id of the poi set at bind time.
 */
package app.hotel.adapters;

import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdCampaign;
import app.ui.ZoomState;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.audioguide.ui.adapters.hotels.RoundedImageView;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;

/*
 * Holds cell view for POI item. Such view consists of an image, title (optional)
 * and POI identifier
 */
public final class PoiItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    // The color of the text of the basic title
    public final int textColor;
    // The background color of the main title
    public final int backgroundColor;
    /**
     * The adapter passes its density here; it is set only for non-info view types and used as a
     * multiplier.
     */
    public float cornerRadius;
    /**
     * Set by the adapter on each bind; onClick reads its id.
     */
    public AdCampaign poi;
    /**
     * The views below are looked up only for non-info view types and stay null for type 1.
     */
    public TextView titleText;
    public TextView distanceText;
    public TextView poiIdText;
    public ImageView pictureView;
    public CardView cardView;
    /**
     * Looked up only for view type 1.
     */
    public TextView infoText;

    public PoiItemViewHolder(View itemView, int viewType,
                             boolean fakeStatus, boolean forFav,
                             float cornerRadius, boolean mosaic, int textColor, int backgroundColor, ZoomState callback, int layoutOverride) {
        super(itemView);
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        if (viewType == 1) {
            infoText = (TextView) itemView.findViewById(R.id.infoItem);
            // reduce width of info item on small devices in mosaic mode
            if (infoText != null
                    && mosaic
                    && AppData.getInstance().isSmallDevice()) {
                DisplayMetrics metrics = AGApplication.instance.getResources().getDisplayMetrics();
                ViewGroup.LayoutParams params = infoText.getLayoutParams();
                // screen width minus both margins and a small gap
                int poiItemWidth = metrics.widthPixels - AGActionBarActivity.spacingPx * 2 - (int) (metrics.density * 8);
                // For example, 720 px wide with spacingPx 16 and density 2 gives 720 - 32 - 16 =
                // 672 px.
                params.width = poiItemWidth;
                // The one-argument setTextSize uses sp, so the info text becomes 14 sp.
                infoText.setTextSize(14);
            }
        } else {
            cardView = (CardView) itemView.findViewById(R.id.card_view_outer);
            titleText = (TextView) itemView.findViewById(R.id.title);
            if (cardView != null) {
                cardView.setOnClickListener(this);
            }
            distanceText = (TextView) itemView.findViewById(R.id.distanceToPoi);
            this.poiIdText = (TextView) itemView.findViewById(R.id.poiId);
            this.pictureView = (ImageView) itemView.findViewById(R.id.picture);
            // no drop shadow on the picture
            if (pictureView instanceof RoundedImageView) {
                ((RoundedImageView) pictureView).setDropShadow(false);
            }
            ImageView imgWebAvailability = (ImageView) itemView.findViewById(R.id.webAvailability);
            // hide web icon
            if (fakeStatus && imgWebAvailability != null) {
                imgWebAvailability.setVisibility(View.INVISIBLE);
            }
            if (imgWebAvailability != null) {
                boolean online = NetworkUtils.isOnline();
                // The online state is read once when the holder is made, so a recycled holder
                // keeps the icon from that moment.
                imgWebAvailability.setImageResource(online ? R.drawable.web_available : R.drawable.web_not_available);
                // show web icon only if needed
                if (!forFav) {
                    imgWebAvailability.setVisibility(View.VISIBLE);
                }
            }
            this.cornerRadius = cornerRadius;
            if (layoutOverride == R.layout.poi_grid_item_offers
             || layoutOverride == R.layout.poi_grid_item_offers_edges) {
                // Rounded background for the distance label
                GradientDrawable roundDrawable = new GradientDrawable();
                roundDrawable.setShape(GradientDrawable.RECTANGLE);
                // For example, a cornerRadius of 2 gives an 8 px label radius with a zero-width
                // stroke.
                roundDrawable.setCornerRadius(4 * cornerRadius);
                roundDrawable.setColor(backgroundColor);
                roundDrawable.setStroke(0, backgroundColor);
                // Only the offers layouts reach here, so they must contain the distance label and
                // picture views.
                distanceText.setBackgroundDrawable(roundDrawable);
                // Set text color
                distanceText.setTextColor(textColor);
                distanceText.bringToFront();
                // Stretch picture to full width
                pictureView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            // The zoom value is the card width in pixels, and the height is 70% of it: 300 gives
            // 210.
            int itemWidth = (int) callback.zoom;
            if (cardView != null) {
                ViewGroup.LayoutParams params = cardView.getLayoutParams();
                params.width = itemWidth;
                params.height = (int) (0.7f * itemWidth);
                cardView.setForeground(cardView.getContext().getResources().getDrawable(R.drawable.ripple_effect_4));
                cardView.setClickable(true);
                cardView.setOnClickListener(this);
            }
            // Decrease title's font when the items are narrow
            DisplayMetrics metrics = AGApplication.instance.getResources().getDisplayMetrics();
            // The screen width in dp divided by callback.count decides the title size: 1080 px at
            // density 3 is 360 dp, and with a count of 2 that gives 180, below 270, so the title
            // drops to 14 sp.
            int shown = (int) (metrics.widthPixels / metrics.density);
            if (shown / callback.count < 270) {
                titleText.setTextSize(14);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // The view's context is cast to ItemClickListener, so the hosting activity must implement
        // it; a type 1 holder never registers this listener.
        ItemClickListener listener = (ItemClickListener) v.getContext();
        listener.onItemClick(v, poi.id);
    }
}
