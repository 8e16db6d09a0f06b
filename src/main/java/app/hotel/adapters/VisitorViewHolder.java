/*
 * Caches the views of one visitor row and shows either the checkbox or the delete icon, depending
 * on the owner's editable flag when the holder is created. VisitAdapter sets visitor on each bind
 * and routes taps on the cell to this holder, which reports the visitor id to the owner's
 * listener.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.model.Visitor;
import com.vontobelcoaching.guide.R;

/**
 *
 * Holds visitors in visitors list item
 *
 *
 */

public final class VisitorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final View cell;
    public final TextView nameText;
    public final TextView surnameText;
    public final TextView phoneText;
    public final CheckBox checkBox;
    public final ImageView deleteButton;
    /**
     * Set on each bind and read in onClick.
     */
    public Visitor visitor;
    public final VisitAdapter owner;

    public VisitorViewHolder(VisitAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        cell = itemView.findViewById(R.id.cell);
        // Init text fields
        nameText = (TextView) itemView.findViewById(R.id.name);
        surnameText = (TextView) itemView.findViewById(R.id.surname);
        phoneText = (TextView) itemView.findViewById(R.id.telephone);
        // Init checkbox and delete icon
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        deleteButton = (ImageView) itemView.findViewById(R.id.delete);
        // Editable rows show the checkbox and remove the delete icon with GONE; other rows do the
        // reverse. Holders are not updated afterwards.
        if (owner.editable) {
            checkBox.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View v) {
        ItemClickListener listener = owner.activity;
        // The listener is null in the visits-mode constructor, and then a tap does nothing.
        if (listener != null) {
            Visitor visitor = this.visitor;
            listener.onItemClick(v, visitor.getId());
        }
    }
}
