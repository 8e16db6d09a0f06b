/*
 * Shows an info text with clickable, selectable links, plus a title, and reveals its layout once
 * setInfo receives non-empty text. Link handling is done by a LinkClickHandler instance that all
 * instances of this view share.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.transport.LinkClickHandler;

import com.vontobelcoaching.guide.R;

public class InfoView extends LinearLayout {
	public TextView infoText;
	public LinearLayout infoLayout;
	public TextView titleView;
	public InfoView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.layout_info_view, this);
		
		if (isInEditMode()) {
			return;
		}
		
		titleView = findViewById(R.id.infoTitle);
		infoText = findViewById(R.id.infoText);
		infoText.setLinksClickable(true);
		infoText.setTextIsSelectable(true);
		infoText.setFocusable(true);
		infoText.setLongClickable(true);
		// The handler is one shared instance, so resetting hotelItem and pushHistoryKey here also
		// changes them for every other view that uses the handler.
		infoText.setMovementMethod(LinkClickHandler.getSharedInstance());
		LinkClickHandler.getSharedInstance().hotelItem = false;
		LinkClickHandler.getSharedInstance().pushHistoryKey = null;
		infoLayout = findViewById(R.id.infoLayout);
		infoText.setTextColor(Color.WHITE);
		infoText.setLinkTextColor(getResources().getColor(R.color.color_blue_true));
	}
	
	/**
	 * Applies to the body text and the title. The link colour set in the constructor stays as it
	 * is.
	 */
	public void setTextColor(int color) {
		infoText.setTextColor(color);
		titleView.setTextColor(color);
	}
	
	public void setInfo(CharSequence info){
		// Null or empty info returns early, leaving the earlier text and layout visibility
		// untouched, so this method can neither clear nor hide the panel.
		if(info == null || info.length() == 0)
			return;
		
		infoText.setText(info);
		
		
		infoLayout.setVisibility(View.VISIBLE);
	}
}
