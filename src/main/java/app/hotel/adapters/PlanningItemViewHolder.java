package app.hotel.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.d3_2;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain view holder. PlanningListAdapter2.onCreateViewHolder fills its views and sets expanded to
 * false.
 */
public final class PlanningItemViewHolder extends RecyclerView.ViewHolder implements d3_2
{
	public LinearLayout placeholder;
	public ImageView image;
	public TextView title;
	public TextView typeLabel;
	public boolean expanded;

	public PlanningItemViewHolder(final View itemView)
	{
		super(itemView);
	}
}
