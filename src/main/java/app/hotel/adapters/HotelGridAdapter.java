/*
 * Shows ILabelledImage items in LabelledImageHolder cards, configured entirely through public
 * fields because there is no constructor. Before binding, items and context must be assigned. Each
 * bind sets card styling, an optional distance label, a Glide-loaded remote picture when online,
 * the title, and an info button when AppData holds a description for the image. When sizing is
 * set, it also sets fixed pixel sizes derived from the zoom. Taps are handled by the holder, which
 * reports them to listener.
 */
package app.hotel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.hotels.ContextActionClickListener;
import com.cyrotia.audioguide.ui.activities.hotels.LabelledImageCallback;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.vontobelcoaching.guide.R;

import app.ui.ZoomState;
import views.ViewInflater;
import environment.NetworkUtils;

import java.util.List;
import java.util.Map;

public final class HotelGridAdapter extends RecyclerView.Adapter {
    public List items;
    public LabelledImageCallback listener;
    /**
     * When non-null, this layout overrides the built-in choice between the mosaic layout (used
     * when sizing is set) and the plain grid layout.
     */
    public Integer layout = null;
    public ZoomState sizing;
    public Context context;
    /**
     * Optional map from item id to distance, used only for the distance label.
     */
    public Map distanceMap;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v;

        if (layout != null) {
            v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new LabelledImageHolder(this, v);
        } else {
            v = ViewInflater.inflate(parent, this.sizing != null ? R.layout.hotel_grid_item_mosaic : R.layout.poi_grid_item, parent, false);
            return new LabelledImageHolder(this, v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder myViewHolder, int position) {
        final HotelGridAdapter adapter = ((LabelledImageHolder) myViewHolder).adapter;
        final LabelledImageHolder holder = (LabelledImageHolder) myViewHolder;
        holder.item = (ILabelledImage) adapter.items.get(position);
        // Binding uses the context field, not the parent's context, so it must be set before the
        // first bind.
        final Context context = this.context;

        holder.card.setCardElevation(context.getResources().getDimension(R.dimen.card_elevation));
        holder.card.setRadius(context.getResources().getDimension(R.dimen.corner_radius));
        holder.mapButtonTitle.setVisibility(View.GONE);
        holder.mapIcon.setVisibility(View.GONE);

        // distanceMap is keyed by item id, and its values must be Double or the cast throws.
        if (adapter.distanceMap != null && adapter.distanceMap.get(holder.item.getId()) != null) {
            holder.distance.setVisibility(View.VISIBLE);
            // The value is rounded before display: 0.4 becomes 0 and shows "<1", while 12.6 shows
            // "13".
            long distance = Math.round((double) adapter.distanceMap.get(holder.item.getId()));

            holder.distance.setText(
                    (distance < 1 ? "<1" : "" + distance) + context.getString(R.string.distance_m)
            );
        } else {
            holder.distance.setVisibility(View.GONE);
        }

        holder.info.setTextAppearance(context, R.style.search_main_item);
        holder.info.setVisibility(View.GONE);
        holder.innerLayout.setVisibility(View.VISIBLE);

        holder.card.setCardBackgroundColor(
                context.getResources().getColor(R.color.color_white)
        );
        holder.card.setCardElevation(
                context.getResources().getDimension(R.dimen.card_elevation)
        );
        holder.info.setGravity(Gravity.CENTER);

        // The image URL appends the item's image path to a fixed media base, then passes it
        // through GuideServerSetting.url.
        String pic2 = com.cyrotia.utils.hotels.GuideServerSetting.url("https://media.example/pub" + holder.item.getImg());
        // The remote image is requested only while online; offline, the picture is cleared.
        final boolean isInTiles = NetworkUtils.isOnline();

        if (isInTiles) {
            // A transparent spinner fills the picture until Glide delivers the cropped image.
            com.bumptech.glide.Glide.with(context)
                    .load(pic2)
                    .centerCrop()
                    .placeholder(R.drawable.spinner_frame_transparent)
                    .into(holder.picture);
        } else {
            holder.picture.setImageDrawable(null);
        }

        if (holder.title != null) holder.title.setText(holder.item.getName());
        if (holder.cell != null) {
            // The holder is the click handler, so taps reach its onClick.
            holder.cell.setOnClickListener(holder);
        }

        final String description = AppData.getInstance().getImageInfoByName(holder.item.getImg());
        // The info button appears only when AppData has a description for this image; a click
        // passes the description to ContextActionClickListener with code 1.
        if (holder.information != null && description != null) {
            holder.information.setVisibility(View.VISIBLE);
            holder.information.setOnClickListener(new ContextActionClickListener(holder, 1, context, description));
        } else if (holder.information != null) {
            holder.information.setVisibility(View.GONE);
        }

        ZoomState sizing = this.sizing;
        if (sizing != null) {
            // With zoom 300, the width is 300 px, the cell is 210 px tall, the title is 48 px (210
            // × 0.23 = 48.3, truncated) and the picture is 162 px.
            final float z = sizing.zoom;
            float space = 0;
            int widthPx = (int) z - (int) space;

            final float hRoot = 0.7f;
            int hHeightPx = (int) (z * hRoot);

            final float hFrac = 0.23f;
            int textHeightPx = (int) (hHeightPx * hFrac);

            // Width and height are written into the existing layout params, so the mosaic layout
            // must provide title, picture and cell views.
            holder.title.getLayoutParams().width = widthPx;
            holder.title.getLayoutParams().height = textHeightPx;

            holder.picture.getLayoutParams().width = widthPx;
            holder.picture.getLayoutParams().height = hHeightPx - textHeightPx;

            holder.cell.getLayoutParams().width = widthPx;
            holder.cell.getLayoutParams().height = hHeightPx;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
