/*
 * RecyclerView row holder whose container field starts null until the code creating the holder
 * assigns it.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class LinearItemViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;

    public LinearItemViewHolder(View view) {
        super(view);
    }
}
