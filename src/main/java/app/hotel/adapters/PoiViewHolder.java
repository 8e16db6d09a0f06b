/*
 * Finds the views of each banner layout from HotelInfoBannersAdapter, keyed by the same mode
 * values the adapter uses as view types. A click reports the id of the AdCampaign bound last to
 * the hosting ItemClickListener. Fields a mode does not assign stay null, so binding must touch
 * only those set for that type.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdCampaign;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.vontobelcoaching.guide.R;

public final class PoiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
	public final HotelInfoBannersAdapter adapter;
	public ImageView picture;
	public TextView infoText;
	public CardView cardView;
	public TextView title, poiId;
	public ImageView pictureView;

	public AdCampaign item;

	public PoiViewHolder(final HotelInfoBannersAdapter adapter, View itemView, final int mode)
	{
		super(itemView);

		this.adapter = adapter;

		// Mode 1 is text only and gets no click listener.
		if ( mode == 1 ) {
			infoText = itemView.findViewById(R.id.infoItem);
		} else if ( mode == 8 ) {
			infoText = itemView.findViewById(R.id.title);
			picture = itemView.findViewById(R.id.picture);
			itemView.setOnClickListener(this);
		} else if ( mode == 9 ) {
			cardView = itemView.findViewById(R.id.card_view_outer);
			title = itemView.findViewById(R.id.title);
			if ( cardView != null )
				cardView.setOnClickListener(this);

			poiId = itemView.findViewById(R.id.poiId);
			pictureView = itemView.findViewById(R.id.picture);

			// Example: 1080 px wide, spacingPx 10, spanCount 3 gives (1070 / 3) - 10 = 346 px
			// wide and 242 px tall.
			final int gridWidth = (int)( ((float) adapter.metrics.widthPixels - AGActionBarActivity.spacingPx) / adapter.spanCount) - AGActionBarActivity.spacingPx;

			// When the layout has no card, sizing and click setup are skipped.
			if (cardView == null)
				return;

			cardView.getLayoutParams().width = gridWidth;
			cardView.getLayoutParams().height = (int) (gridWidth * 0.7f);

			cardView.setForeground( cardView.getContext().getResources().getDrawable(R.drawable.ripple_effect_4) );

			cardView.setClickable(true);
			cardView.setOnClickListener(this);

		} else {
			picture = itemView.findViewById(R.id.picture);
			itemView.setOnClickListener(this);
		}
	}

	@Override
	public final void onClick(final View view)
	{
		// The context must implement ItemClickListener, and item must be bound before any click.
		final ItemClickListener listener = (ItemClickListener)view.getContext();
		listener.onItemClick(view, this.item.id);
	}
}
