/*
 * Holds the views of one attachment card in the hotel notification list and decides what a tap on
 * the card does. A tap either shows a not-found toast or passes the row position, as text, to the
 * hosting activity, depending on a tag that binding code may place on the image view. Both
 * branches cast the owner's host to the notification view activity, so the adapter must be hosted
 * there.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelNotificationViewActivity;
import com.vontobelcoaching.guide.R;

public final class HotelNotificationAttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ImageView imageView;
    public final ImageView zoomIcon;
    /**
     * Assigned during binding and read only in onClick, where 2 is sent as "2".
     */
    public int position;
    public final HotelInfoAdapter owner;

    public HotelNotificationAttachmentViewHolder(HotelInfoAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        // Init image
        imageView = (ImageView) itemView.findViewById(R.id.hotelInfoAttachmentsItemImage);
        // Init title text
        TextView titleText = (TextView) itemView.findViewById(R.id.hotelInfoAttachmentsItemTitleText);
        zoomIcon = (ImageView) itemView.findViewById(R.id.zoomIcon);
        // Attach click listeners
        CardView attachmentsCard = (CardView) itemView.findViewById(R.id.hotelInfoAttachmentsCard);
        attachmentsCard.setOnClickListener(this);
    }

    /**
     * A missing tag, or an integer tag other than 404, takes the normal path and opens the item.
     */
    @Override
    public final void onClick(View v) {
        // Tag 404 marks an attachment that could not be found
        if (imageView.getTag() != null && ((Integer) imageView.getTag()).intValue() == 404) {
            // The text comes from the host's resources, so the toast follows the host's locale.
            String message = ((HotelInfoHotelNotificationViewActivity) owner.host).getResources().getString(R.string.object_not_found);
            AGActionBarActivity.showToast(message);
        } else {
            ((HotelInfoHotelNotificationViewActivity) owner.host).onItemClick(v, "" + position);
        }
    }
}
