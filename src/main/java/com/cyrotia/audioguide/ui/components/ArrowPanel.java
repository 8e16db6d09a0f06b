/*
 * Shows a turn arrow for navigation. setState maps a TurnType to an arrow drawable on the inflated
 * arrow image and keeps the panel shown for any turn; the hidden value hides it instead. The state
 * field holds the last value that was applied, and getState returns it.
 */
package com.cyrotia.audioguide.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vontobelcoaching.guide.R;

import app.transport.TurnStateHolder;
import app.transport.TurnType;

public class ArrowPanel extends RelativeLayout implements TurnStateHolder {

	public TurnType state = TurnType.hidden;
	public ImageView arrowImage;
	
	@Override
	public void setState(TurnType state) {
		// The image is only looked up outside edit mode, so until then a call changes nothing, not
		// even the stored state.
		if (arrowImage == null) {
			return;
		}
		
		this.state = state;
		// Forward is the fallback drawable for any value without its own case below.
		int image = R.drawable.ic_arrow_forward;
		setVisibile(true);
		switch (this.state) {
			case back:
				image = R.drawable.ic_arrow_back;
				break;
				
			case left:
				image = R.drawable.ic_arrow_left;
				break;
			case slight_left:
				image = R.drawable.ic_arrow_slight_left;
				break;
			case hard_left:
				image = R.drawable.ic_arrow_hard_left;
				break;
				
			case right:
				image = R.drawable.ic_arrow_right;
				break;
			case slight_right:
				image = R.drawable.ic_arrow_slight_right;
				break;
			case hard_right:
				image = R.drawable.ic_arrow_hard_right;
				break;
				
			case hidden:
				// Hidden still reaches the final setImageResource, so a hidden panel holds the
				// forward drawable.
				setVisibile(false);
				break;
			default:
				break;
		}
		arrowImage.setImageResource(image);
	}
	
	@Override
	public TurnType getState() {
		return state;
	}

	public ArrowPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.arrow_panel, this);
		if (isInEditMode()) {
			return;
		}
		arrowImage = (ImageView) findViewById(R.id.arrow_image);
	}
	
	private void setVisibile(boolean value) {
		// Skips setVisibility when the view is already in the target state. From INVISIBLE, a hide
		// request still sets GONE.
		if (value == true && getVisibility() == View.VISIBLE) {
			return;
		}
		if (value == false && getVisibility() == View.GONE) {
			return;
		}
		int visibilityValue = View.VISIBLE;
		if (value == false) {
			visibilityValue = View.GONE;
		}
		setVisibility(visibilityValue);
	}
	
	/**
	 * The cast throws ClassCastException unless the parent supplied margin-capable layout params.
	 */
	@Override
	public MarginLayoutParams getLayoutParams() {
		return (MarginLayoutParams) super.getLayoutParams();
	}
	
}
