/*
 * Shows AdCampaign items in a grid whose column count grows with screen width. Each item's
 * priority is its view type: 1 is a text-only info row, 8 a titled banner, 9 a card loaded with
 * Glide, and any other value a plain banner picture. onCreateViewHolder picks the layout for the
 * type and PoiViewHolder looks up that layout's views, so type, layout and bind branch must stay
 * in step. The dp width and spanCount are computed once in the constructor and read by
 * PoiViewHolder to size type-9 cards.
 */
package app.hotel.adapters;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import app.ads.AdCampaign;
import app.ads.AdsManager;
import views.ViewInflater;

import java.util.List;

public final class HotelInfoBannersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	public final List items;
	public final DisplayMetrics metrics;
	public final float screenWidthDp;
	public int spanCount = 2;

	public HotelInfoBannersAdapter(final List items)
	{
		this.items = items;
		this.metrics = AGApplication.instance.getResources().getDisplayMetrics();
		// Width in dp is pixels over density; e.g. 1080 px at density 2.625 gives about 411 dp,
		// which leaves spanCount at 2.
		this.screenWidthDp = metrics.widthPixels / metrics.density;

		// more grid columns on wider screens
		if (screenWidthDp > 500) {
			spanCount = 3;
		}

		// The checks run in ascending order, so the widest threshold passed wins: above 500 dp
		// gives 3, above 900 gives 4, above 1300 gives 5.
		if (screenWidthDp > 900) {
			spanCount = 4;
		}

		if (screenWidthDp > 1300) {
			spanCount = 5;
		}
	}

	@Override
	public int getItemCount()
	{
		return this.items.size();
	}

	@Override
	public int getItemViewType(final int pos) {
		// Every item must be an AdCampaign; the value returned here reaches onCreateViewHolder as
		// mode.
		return ((AdCampaign)items.get(pos)).priority;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos)
	{

		final PoiViewHolder viewHolder = (PoiViewHolder) holder;
		final AdCampaign item = (AdCampaign) this.items.get(pos);
		viewHolder.item = item;

		if ( item.priority == 1 ) {
			viewHolder.infoText.setText(item.title);
		} else {
			if ( item.priority == 8 ) {
				viewHolder.infoText.setText(item.title);
				// With no cached banner the image is set to null, so a recycled holder does not
				// keep showing the previous ad.
				final Drawable bannerAd = AppData.getInstance().getBannerAdById(viewHolder.item.id);
				if (bannerAd != null)
					viewHolder.picture.setImageDrawable(bannerAd);
				else
					viewHolder.picture.setImageDrawable(null);
			} else {
				if ( item.priority == 9 ){
					ViewGroup.LayoutParams params = viewHolder.cardView.getLayoutParams();
					// Type-9 cards drop the side and bottom margins and keep only the shared
					// spacing on top.
					if (params instanceof ViewGroup.MarginLayoutParams) {
						ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
						marginParams.leftMargin = 0;
						marginParams.topMargin = AGActionBarActivity.spacingPx;
						marginParams.rightMargin = 0;
						marginParams.bottomMargin = 0;
						viewHolder.cardView.requestLayout();
					}

					String title = item.title;
					// A missing title falls back to the title AdsManager holds for the item id.
					if ( title == null ) {
						title = AdsManager.getInstance().getAdTitle(item.id);
					}

					Glide.with(AGApplication.instance)
					 .load(com.cyrotia.utils.hotels.GuideServerSetting.url("https://media-host.example/pub/" + item.imageUrl))
					 .centerCrop()
					 .placeholder( R.drawable.spinner_frame_transparent)
					 .into(viewHolder.pictureView);

					viewHolder.title.setTextColor(Color.WHITE);

					viewHolder.title.setBackgroundColor( AGApplication.instance.getResources().getColor( R.color.color_blue_poi_top));
					viewHolder.title.setMaxLines(2);

					final int padding = (int) (8 * viewHolder.adapter.metrics.density);

					viewHolder.title.setPadding(padding, 0, padding, 0);

					// A title containing "::" is treated like an empty one; INVISIBLE hides it but
					// keeps its space in the card.
					if (title == null || title.contains("::") || title.isEmpty())
						viewHolder.title.setVisibility(View.INVISIBLE);
					else
					{
						viewHolder.title.setVisibility(View.VISIBLE);
						viewHolder.title.setText(title);
						viewHolder.title.setMaxLines(1);

						// Narrow columns get smaller text; e.g. 411 dp over 2 columns is about 205
						// dp, under 270, so size 14 applies.
						if ( viewHolder.adapter.screenWidthDp / viewHolder.adapter.spanCount < 270 )
							viewHolder.title.setTextSize(14);
					}

					viewHolder.poiId.setText(item.id);
					viewHolder.poiId.setTag("Pos" + item.id);

					return;
				} else {
					final Drawable bannerAd = AppData.getInstance().getBannerAdById(viewHolder.item.id);
					if (bannerAd != null)
						viewHolder.picture.setImageDrawable(bannerAd);
					else
						viewHolder.picture.setImageDrawable(null);
				}
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int mode)
	{
		// The cases here must cover the same priority values that onBindViewHolder and
		// PoiViewHolder branch on.
		final View rootView = ViewInflater.inflate(parent, switch (mode) {
			case 1: {
				yield R.layout.banner_grid_item_info;
			}
			case 8: {
				yield R.layout.poi_grid_item;
			}
			case 9: {
				yield R.layout.grid_item_nd;
			}
			default: {
				yield R.layout.hotel_info_banners_list_item;
			}
		}, parent, false);

		return new PoiViewHolder(this, rootView, mode);
	}
}
