/*
 * Binds a mixed list of search headers and labelled image results into cards that all come from
 * one layout. Each bind first resets the recycled holder's shared state. It then styles the card
 * either as a header, by header type, or as a result with a picture, title, optional information
 * button and sizes taken from the zoom state. Every card's click goes to its holder.
 */
package app.hotel.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ZoomState;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.GlobalSearchHeader;
import com.cyrotia.audioguide.ui.activities.hotels.ContextActionClickListener;
import com.cyrotia.audioguide.ui.activities.hotels.LabelledImageCallback;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays global search results: section headers and labelled image items.
 */
public final class GlobalSearchAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Raw list whose elements must all be ILabelledImage, since binding casts each one.
     * GlobalSearchHeader elements render as section headers and any other element as a result
     * card. The field holds the caller's list itself, so later changes to it show once the adapter
     * is notified.
     */
    public final List items;
    public final Integer layoutResId;
    /**
     * Optional: when null, result cards keep the title and picture sizes from the layout.
     */
    public final ZoomState sizeConfig;
    public final LabelledImageCallback itemListener;




    public GlobalSearchAdapter(Context context, ArrayList items, ZoomState sizeConfig, LabelledImageCallback itemListener) {
        this.context = context;
        this.items = items;
        this.layoutResId = R.layout.global_search_item;
        this.sizeConfig = sizeConfig;
        this.itemListener = itemListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int a) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        return new ItemActionViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vholder, int position) {
        ItemActionViewHolder holder = (ItemActionViewHolder) vholder;
        holder.item = (ILabelledImage) items.get(position);

        // Holders are recycled between headers and results, so each bind first restores the shared
        // defaults before a branch changes them: rounded corners, and a hidden arrow, map button
        // and picture.
        holder.outerCardView.setRadius(context.getResources().getDimension(R.dimen.corner_radius));
        holder.arrowIconView.setVisibility(View.GONE);

        holder.showOnMapCardView.setVisibility(View.GONE);

        holder.pictureView.setVisibility(View.GONE);
        holder.outerCardView.setOnClickListener(holder);

        if (holder.item instanceof GlobalSearchHeader) {
            holder.infoItemView.setVisibility(View.VISIBLE);

            holder.outerCardView.setCardElevation(0);
            holder.outerCardView.setRadius(0);

                GlobalSearchHeader item = (GlobalSearchHeader) holder.item;
                // Header types 0 and 3 are bold section titles on a transparent card, and the map
                // button appears only when the header has child items. Type 1 is an expandable
                // header. Any other type gets only the common header styling below.
                if(item.getHeaderType()==0 || item.getHeaderType()==3){
                    holder.outerCardView.setCardBackgroundColor(context.getResources().getColor(R.color.color_transparent));
                    holder.outerCardView.setCardElevation(0);
                    holder.infoItemView.setTypeface(null, Typeface.BOLD);
                    holder.infoItemView.setTextSize(19);
                    if(!item.getChildItems().isEmpty()){
                        holder.showOnMapCardView.setVisibility(View.VISIBLE);
                    }
                }else if(item.getHeaderType()==1){
                    // expandable header with an up/down arrow
                    holder.arrowIconView.setVisibility(View.VISIBLE);
                    // The arrow points up while expanded and down while collapsed, tinted with the
                    // toolbar red.
                    holder.arrowIconView.setImageDrawable(context.getResources().getDrawable((
                            item.isExpanded() ?
                                    R.drawable.ic_keyboard_arrow_up_black_48dp :
                                    R.drawable.ic_keyboard_arrow_down_black_48dp
                    )));
                    holder.arrowIconView.setColorFilter(ContextCompat.getColor(context, R.color.color_toolbar_red), PorterDuff.Mode.SRC_IN);
                    holder.outerCardView.setCardBackgroundColor(context.getResources().getColor(R.color.color_gray_border));
                }
                holder.titleView.setVisibility(View.GONE);
                holder.informationView.setVisibility(View.GONE);
                holder.infoItemView.setText(holder.item.getName());

        }
        else {
            holder.infoItemView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.outerCardView.setCardBackgroundColor(context.getResources().getColor(R.color.color_white));

            // When no drawable is returned, the picture stays hidden from the reset above.
            Drawable bd = AppData.getInstance().getImageByName(holder.item.getImg(), holder.pictureView);
            if(bd != null){
                holder.pictureView.setImageDrawable(bd);
                holder.pictureView.setVisibility(View.VISIBLE);
            }

            holder.titleView.setText(holder.item.getName());
            String info = AppData.getInstance().getImageInfoByName(holder.item.getImg());
            // The information button is shown only when info text exists for the image; its click
            // passes that text to a ContextActionClickListener with code 2.
            holder.informationView.setVisibility(View.GONE);
            if (info != null) {
                holder.informationView.setVisibility(View.VISIBLE);
                holder.informationView.setOnClickListener(
                        new ContextActionClickListener(holder, 2, context, info));
            }

            if (sizeConfig != null) {
                // The picture is zoom wide and 0.7 zoom high, and the title is 0.3 of that height.
                // For zoom 300 the picture is 300 x 210 and the title 300 x 63.
                int w = (int) sizeConfig.zoom;
                int h = (int) (0.7f * sizeConfig.zoom);
                holder.titleView.getLayoutParams().width = w;
                holder.titleView.getLayoutParams().height = (int) (0.3f * h);

                holder.pictureView.getLayoutParams().width = w;
                holder.pictureView.getLayoutParams().height = h;
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
