/*
 * RecyclerView adapter that inflates notebook_record rows into RouteViewHolder and binds them by
 * RouteMode alone. In EDIT mode the title click is removed and the left button shown; in any other
 * mode the title forwards clicks to clickListener and the left button is hidden. The right button
 * is always hidden and every title shows a placeholder dash; items supplies only the row count.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vontobelcoaching.guide.R;

import app.clicks.ClickDispatcher;

import java.util.ArrayList;
import java.util.HashMap;

public final class NotebookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ClickDispatcher clickListener;
    /**
     * Must be non-null before the list asks for its count.
     */
    public ArrayList items;
    public HashMap itemStates;
    public RouteMode mode;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RouteViewHolder rh = (RouteViewHolder)holder;
        rh.imageView.setVisibility(View.VISIBLE);

        TextView titleView = rh.titleView;
        titleView.setText(" - ");
        // Setting null in EDIT mode clears a listener left on a recycled holder.
        if (mode != RouteMode.EDIT) {
            titleView.setOnClickListener(clickListener);
        } else {
            titleView.setOnClickListener(null);
        }

        rh.rightButton.setVisibility(View.GONE);

        int editVisible = (mode != RouteMode.EDIT)? View.GONE : View.VISIBLE;
        rh.leftButton.setVisibility(editVisible);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notebook_record, parent, false);
        RouteViewHolder h = new RouteViewHolder(view);
        h.titleView = (TextView)view.findViewById(R.id.notebook_rec_txt);
        h.imageView = (ImageView)view.findViewById(R.id.notebook_rec_ico);
        h.leftButton = (ImageButton)view.findViewById(R.id.notebook_rec_edit);
        h.rightButton = (ImageButton)view.findViewById(R.id.notebook_rec_onmap);

        return h;
    }
}
