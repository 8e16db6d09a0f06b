/*
 * Holds the title, picture, delete button and cell of one labelled-image item from
 * LabelledImageAdapter. On click it passes the item's id to the adapter's listener, or to the
 * view's context when no listener is set. poi must be assigned before any click.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.vontobelcoaching.guide.R;

public final class PoiCellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
   public final ImageView deleteButton;
   public final LabelledImageAdapter owner;
   public final ImageView pictureView;
   public final View poiCell;
   public ILabelledImage poi;
   public final TextView titleView;

   public PoiCellViewHolder(LabelledImageAdapter owner, View view) {
      super(view);
      this.owner = owner;
      this.poiCell = view.findViewById(R.id.cellPoi);
      this.titleView = (TextView)view.findViewById(R.id.title);
      this.pictureView = (ImageView)view.findViewById(R.id.picture);
      this.deleteButton = (ImageView)view.findViewById(R.id.delete);
      // Throws NullPointerException at construction when owner is null.
      owner.getClass();
   }

   @Override
   public final void onClick(View view) {
      LabelledImageAdapter adapter = this.owner;
      ItemClickListener listener = adapter.listener;
      Object target = listener;
      // Fall back to the hosting context when no listener was set
      if (listener == null) {
         // The context must then implement ItemClickListener, or the cast throws
         // ClassCastException.
         target = (ItemClickListener)view.getContext();
      }

      ((ItemClickListener)target).onItemClick(view, this.poi.getId());
   }
}
