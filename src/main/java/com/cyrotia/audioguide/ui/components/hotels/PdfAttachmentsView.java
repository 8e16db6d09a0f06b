/*
 * Shows a horizontal, scrollable list of file attachments for one item. The view inflates its
 * layout when built and stays as laid out until showAttachments receives a non-empty list. It then
 * makes itself and its list visible and binds a HotelAttachmentsAdapter. That adapter gets the
 * files, an opener built from this view, the item id and the files, and a flag computed from the
 * item id.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hotel.adapters.HotelAttachmentsAdapter;

import app.filter.HotelInfoOpener;

import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.vontobelcoaching.guide.R;

import java.util.List;

public class PdfAttachmentsView extends LinearLayout {

	public final Context context;
	public RecyclerView recyclerView;

	public PdfAttachmentsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_pdf_attachments_view, this);
		// In layout preview the list is never looked up and stays null, so showAttachments depends
		// on running outside edit mode.
		if (!isInEditMode()) {
			recyclerView = (RecyclerView) this.findViewById(R.id.hotelInfoAttachmentRecyclerView);
		}
	}

	public final void showAttachments(String itemId, List fileList) {
		// A null list returns at once and an empty list skips the block, so in both cases
		// visibility and the adapter stay as they were.
		if (fileList == null) {
			return;
		}
		if (!fileList.isEmpty()) {
			setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
			LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
			recyclerView.setLayoutManager(layoutManager);
			boolean isHtmlSingleView = false;
			// The flag comes from GlobalSearchHelper.isHotelItem for this itemId, and the adapter
			// receives it as its last argument.
			isHtmlSingleView = GlobalSearchHelper.isHotelItem(itemId);
			recyclerView.setAdapter(new HotelAttachmentsAdapter(new HotelInfoOpener(this, itemId, fileList), fileList, isHtmlSingleView));
		}
	}
}
