/*
 * Holds the views of one checkable row in a PlanningListAdapter list: a container layout, an icon,
 * a title and a checkbox image. They are looked up by id once when the holder is created, so
 * binding code can set them without repeated lookups. It keeps the owning adapter and registers no
 * listeners itself.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vontobelcoaching.guide.R;

public final class CheckableItemViewHolder extends RecyclerView.ViewHolder {
    public final PlanningListAdapter adapter;
    public final RelativeLayout itemLayout;
    public final ImageView checkboxView;
    public final ImageView iconView;
    public final TextView titleView;

    public CheckableItemViewHolder(PlanningListAdapter planningListAdapter, View view) {
        super(view);
        this.adapter = planningListAdapter;
        this.itemLayout = (RelativeLayout) view.findViewById(R.id.item);
        this.iconView = (ImageView) view.findViewById(R.id.icon);
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.checkboxView = (ImageView) view.findViewById(R.id.checkbox);
    }
}
