/*
 * Caches the image, title and zoom icon views of one attachment card and forwards taps on the card
 * to the activity of the owning adapter. The adapter is expected to set position while binding,
 * because onClick sends that value as the item identifier.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.vontobelcoaching.guide.R;

/**
 *
 * Holds an attachment item
 *
 *
 */

public final class HotelAttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final ImageView imageView;
    public final TextView titleText;
    public final ImageView zoomIcon;
    /**
     * Not set in the constructor: binding code must assign it, otherwise a tap reports the int
     * default 0.
     */
    public int position;
    public final HotelAttachmentsAdapter owner;

    public HotelAttachmentViewHolder(HotelAttachmentsAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        // Init image
        imageView = (ImageView) itemView.findViewById(R.id.hotelInfoAttachmentsItemImage);
        // Init title text
        titleText = (TextView) itemView.findViewById(R.id.hotelInfoAttachmentsItemTitleText);
        zoomIcon = (ImageView) itemView.findViewById(R.id.zoomIcon);
        // Attach click listeners
        CardView attachmentsCard = (CardView)itemView.findViewById(R.id.hotelInfoAttachmentsCard);
        // Only the card listens for taps, so a tap on the image or the title reaches onClick
        // through the card.
        attachmentsCard.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Concatenating with an empty string turns the int into its decimal text, so position 3 is
        // sent as "3".
        owner.activity.onItemClick(v, "" + position);
    }
}
