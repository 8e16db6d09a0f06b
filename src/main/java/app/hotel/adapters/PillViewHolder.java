/*
 * Holds the views of one pill_item row for PillsAdapter and forwards clicks on the row.
 * PillsAdapter.onBindViewHolder sets pill and registers this holder as the cell's click listener,
 * so pill is set before a click can arrive.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoEntry;
import com.vontobelcoaching.guide.R;

public final class PillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
	public final TextView activeView;
	public final View cellView;
	public final TextView nameView;
	public final ImageView photoView;
	public final ImageView deleteView;
	public final TextView timesView;
	public final PillsAdapter adapter;
	public HotelInfoEntry pill;
	
	public PillViewHolder(PillsAdapter adapter, View itemView)
	{
		super(itemView);
		this.adapter = adapter;
		this.cellView = itemView.findViewById(R.id.cell);
		this.nameView = ((TextView) itemView.findViewById(R.id.name));
		this.timesView = (TextView) itemView.findViewById(R.id.times);
		this.photoView = (ImageView) itemView.findViewById(R.id.photo);
		this.deleteView = (ImageView) itemView.findViewById(R.id.delete);
		this.activeView = (TextView) itemView.findViewById(R.id.active);
	}

	
	@Override
	public final void onClick(View v)
	{
		// The click is dropped when no listener is set on the adapter; otherwise the listener gets
		// the clicked view and the bound pill's title.
		if (this.adapter.listener != null) {
			this.adapter.listener.onItemClick(v, pill.title);
		}
	}
}
