package app.hotel.adapters;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain view holder. DayNotesAdapter.onCreateViewHolder fills its views and sets expanded to
 * false.
 */
public final class PlanningItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener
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

	// The note menu's items carry no action of their own here, so a click is left unhandled.
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		return false;
	}
}
