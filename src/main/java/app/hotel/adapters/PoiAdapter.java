/*
 * Feeds a grid of points of interest held as AdCampaign items, where an item's priority doubles as
 * its view type: priority 1 is an info row, and any other priority is a picture card. The fields
 * are public and no constructor sets them here, so the creating code must fill items, listener,
 * zoomState and the style values before the grid asks for views. Creation picks the layout and
 * passes the style values to the holder. Binding fills the info text, or the card's margins,
 * distance label, picture, title and id.
 */
package app.hotel.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdCampaign;
import app.ads.AdsManager;
import app.ui.ZoomState;
import views.ViewInflater;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.util.List;
import java.util.Map;

/*
 * Adapter for POI grid
 */
public final class PoiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so it is shared by every instance; it maps an item id to its label text, and null
     * means no labels.
     */
    public static Map distanceTexts;
    /**
     * -1 selects the built-in layouts; any other value is inflated for every non-info item.
     */
    public int layoutRes;
    public int fontColor;
    public Activity listener;
    public List items;
    public ZoomState zoomState;
    public int gradientColor;
    public boolean staticLayout;
    public boolean editable;
    /**
     * Passed to holders as cornerRadius, which scales the title padding by 8 and the offers label
     * radius by 4.
     */
    public float density;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be an AdCampaign; its priority becomes the view type.
        return ((AdCampaign) items.get(position)).priority;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        int layoutId;
        // Info branch
        if (viewType == 1) {
            // Info items ignore layoutRes and use the info layout.
            layoutId = R.layout.poi_grid_item_info;
        } else {
            // Custom layout branch
            if (layoutRes != -1) {
                view = ViewInflater.inflate(parent, layoutRes, parent, false);
                // The holder receives fontColor as its text color, gradientColor as its background color
                // and density as its corner radius. Custom layouts always pass fakeStatus and
                // forFav as true.
                return new PoiItemViewHolder(view, viewType, true, true, density, staticLayout, fontColor, gradientColor, zoomState, layoutRes);
            }
            // Regular grid item
            layoutId = staticLayout ? R.layout.poi_grid_item_mosaic : R.layout.poi_grid_item;
        }
        // Default layout branch
        view = ViewInflater.inflate(parent, layoutId, parent, false);
        // Here editable is passed as forFav and fakeStatus is false.
        return new PoiItemViewHolder(view, viewType, false, editable, density, staticLayout, fontColor, gradientColor, zoomState, layoutRes);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PoiItemViewHolder holder = (PoiItemViewHolder) viewHolder;
        AdCampaign ad = (AdCampaign) items.get(position);
        // Set first so a tap on the card reports this item's id.
        holder.poi = ad;

        if (ad.priority == 1) {
            // Info item
            if (holder.infoText != null) {
                holder.infoText.setText(ad.title);
            }
        } else {
            String friends = null;
            CardView cardView = holder.cardView;
            ViewGroup.LayoutParams params = cardView.getLayoutParams();

            // Only margin-capable parameters are changed; other kinds keep their layout.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) params;
                // For example, spacingPx 16 gives 8 left and right, 16 on top and 0 at the
                // bottom.
                int space = AGActionBarActivity.spacingPx / 2;
                marginLayoutParams.topMargin = AGActionBarActivity.spacingPx;
                marginLayoutParams.rightMargin = space;
                marginLayoutParams.bottomMargin = 0;
                marginLayoutParams.leftMargin = space;
                // requestLayout makes the new margins take effect on a recycled card.
                cardView.requestLayout();
            }

            if (distanceTexts != null) {
                // A missing id yields null, which clears and hides the label below.
                friends = (String) distanceTexts.get(ad.id);
            }
            // The label shows names when they exist and is cleared and hidden otherwise.
            if (friends != null && !friends.isEmpty()) {
                TextView distanceView = holder.distanceText;
                if (distanceView != null) {
                    distanceView.setVisibility(View.VISIBLE);
                    distanceView.setText(friends);
                }
            } else if (holder.distanceText != null) {
                holder.distanceText.setText("");
                holder.distanceText.setVisibility(View.GONE);
            }

            // Fall back to the title from AdsManager
            String adTitle = ad.title;
            if (adTitle == null) {
                adTitle = AdsManager.getInstance().getAdTitle(holder.poi.id);
            }
            // Load ad content
            Context context = listener;
            // The image URL is the content base, a slash and imageUrl, passed through the server
            // setting helper, centre-cropped, with a transparent spinner frame shown until the
            // image arrives.
            RequestBuilder<Drawable> k =
                    Glide.with(context)
                            .load(com.cyrotia.utils.hotels.GuideServerSetting.url("https://content-host.example/pub/" + ad.imageUrl))
                            .centerCrop();
            k.placeholder(R.drawable.spinner_frame_transparent).into(holder.pictureView);
            holder.titleText.setTextColor(holder.textColor);
            holder.titleText.setBackgroundColor(holder.backgroundColor);
            holder.titleText.setMaxLines(2);
            float cornerRadius = holder.cornerRadius;
            // For example, a cornerRadius of 2.0 gives 16 px on the left and right and no vertical
            // padding.
            int padding = (int) (8 * cornerRadius);
            holder.titleText.setPadding(padding, 0, padding, 0);
            context.getResources().getDisplayMetrics();
            // A title containing "::" is handled like a missing one; INVISIBLE keeps the title's
            // space in the layout, unlike GONE.
            if (adTitle == null || adTitle.contains("::") || adTitle.isEmpty()) {
                holder.titleText.setVisibility(View.INVISIBLE);
            } else {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(adTitle);
            }

            String localId = holder.poi.id;
            holder.poiIdText.setText(localId);
            // The tag is "Pos" plus the id, so id "42" gives "Pos42".
            holder.poiIdText.setTag("Pos" + holder.poi.id);
        }
    }
}
