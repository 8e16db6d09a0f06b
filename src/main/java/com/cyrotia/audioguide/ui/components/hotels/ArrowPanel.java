/*
 * Shows a single turn-direction arrow in an inflated panel and implements TurnStateHolder, so
 * callers can read and set the current TurnType. setState records the state, picks the drawable
 * for that direction and shows the panel, or hides the panel for the hidden state. The image view
 * is looked up only outside the layout editor, so setState does nothing until that lookup has run.
 */
package com.cyrotia.audioguide.ui.components.hotels;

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
    public ImageView arrowImage;
    /**
     * Starts as hidden, but the panel's actual visibility comes from the layout until the first
     * setState call.
     */
    public TurnType state = TurnType.hidden;

    public ArrowPanel(Context context, AttributeSet assetSet) {
        super(context, assetSet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.arrow_panel_hotels, this);

        // In the layout editor arrowImage stays null, which turns every setState call into a
        // no-op.
        if (isInEditMode()) {
            return;
        }

        arrowImage = (ImageView) findViewById(R.id.arrow_image);
    }

    @Override
    public MarginLayoutParams getLayoutParams(){
        return (MarginLayoutParams) super.getLayoutParams();
    }

    @Override
    public TurnType getState(){
        return state;
    }

    @Override
    public void setState(TurnType state) {
        if (arrowImage == null) return;
        this.state = state;
        // The panel is made visible before the switch so that every direction shows; only the
        // hidden case turns it off again.
        setVisibile(true);
        // This is the drawable for forward and for any TurnType the switch does not name. In the
        // hidden case it is still set on the image, which is gone by then.
        int id = R.drawable.ic_arrow_forward;
        switch (state){
            case hidden: setVisibile(false); break;
            case back: id = R.drawable.ic_arrow_back; break;
            case left: id = R.drawable.ic_arrow_left; break;
            case hard_left: id = R.drawable.ic_arrow_hard_left; break;
            case slight_left: id = R.drawable.ic_arrow_slight_left; break;
            case right: id = R.drawable.ic_arrow_right; break;
            case hard_right: id = R.drawable.ic_arrow_hard_right; break;
            case slight_right: id = R.drawable.ic_arrow_slight_right; break;
        }
        arrowImage.setImageResource(id);
    }

    private void setVisibile(boolean visible) {
        // Skips setVisibility when the panel already has the target state. INVISIBLE matches
        // neither check, so it is always replaced.
        if (visible && getVisibility() == View.VISIBLE) return;
        if (!visible && getVisibility() == View.GONE) return;

        int visibility = visible? View.VISIBLE : View.GONE;
        setVisibility(visibility);
    }


}
