/*
 * Shows a list of labelled images as filter rows, each a padded container with an icon and a
 * title, using a single view type. Binding reads the public density, displayMode and mapActivity
 * fields, so the owner must set them, along with items, before the list is shown. After each bind,
 * a TextSizeAdjuster refits the title once the row is laid out, starting from the size set here.
 */
package app.hotel.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import views.ViewInflater;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.vontobelcoaching.guide.R;

import java.util.List;

public final class HotelFilterAdapter extends RecyclerView.Adapter {
    public ItemClickListener listener;
    public int displayMode;
    public FastMapActivity mapActivity;
    public List items;
    public float density;

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final int getItemCount() {
        // items must be non-null; each entry is cast to ILabelledImage when it is bound.
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = ViewInflater.inflate(viewGroup, R.layout.map_hotels_filters_full_screen_item, viewGroup, false);
        return new FilterItemHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FilterItemHolder filterItemHolder = (FilterItemHolder) viewHolder;
        ILabelledImage iLabelledImage = (ILabelledImage) this.items.get(position);
        // A null entry leaves the recycled views as they were last bound.
        if (iLabelledImage != null) {
            LinearLayout linearLayout = filterItemHolder.itemLayout;
            if (linearLayout != null) {
                HotelFilterAdapter adapter = filterItemHolder.adapter;
                // Two density-independent pixels of side padding: with a density of 3.0 this is 6
                // px.
                int dpSize = (int) (adapter.density * 2.0f);
                linearLayout.setPadding(dpSize, 0, dpSize, 0);
                if (iLabelledImage.getId().equals("userThisDayComments")) {
                    filterItemHolder.icon.setImageResource(R.drawable.walking_man_128_orange);
                } else {
                    // Swaps a tablet or mobile image name for its thumbnail, e.g.
                    // "pool-tablet.png" becomes "pool-thumb.png"; every matching substring is
                    // replaced, and getImg must not be null here.
                    String replace = iLabelledImage.getImg().replace("-tablet.png", "-thumb.png").replace("-mobile.png", "-thumb.png");
                    ImageView imageView = filterItemHolder.icon;
                    filterItemHolder.icon.setImageDrawable(AppData.getInstance().getImageByName(replace, imageView, adapter.mapActivity, null, true));
                }
                filterItemHolder.title.setText(iLabelledImage.getName());
                // Sizes are in sp: 14 by default and 18 when displayMode is 2; the layout listener
                // below then sets the final size.
                filterItemHolder.title.setTextSize(14);
                if (adapter.displayMode == 2) {
                    filterItemHolder.title.setTextSize(18);
                }
                filterItemHolder.title.addOnLayoutChangeListener(new TextSizeAdjuster(filterItemHolder, 0));
                linearLayout.setOnClickListener(new com.google.android.material.snackbar.a_2(10, filterItemHolder, iLabelledImage));
            }
        }
    }
}
