/*
 * Holds one PartnerHistoryAdapter row in one of three shapes chosen by view type. Type 1 is a
 * text-only prompt. Type 2 is the cell2 card with a delete-offline button, and any other type is
 * the cell card with delete-offline and remove-from-history buttons. Card heights come from the
 * zoom: 0.7 of it with two columns, otherwise 0.6. Taps go to HotelInfoPartnersHistoryActivity
 * with the view's tag as id, throttled by the adapter's updatedAt field, which every holder of
 * that adapter shares.
 */
package app.hotel.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ZoomState;

import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPartnersHistoryActivity;
import com.vontobelcoaching.guide.R;

public final class PartnerHistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public CardView adminMarker;

    public final PartnerHistoryAdapter adapter;
    public CardView cell, cell2;
    public LinearLayout deleteOfflineButton;
    public TextView countryAndCityTitles;
    public TextView subscribeForNewsReminder;
    public TextView partnerTitle;
    public ImageView picture;
    public TextView pleaseSelectText;
    public LinearLayout removePartnerButton;

    public PartnerHistoryHolder(PartnerHistoryAdapter partnerHistoryAdapter, View view, int i, ZoomState zoomState) {
        super(view);
        this.adapter = partnerHistoryAdapter;

        // Type 1 returns early, so no card, ripple foreground or admin marker is looked up.
        if (i == 1) {
            pleaseSelectText = view.findViewById(R.id.pleaseSelectText);
            return;
        }
        CardView cellView;
        if (i == 2) {
            cellView = view.findViewById(R.id.cell2);
            cell2 = cellView;
            cell2.setOnClickListener(this);
            deleteOfflineButton = (LinearLayout)view.findViewById(R.id.deleteOfflineStuffLL);
            deleteOfflineButton.setOnClickListener(this);
            countryAndCityTitles = view.findViewById(R.id.countryAndCityTitles);
            partnerTitle = view.findViewById(R.id.partnerTitle);
            subscribeForNewsReminder = view.findViewById(R.id.subscribeForNewsReminder);
            picture = view.findViewById(R.id.picture);

            cell2.setOnClickListener(this);
            cell2.setClickable(true);

            // With zoom 400, the card is 280 px tall with two columns and 240 px otherwise.
            if (partnerHistoryAdapter.columns == 2) {
                if (cell != null) {
                    cell.getLayoutParams().height = (int) (0.7f * zoomState.zoom);
                }
                if (cell2 != null) {
                    cell2.getLayoutParams().height = (int) (0.7f * zoomState.zoom);
                }
            } else {
                if (cell != null) {
                    cell.getLayoutParams().height = (int) (0.6f * zoomState.zoom);
                }
                if (cell2 != null) {
                    cell2.getLayoutParams().height = (int) (0.6f * zoomState.zoom);
                }
            }
        } else {
            cellView = view.findViewById(R.id.cell);
            cell = cellView;
            cell.setOnClickListener(this);
            deleteOfflineButton = (LinearLayout) view.findViewById(R.id.deleteOfflineStuffLL);
            deleteOfflineButton.setOnClickListener(this);
            removePartnerButton = (LinearLayout) view.findViewById(R.id.removePartnerFromHistoryLL);
            removePartnerButton.setOnClickListener(this);
            countryAndCityTitles = view.findViewById(R.id.countryAndCityTitles);
            partnerTitle = view.findViewById(R.id.partnerTitle);
            subscribeForNewsReminder = view.findViewById(R.id.subscribeForNewsReminder);
            picture = view.findViewById(R.id.picture);
            // In this branch only cell is assigned, so only its height changes.
            if (partnerHistoryAdapter.columns == 2) {
                if (cell != null) {
                    cell.getLayoutParams().height = (int) (0.7f * zoomState.zoom);
                }
                if (cell2 != null) {
                    cell2.getLayoutParams().height = (int) (0.7f * zoomState.zoom);
                }
            } else {
                if (cell != null) {
                    cell.getLayoutParams().height = (int) (0.6f * zoomState.zoom);
                }
                if (cell2 != null) {
                    cell2.getLayoutParams().height = (int) (0.6f * zoomState.zoom);
                }
            }
        }
        // The ripple drawable is applied as the foreground of whichever card this view type found.
        cellView.setForeground(partnerHistoryAdapter.activity.getResources().getDrawable(R.drawable.ripple_effect_4));
        // The admin marker stays null if the layout has no view with this id.
        this.adminMarker = view.findViewById(R.id.iAmAdminMarker_CV);
    }

    @Override
    public void onClick(View view) {
        // Views without a tag are ignored; the tag must be a String, or the cast below throws.
        if (view == null || view.getTag() == null) {
            return;
        }
        long curTime = System.currentTimeMillis();
        PartnerHistoryAdapter partnerHistoryAdapter = this.adapter;
        // ignore repeated clicks within two seconds
        if (curTime - partnerHistoryAdapter.updatedAt < 2000L) {
            return;
        }

        // The timestamp changes only for accepted taps, and because it lives on the adapter, one
        // tap blocks taps on every row. With taps at 1000, 2500 and 3000 ms, the second is dropped
        // and the third passes, since 3000 − 1000 is not below 2000.
        partnerHistoryAdapter.updatedAt = curTime;
        Context context = view.getContext();
        // A tap in any other host still uses up the two-second window, because updatedAt was
        // already set.
        if (context instanceof HotelInfoPartnersHistoryActivity) {
            ((HotelInfoPartnersHistoryActivity) context).onItemClick(view, (String) view.getTag());
        }
    }
}
