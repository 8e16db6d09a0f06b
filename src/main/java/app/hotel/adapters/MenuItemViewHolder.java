/*
 * Holds the views of one IntroAdapter row and forwards clicks on menu cards. For view type 1 it
 * resolves the header views, makes the header fill the width and wrap its height, and hides the
 * header title. For other types it resolves the card, title and arrow and listens for clicks on
 * the card. onClick ignores items whose index is 0 and otherwise passes the view and the index as
 * a decimal string to HotelInfoIntroFromMenuActivity.
 */
package app.hotel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoIntroFromMenuActivity;
import com.cyrotia.audioguide.ui.components.hotels.ScreenItem;
import com.vontobelcoaching.guide.R;

public final class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final IntroAdapter adapter;
    public RelativeLayout introLayout;
    public ImageView introImage;
    public LinearLayout webContainer;
    public CardView card;
    public TextView title;
    public ImageView arrow;
    public ScreenItem item;

    /**
     * Fields for the other view type stay null; IntroAdapter's binding reads only the fields that
     * match the same type value.
     */
    public MenuItemViewHolder(IntroAdapter adapter, View itemView, int viewType) {
        super(itemView);
        this.adapter = adapter;

        if (viewType == 1) {
            introLayout = (RelativeLayout) itemView.findViewById(R.id.intro_RL);
            // The header wraps its height and fills the width; its title is hidden.
            introLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            introLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            introImage = (ImageView) itemView.findViewById(R.id.intro_img);
            TextView titleView = (TextView) itemView.findViewById(R.id.intro_title);
            webContainer = (LinearLayout) itemView.findViewById(R.id.web_container);
            titleView.setVisibility(View.GONE);
        } else {
            this.card = (CardView) itemView.findViewById(R.id.cell);
            this.title = (TextView) itemView.findViewById(R.id.partnerTitle);
            this.arrow = (ImageView) itemView.findViewById(R.id.arrow);
            // Header rows get no listener, so onClick runs only for card taps.
            this.card.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // item is set by IntroAdapter during binding, so a tap before binding would find it null;
        // index 0 marks an entry that does nothing when tapped.
        if (item.index == 0) {
            return;
        }
        Context context = view.getContext();
        // The view's context must itself be the activity; under any other context the click is
        // dropped.
        if (context instanceof HotelInfoIntroFromMenuActivity) {
            ((HotelInfoIntroFromMenuActivity) context).onItemClick(view, "" + item.index);
        }
    }
}
