/*
 * Inflates a card layout for a point-of-interest picture with a caption and two icon rows, and
 * exposes those views as public fields for callers to fill in.
 */
package com.cyrotia.audioguide.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.vontobelcoaching.guide.R;

public class PoiPictureView extends LinearLayout {
    public CardView pictureCard;
    public LinearLayout iconPanelOne;
    public LinearLayout iconPanelTwo;
    public TextView pictureCaption;
    public ImageView pictureImage;

	/**
	 * Uses GONE, so the view also gives up its layout space.
	 */
	public final void hide() {
		setVisibility(GONE);
	}

    public PoiPictureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.poi_picture_layout, this);

        // In the layout editor preview the lookups are skipped, so every view field stays null.
        if (isInEditMode()) {
            return;
        }

        this.pictureCard = (CardView) findViewById(R.id.poiPicCardView);

        this.pictureImage = (ImageView) findViewById(R.id.poiPicImageView);

        this.pictureCaption = (TextView) findViewById(R.id.poiPicTextView);

        this.iconPanelOne = (LinearLayout) findViewById(R.id.iconsLLPanel1);

        this.iconPanelTwo = (LinearLayout) findViewById(R.id.iconsLLPanel2);
    }
}
