/*
 * Backs a RecyclerView in one of two modes fixed by the constructor: mode 0 lists attachment URLs
 * for a hotel notification activity, and mode 1 lists HotelTextData entries as image attributions.
 * The mode decides which holder onCreateViewHolder builds and how onBindViewHolder reads the item
 * at a position. Both modes report view type 0 and a count equal to the list size. The host field
 * holds the activity in mode 0 and the boxed attribution layout id in mode 1, so each mode must
 * read it with its own cast.
 */
package app.hotel.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.providers.RemoteUrlAccessProvider;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelNotificationViewActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelTextData;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;
import compat.DrawableLoader;
import views.ViewInflater;

import java.util.ArrayList;
import java.util.List;

public final class HotelInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public final List items;
	public final int mode;
	/**
	 * Typed Object because its content depends on mode: a HotelInfoHotelNotificationViewActivity
	 * in mode 0, an Integer layout resource id in mode 1.
	 */
	public final Object host;
	
	public HotelInfoAdapter(HotelInfoHotelNotificationViewActivity host, List items)
	{
		this.mode = 0;
		this.items = items;
		this.host = host;
	}
	
	public HotelInfoAdapter(ArrayList items)
	{
		this.mode = 1;
		this.items = items;
		// The layout id is autoboxed into host and unboxed again in onCreateViewHolder when mode 1
		// inflates a row.
		this.host = R.layout.image_attribution_item;
	}
	
	
	/**
	 * RecyclerView's default view type is 0, so both modes yield a single view type and every
	 * holder of this adapter is interchangeable.
	 */
	@Override
	public final int getItemViewType(int position)
	{
		int count = 0;
		switch (this.mode) {
			case 0:
				count = super.getItemViewType(position);
				break;
			case 1:
				count = 0;
				break;
		}
		return count;
	}
	
	
	@Override
	public final int getItemCount()
	{
		int mode = this.mode;
		List items = this.items;
		int count;
		switch (mode) {
			case 0:
				count = items.size();
				return count;
			case 1:
				count = items.size();
				return count;
			default:
				count = items.size();
				return count;
		}
	}
	
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder = null;
		// Only modes 0 and 1 are set by the constructors; any other value would fall through and
		// return null.
		switch (this.mode) {
			case 0: {
					HotelNotificationAttachmentViewHolder viewHolder = new HotelNotificationAttachmentViewHolder(this,
							ViewInflater.inflate(parent, R.layout.hotel_info_attachments_list_item, parent, false));
					
					holder = viewHolder;
					break;
				}
			case 1:
				Context context = parent.getContext();
				Integer layoutId = (Integer) this.host;
				LayoutInflater inflater = LayoutInflater.from(context);
				boolean attachToParent = false;
				
				DescriptionViewHolder viewHolder = new DescriptionViewHolder(this,
						inflater.inflate(layoutId, parent, attachToParent));
				
				holder = viewHolder;
				break;
		}
		return holder;
	}
	
	
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder AnyHolder, int index)
	{
		int position = index;
		switch (this.mode) {
			case 0:
				HotelNotificationAttachmentViewHolder attachmentHolder = (HotelNotificationAttachmentViewHolder) AnyHolder;
				// Mode 0 items must be Strings holding image URLs; a null entry skips loading but
				// still records the position.
				String urlItem = (String) this.items.get(position);
				attachmentHolder.position = (position);
				if (urlItem != null) {
					ImageView imageView = attachmentHolder.imageView;
					String drawable = urlItem;
					if (imageView != null) {
						try {
							// The host is cast back to the activity only to reach its Resources,
							// so this mode needs the first constructor.
							Resources resources = ((HotelInfoHotelNotificationViewActivity) attachmentHolder.owner.host).getResources();
							Drawable drawable2 = DrawableLoader.getDrawable(resources, R.drawable.w_partly_cloudy_3, null);
							RemoteUrlAccessProvider.loadDrawable(drawable, imageView, drawable2);
						} catch (Exception exception) {
							Logger2.logErrorWithCause("HotelInfoAttachmentsRecyclerListAdapter2", "Exception!!!", exception);
							// When loading fails, the error is logged and the zoom icon is hidden.
							attachmentHolder.zoomIcon.setVisibility(View.GONE);
						}
					}
				}
				break;
			case 1:
				DescriptionViewHolder descriptionHolder = (DescriptionViewHolder) AnyHolder;

				ImageView imageView = descriptionHolder.imageView;
				TextView textView = descriptionHolder.descriptionText;
				try {
					// Any failure here, including a wrong item type, is caught and logged, leaving
					// the row with whatever the recycled views showed before.
					HotelTextData data = (HotelTextData) descriptionHolder.adapter.items.get(position);
					// Padding is built from spacingPx: half on the sides, full on top, none below.
					// spacingPx = 32 gives 16, 32, 16, 0.
					descriptionHolder.cellLayout.setPadding(AGActionBarActivity.spacingPx / 2, AGActionBarActivity.spacingPx, AGActionBarActivity.spacingPx / 2, 0);
					textView.setText(data.address);
					textView.setPadding(AGActionBarActivity.spacingPx, 0, 0, 0);
					// The image name is description followed by label with no separator, for
					// example "view" + ".jpg" gives "view.jpg".
					String url = data.description + data.label;
					Drawable d = AppData.getInstance().getImageByName(url, imageView);
					imageView.setImageDrawable(d);
					
				} catch (Exception exception) {
					Logger2.logErrorWithCause("HotelInfoImagesAttributionRecyclerAdapter", "Exception!", exception);
				}
		}
	}
}
