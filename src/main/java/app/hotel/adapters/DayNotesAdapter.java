/*
 * Shows a list of Tracker notes as rows. Each row has its title, plus a type label and icon chosen
 * from the note's type. A placeholder view appears only under the last row. The items list is
 * assigned from outside and read on every count and bind. onCreateViewHolder wires the row and its
 * menu button to NoteClickListener with modes 0 and 1, both sharing the same holder.
 */
package app.hotel.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.mtg.model.mobile.Tracker;
import com.vontobelcoaching.guide.R;

import views.ViewInflater;

import java.util.List;

public final class DayNotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	public List items;

	@Override
	public int getItemCount()
	{
		return this.items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos)
	{
		final PlanningItemViewHolder viewHolder = (PlanningItemViewHolder) holder;

		Tracker note = (Tracker) this.items.get(pos);

		final String title = note.getTitle();
		final int typeText;
		final int icon;

		// Holders are reused, so the tint a route row sets must be cleared before any other type
		// is bound.
		viewHolder.image.clearColorFilter();
		if ( note.getType().equals(Tracker.TYPE.route) ) {
			// a route stores its colour in the end field, 0 means the default colour
			final int color = Integer.valueOf("" + note.getEnd());
			// getEnd is turned into text and parsed as a decimal integer, so a value that is not
			// one makes Integer.valueOf throw here.
			viewHolder.image.setColorFilter(color == 0 ? viewHolder.image.getResources().getColor(R.color.color_violet) : color);
			typeText = R.string.planning_route;
			icon = R.drawable.ic_route_24dp;
		} else if ( note.getType().equals(Tracker.TYPE.faw) ) {
			typeText = R.string.planning_place;
			icon = R.drawable.ic_place_24dp;
		} else {
			typeText = R.string.planning_note;
			icon = R.drawable.ic_note_24dp;
		}

		viewHolder.title.setText(title);
		viewHolder.image.setImageResource(icon);
		viewHolder.typeLabel.setText(typeText);
		// Only the last position shows the placeholder; every other row must hide it explicitly
		// because recycled holders keep their old visibility.
		viewHolder.placeholder.setVisibility(pos == this.items.size() - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int pos)
	{
		final View rootView = ViewInflater.inflate(parent, R.layout.day_list_item_expanded, parent, false);

		final PlanningItemViewHolder viewHolder = new PlanningItemViewHolder(rootView);
		viewHolder.expanded = false;
		viewHolder.title = rootView.findViewById(R.id.planningItemText);
		final ImageView imageView = rootView.findViewById(R.id.planningItemIcon);
		viewHolder.image = imageView;
		final View menuButton = rootView.findViewById(R.id.planningItemMenuButton);
		viewHolder.typeLabel = rootView.findViewById(R.id.planningItemType);
		viewHolder.placeholder = rootView.findViewById(R.id.placeholder);
		rootView.setOnClickListener(new NoteClickListener(viewHolder, 0));
		menuButton.setOnClickListener(new NoteClickListener(viewHolder, 1));
		return viewHolder;
	}
}
