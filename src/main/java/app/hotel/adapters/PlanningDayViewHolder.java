package app.hotel.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.model.Journal;
import com.vontobelcoaching.guide.R;

/*
 * Holds journals with planning data and buttons to edit and delete item.
 */
public final class PlanningDayViewHolder extends RecyclerView.ViewHolder {

	public final TextView titleText;
	public final TextView dayNumberText;
	public Journal journal;
	public final PlanningListAdapter owner;

	public PlanningDayViewHolder(PlanningListAdapter owner, View itemView) {
		super(itemView);

		this.owner = owner;

		// Init fields
		this.titleText = (TextView) itemView.findViewById(R.id.planningDayTitleText);

		// The delete button is not kept as a field; its listener holds this holder instead.
		ImageButton planningDayDeleteButton = (ImageButton) itemView.findViewById(R.id.planningDayDeleteButton);
		this.dayNumberText = (TextView) itemView.findViewById(R.id.dayNumber);

		// Init button for deleting
		planningDayDeleteButton.setOnClickListener(new PlanningClickListener(this, 0));
		// Attach edit listener to title field
		titleText.setOnClickListener(new PlanningClickListener(this, 1));
		// Action 2 is handled like action 1, so tapping the day number also edits the journal.
		dayNumberText.setOnClickListener(new PlanningClickListener(this, 2));
	}
}
