/*
 * Shows ILabelledImage items in PoiCellViewHolder rows, taking each picture from AppData rather
 * than loading it remotely. One constructor takes a layout and an ItemClickListener; the other
 * uses the wide item layout with no listener. Binding sets the picture, title and cell click. It
 * wires the delete button only when the listener is a RoutesFragmentCallback. The item whose id is
 * "plusRoute" is styled as a blue add card without a delete button. Every other row is reset to
 * white and black, because holders are reused across positions.
 */
package app.hotel.adapters;

import app.clicks.ClickDispatcher;
import app.ui.RoutesFragmentCallback;
import views.ViewInflater;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.List;

public final class LabelledImageAdapter extends RecyclerView.Adapter {
    public final List items;
    /**
     * Both constructors assign this, so the grid-item fallback in onCreateViewHolder applies only
     * if it is set to null later.
     */
    public Integer layoutRes = null;
    public ItemClickListener listener = null;
    public final Context context;


    public LabelledImageAdapter(Context context, List items, int layoutRes, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        this.listener = listener;
    }

    public LabelledImageAdapter(final Activity context, final ArrayList items) {
        this.context = context;
        this.items = items;
        // The listener stays null, so no row gets a delete handler from this adapter.
        layoutRes = R.layout.labeled_image_wide_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v;

        if (layoutRes != null) {
            v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            return new PoiCellViewHolder(this, v);
        } else {
            v = ViewInflater.inflate(parent, R.layout.poi_grid_item, parent, false);
            return new PoiCellViewHolder(this, v);
        }
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder myViewHolder, int position) {
        final LabelledImageAdapter adapter = ((PoiCellViewHolder) myViewHolder).owner;
        final PoiCellViewHolder holder = (PoiCellViewHolder) myViewHolder;
        holder.poi = (ILabelledImage) adapter.items.get(position);
        final AppData data = AppData.getInstance();

        // A null result means AppData has no drawable for this image; the fallback icon is set
        // further down.
        final Drawable img = data.getImageByName(holder.poi.getImg(), holder.pictureView);
        if (holder.pictureView != null && img != null) {
            holder.pictureView.setImageDrawable(img);
            holder.pictureView.setVisibility(View.VISIBLE);
        }

        if (holder.titleView != null) holder.titleView.setText(holder.poi.getName());

        if (holder.poiCell != null) {
            holder.poiCell.setOnClickListener(holder);
        }

        if (holder.deleteButton != null) {
            if (holder.poi != null) {
                if (adapter.listener instanceof RoutesFragmentCallback) {
                    // ClickDispatcher with code 28 handles the delete tap for this holder.
                    holder.deleteButton.setOnClickListener(new ClickDispatcher(holder, 28));
                }
            }
        }
        // Add-card styling is applied only when the layout has all four views.
        if (holder.deleteButton != null && holder.pictureView != null && holder.poiCell != null && holder.titleView != null) {
            // the "plusRoute" entry is shown as an add button
            if (holder.poi != null && "plusRoute"
                    .equals(holder.poi.getId())) {

                if (holder.poiCell instanceof androidx.cardview.widget.CardView) {
                    ((androidx.cardview.widget.CardView) holder.poiCell).setCardBackgroundColor(context.getResources().getColor(R.color.color_blue));
                }
                holder.titleView.setTextColor(context.getResources().getColor(R.color.color_white_true));
                holder.pictureView.setImageResource(R.drawable.ic_add_white_24dp);
                holder.deleteButton.setVisibility(View.GONE);
                // Returning here skips the default styling below, which would otherwise undo the
                // blue card.
                return;
            }
        }

        // This reset is needed because a recycled holder may last have shown the add card.
        if (holder.poiCell != null && holder.poiCell instanceof androidx.cardview.widget.CardView) {
            ((androidx.cardview.widget.CardView) holder.poiCell).setCardBackgroundColor(context.getResources().getColor(R.color.color_white_true));
        }
        holder.titleView.setTextColor(context.getResources().getColor(R.color.color_black));
        // The fallback icon is used when AppData found no image for the item.
        if (img == null) holder.pictureView.setImageResource(R.drawable.ic_fav_create_route_wrapper);
        if (holder.deleteButton != null) {
            // This undoes the GONE set when the holder last showed the add card.
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
