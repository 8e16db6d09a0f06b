/*
 * Binds a list of TextBundle entries into rows of the self-protection list. For each entry, value1
 * becomes the row tag, value2 the title, value3 an optional date and value4 an optional
 * description. value5 names a kind: "pills" entries look up extra data by value6 in PushHistoryDB
 * to get their description and photo, and the kind also picks the row color. sizeLevel 0, 1 or 2
 * scales the paddings and the photo width by the screen density.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.vontobelcoaching.guide.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.log.Logger2;
import app.util2.MiscUtils;
import views.ViewInflater;

@SuppressWarnings("ALL")
public final class SelfProtectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public final HotelInfoSelfProtectionActivity selfProtectionActivity;
	public final Activity activity;
	public final List items;
	public final Integer layoutResId;
	public final DisplayMetrics displayMetrics;
	/**
	 * Size step from 0 to 2; any other value leaves the padding at zero and uses the smallest
	 * photo width.
	 */
	public final int sizeLevel;

	public SelfProtectionAdapter(HotelInfoSelfProtectionActivity selfProtectionActivity, Activity activity, List items, int sizeLevel) {

		this.selfProtectionActivity = selfProtectionActivity;
		this.activity = activity;
		this.items = items;
		layoutResId = R.layout.item_self_protection_2;
		displayMetrics = activity.getResources().getDisplayMetrics();
		this.sizeLevel = sizeLevel;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
		View view;
		// Type 1 uses the partner header layout and any other type the item layout;
		// getItemViewType here always returns 0.
		if (viewType == 1) {
			view = ViewInflater.inflate(group, R.layout.item_city_load_partner_header, group, false);
		} else {
			view = LayoutInflater.from(group.getContext()).inflate(layoutResId, group, false);
		}

		return new SelfProtectionViewHolder(this, view, viewType);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
		SelfProtectionViewHolder holder = null;
		try {
			holder = (SelfProtectionViewHolder)viewHolder;
			TextBundle item = (TextBundle)holder.adapter.items.get(index);
			holder.item = item;
			// The tag and photo are reset first, so a recycled holder shows nothing from its
			// previous entry unless this entry sets it again.
			holder.cellrelativeLayout.setTag(null);
			holder.pillPhoto.setVisibility(View.GONE);
			String pillsStr = null;
			if (holder.item.value5 != null && holder.item.value5.equals("pills") && holder.item.value6 != null && !holder.item.value6.isEmpty()) {
				InputStream inputStream = null;
				try {
					SelfProtectionData selfProtectionData = PushHistoryDB.getInstance().getSelfProtectionData(holder.item.value6);
					if (selfProtectionData != null) {
						pillsStr = selfProtectionData.getParam2();
						String imgUrl = selfProtectionData.getParam4();
						if (imgUrl != null && !imgUrl.isEmpty()) {
							// The photo width is 50, 40 or 30 dp for sizeLevel 2, 1 or any other
							// value; at density 2 and sizeLevel 1 that is 80 pixels.
							int dim = (sizeLevel == 2) ? (int)(50.0f * displayMetrics.density) : ((sizeLevel == 1) ? (int)(40.0f * displayMetrics.density) : (int)(30.0f * displayMetrics.density));
							holder.pillPhoto.setLayoutParams(new LinearLayout.LayoutParams(dim, LinearLayout.LayoutParams.WRAP_CONTENT));

							// Only the last path segment of the URL is used, as the file name
							// inside the image cache directory.
							String[] parts = imgUrl.split("/");
							String name = parts[parts.length - 1];
							inputStream = new FileInputStream(HotelInfoSelfProtectionActivity.imageCacheDir + "/" + name);
							holder.pillPhoto.setImageDrawable(MiscUtils.loadDrawable(HotelInfoSelfProtectionActivity.imageCacheDir + "/" + name, inputStream, 0, 0));
							// The photo becomes visible only after its drawable is set; a missing
							// file throws, is logged, and leaves the photo hidden while the rest
							// of the row still binds.
							holder.pillPhoto.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e);
				} finally {
					// The stream is closed in every case, and a failure to close is ignored.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
						}
					}
				}
			}

			// The first row hides its separator line.
			if (index == 0) {
				holder.line_IV.setVisibility(View.GONE);
			} else {
				holder.line_IV.setVisibility(View.VISIBLE);
			}
			holder.cellrelativeLayout.setTag(holder.item.value1);
			ViewGroup.LayoutParams params = holder.cell_LL.getLayoutParams();
			int padding = 0;
			if (sizeLevel == 0) {
				padding = (int)(18.0f * displayMetrics.density);
			} else if (sizeLevel == 1) {
				padding = (int)(28.0f * displayMetrics.density);
			} else if (sizeLevel == 2) {
				padding = (int)(34.0f * displayMetrics.density);
			}
			((ViewGroup.MarginLayoutParams)params).topMargin = 0;
			((ViewGroup.MarginLayoutParams)params).bottomMargin = 0;
			// Example: sizeLevel 1 at density 2 gives 56 pixels, so 28 on the left and right and
			// 18 on the top and bottom.
			holder.cell_LL.setPadding(padding / 2, padding / 3, padding / 2, padding / 3);
			// Photo margins are set only when the photo is shown, using the same padding step as
			// the cell.
			if (holder.pillPhoto.getVisibility() == View.VISIBLE) {
				params = holder.pillPhoto.getLayoutParams();
				((ViewGroup.MarginLayoutParams)params).topMargin = padding / 3;
				((ViewGroup.MarginLayoutParams)params).rightMargin = padding / 2;
			}
			holder.cellrelativeLayout.requestLayout();
			
			holder.itemTitle.setText(holder.item.value2);
			holder.itemDate.setVisibility(View.GONE);
			if (holder.item.value3 != null) {
				holder.itemDate.setText(holder.item.value3);
				holder.itemDate.setVisibility(View.VISIBLE);
			}
			holder.itemDescription.setVisibility(View.GONE);
			// Pill entries always show a description, falling back to the pills_not_named text
			// when no name was found.
			if (holder.item.value5 != null && holder.item.value5.equals("pills")) {
				if(pillsStr != null && !pillsStr.isEmpty()) {
					holder.itemDescription.setText(pillsStr);
				} else {
					holder.itemDescription.setText(activity.getResources().getString(R.string.pills_not_named));
				}
				holder.itemDescription.setVisibility(View.VISIBLE);
			} else if (holder.item.value4 != null) {
				holder.itemDescription.setText(holder.item.value4);
				holder.itemDescription.setVisibility(View.VISIBLE);
			}

			// value5 must not be null here; otherwise the catch below logs the exception and the
			// row keeps its earlier background.
			holder.cell_LL.setBackgroundColor(holder.item.value5.equals("proximity") ? activity.getResources().getColor(R.color.route_deep_orange) : (holder.item.value5.equals("pills") ? activity.getResources().getColor(R.color.route_teal) : activity.getResources().getColor(R.color.color_dark_gray)));
		} catch (Exception e) {
			Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e);
		}
	}

	@Override
	public final int getItemViewType(int index) {
		return 0;
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}
}
