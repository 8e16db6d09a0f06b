/*
 * Holds one cell of the POI grid and sets its shape in the constructor from the mode and the
 * adapter's state. Modes 1 and 8 become full-width rows for the info or no-network text, and mode
 * 6 becomes a full-width footer. Other modes become cards sized from the zoom value or, in the
 * adapter's nd layout, from the screen width. A card click passes the bound poi's id to the
 * hosting ItemClickListener. A footer click opens the grid activity node's more-info link.
 * startVideo and showImageCaption start a video screen or a caption action for this cell.
 */
package app.hotel.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.WebActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIStaticGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.audioguide.ui.activities.hotels.ContextActionClickListener;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowStreamVideoHelpActivity;
import com.vontobelcoaching.guide.R;

import app.guide.PoiItem;
import app.ui.ZoomState;
import app.util2.MiscUtils;
import compat.DrawableLoader;
import environment.NetworkUtils;

public final class PoiGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
	/**
	 * Set true only for cards given the short height of mode 7 or of the offline layout.
	 */
	public boolean adjusted;
	public final HotelInfoPoiGridAdapter adapter;
	public PoiItem poi;
	public TextView footerText;
	public final CardView card;
	public final TextView title;
	public final TextView distanceText;
	public final TextView poiIdText;
	public final ImageView picture;
	public final TextView information;
	public final ImageView videoIcon;

	public TextView infoItem;
	public RelativeLayout noNetworkLayout;

	public TextView noNetworkText;

	public static final int DEFAULT_INDEX = 0;

	public PoiGridViewHolder(final HotelInfoPoiGridAdapter adapter, final View itemView, int mode, final ZoomState zoomState)
	{
		super(itemView);

		this.adapter = adapter;
		this.adjusted = false;

		card = itemView.findViewById(R.id.card_view_outer);
		title = itemView.findViewById(R.id.title);
		distanceText = itemView.findViewById(R.id.distanceToPoi);
		poiIdText = itemView.findViewById(R.id.poiId);
		picture = itemView.findViewById(R.id.picture);
		information = itemView.findViewById(R.id.information);
		videoIcon = itemView.findViewById(R.id.videoIcon);

		// Modes 1 and 8 fall through to the full-width setup at the end of the constructor; every
		// other path returns earlier.
		if ( mode == 1 ) {
			this.infoItem = itemView.findViewById(R.id.infoItem);
			this.infoItem.setVisibility(View.VISIBLE);
		} else {
			if ( mode == 8 ) {
				this.noNetworkLayout = itemView.findViewById(R.id.noNetworkItem_RL);
				this.noNetworkLayout.setVisibility(View.VISIBLE);
				this.noNetworkText = itemView.findViewById(R.id.noNetworkItem);
			} else {
				if ( mode == 6 ) {
					final LinearLayout footerLL =  itemView.findViewById(R.id.footerLL);
					footerLL.setVisibility(View.VISIBLE);
					this.footerText = itemView.findViewById(R.id.footer);
					picture.setVisibility(View.GONE);
					title.setVisibility(View.GONE);
					card.setCardElevation(0);
					card.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					card.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

					// In mode 6 only the footer listens for clicks; onClick recognises it by the
					// view's string form.
					footerLL.setOnClickListener(this);
					return;
				}

				if (adapter.isNdLayout) {
					// Two columns with six spacings removed, e.g. 1080 px and spacingPx 10 give
					// (1080 - 60) / 2 = 510 px wide and 255 px tall. The result is written into
					// the adapter's shared gridWidth on every such holder.
					adapter.gridWidth = (adapter.displayMetrics.widthPixels - AGActionBarActivity.spacingPx * 6) / 2;
					card.getLayoutParams().width = adapter.gridWidth;
					card.getLayoutParams().height = (int) (adapter.gridWidth * 0.5f);

					card.setOnClickListener(this);
					card.setClickable(true);
					return;
				}

				// Otherwise the card width is the zoom value truncated to whole pixels.
				int gridWidth = (int)zoomState.zoom;
				card.getLayoutParams().width = gridWidth;

				card.setOnClickListener(this);
				card.setClickable(true);

				final Context c = adapter.activity;

				// Mode 7 sets the height on the item view rather than the card; e.g. zoom 400
				// gives 92 px when screenSize is 0, otherwise 120 px.
				if (mode == 7) {
					adjusted = true;
					if (AGActionBarActivity.screenSize == 0) {
						itemView.getLayoutParams().height = (int) (gridWidth * 0.23f);
					} else {
						itemView.getLayoutParams().height = (int) (gridWidth * 0.3f);
					}

					card.setForeground(DrawableLoader.getDrawable(c.getResources(), R.drawable.ripple_effect_4, null));
					return;
				}
				// Offline, non-compact cards get the same short ratios; online or compact cards
				// are 0.7 of the width, e.g. 400 px wide gives 280 px tall.
				if (!adapter.isOnline && !adapter.compactMode) {
					adjusted = true;
					if (AGActionBarActivity.screenSize == 0) {
						card.getLayoutParams().height = (int) (zoomState.zoom * 0.23f);
					} else {
						card.getLayoutParams().height = (int) (zoomState.zoom * 0.3f);
					}
				} else {
					card.getLayoutParams().height = (int) (zoomState.zoom * 0.7f);
				}

				card.setForeground(DrawableLoader.getDrawable(c.getResources(), R.drawable.ripple_effect_4, null));
				return;
			}
		}

		// info and no-network rows span the full width without picture
		picture.setVisibility(View.GONE);
		title.setVisibility(View.GONE);
		card.setCardElevation(0);
		card.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		card.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public final void onClick(final View view) {
		final Context context = view.getContext();

		// The footer path runs only when the view's toString contains "footer", the footer text
		// exists and the context is the static grid activity. Anything else is an item click,
		// which needs poi to be bound and the context to implement ItemClickListener.
		if ( !view.toString().contains("footer") || footerText == null || !(context instanceof HotelInfoPOIStaticGridActivity) ) {
			((ItemClickListener)context).onItemClick(view, poi.poi.getId());
		} else { // footer clicked
			// The footer turns violet before the network check, so it changes even when offline.
			this.footerText.setTextColor(this.adapter.activity.getResources().getColor(R.color.color_violet));

			final HotelInfoPOIStaticGridActivity parent = (HotelInfoPOIStaticGridActivity) context;

			{
				if ( NetworkUtils.isNetworkAvailable() ) {
					final Intent intent;

					// AppData.useEmbededBrowser decides per link whether WebActivity loads it from
					// the "key_url" extra or an ACTION_VIEW intent hands it to another app.
					if (AppData.useEmbededBrowser(parent.node.getMoreInfoLink())) {
						intent = new Intent(parent, WebActivity.class);
						intent.putExtra("key_url", parent.node.getMoreInfoLink());
					} else {
						// Go to link
						intent = new Intent(Intent.ACTION_VIEW, MiscUtils.parseUriWithDefaultScheme(parent.node.getMoreInfoLink()));
					}
					parent.startActivity(intent);
					parent.overridePendingTransition(R.anim.move_in, R.anim.move_out);
				} else {
					// Offline, only a toast is shown and no screen opens.
					AGActionBarActivity.showToast(parent.getResources().getString(R.string.network_unavailable));
				}
			}
		}
	}

	/**
	 * Streams the item's video in the video screen, which reads the "videoPath" extra.
	 */
	public final void startVideo(final PoiItem item) {
		final Context context = itemView.getContext();
		final Intent intent = new Intent(context, SlideShowStreamVideoHelpActivity.class);
		// The passed item supplies the video address, not the poi bound to this holder.
		intent.putExtra("videoPath", item.poi.getVideoUrl());
		context.startActivity(intent);
	}

	/**
	 * Opens the picture's caption the same way the other grids open image captions.
	 */
	public final void showImageCaption(final String caption) {
		// A new listener is built per call with mode 1 and run at once against the item view.
		new ContextActionClickListener(this, 1, itemView.getContext(), caption).onClick(itemView);
	}
}
