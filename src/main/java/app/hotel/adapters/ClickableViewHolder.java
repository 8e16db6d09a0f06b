/*
 * Abstract RecyclerView holder that is also a click listener; subclasses supply onClick.
 */
package app.hotel.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
   protected ClickableViewHolder(View itemView) {
      super(itemView);
   }
}
