/*
 * A click handler whose effect depends on actionType, with target and value cast to match it. Type
 * 0 steps a camera preview's zoom up one level per click, and only while the activity is not
 * recording. Any other type toggles a time-slot image and adds or removes the matching slot string
 * in the pill draft's item list, allowing at most 12 items. The activity is then asked to refresh
 * its slots.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoSelfProtectionPillEditActivity;

import java.util.ListIterator;

public final class ActionClickListener implements View.OnClickListener {
	/**
	 * 0 runs the zoom branch; every other value runs the time-slot branch.
	 */
	public final int actionType;

	/**
	 * For zoom, the highest value counter may reach; for time slots, the key passed to
	 * set1Values/set2Values get.
	 */
	public final int index;

	/**
	 * A CameraPreviewSurface for type 0, otherwise a HotelInfoSelfProtectionPillEditActivity; the
	 * cast in onClick fails on any other type.
	 */
	public final KeyEvent.Callback target;

	/**
	 * Camera.Parameters for type 0, otherwise the ImageView that marks the slot as chosen.
	 */
	public final Object value;

	public ActionClickListener(KeyEvent.Callback callback2, int index, Object value, int actionType) {
		this.actionType = actionType;
		this.target = callback2;
		this.index = index;
		this.value = value;


	}

	@Override
	public void onClick(View view) {
		switch (this.actionType) {
			case 0:
				CameraPreviewSurface sv = (CameraPreviewSurface) target;
				VideoWithSurfaceVwActivity act = sv.videoActivity;
				// counter is raised before setZoom, so with counter 2 and index 5 the zoom becomes
				// 3; once counter reaches 5, clicks do nothing.
				if(!act.recording) {
					if(act.counter < index) {
						Camera.Parameters params = (Camera.Parameters) value;
						act.counter = act.counter + 1;
						params.setZoom(act.counter);
						sv.camera.setParameters(params);
					}
				}
				break;
			default:
				final HotelInfoSelfProtectionPillEditActivity activity = (HotelInfoSelfProtectionPillEditActivity) this.target;
				final ImageView timeSlotView = (ImageView) value;
				// A hidden view means the slot is being selected, so the limit is checked only
				// then. With 12 items, 12 + 1 > 12 shows the toast and returns, leaving the view
				// and the list unchanged.
				if(timeSlotView.getVisibility() == View.GONE) {
					// check time points count
					if(activity.pillDraft.items.size() + 1 > 12) {
						// too many
						final String message = "Too many time points";
						AGActionBarActivity.showToast(message);
						return;
					}
					timeSlotView.setVisibility(View.VISIBLE);
				} else {
					timeSlotView.setVisibility(View.GONE);
				}
				String slot = activity.set1Values.get(this.index);
				// periodMode 2 reads from set2Values (afternoon), and any other mode reads from
				// set1Values (morning), at the same key.
				if(activity.periodMode == 2) {
					slot = activity.set2Values.get(this.index);
				}
				boolean added = false;

                // Removes the first entry equal to the slot, which deselects it; if none matched,
                // the slot is appended.
                ListIterator<String> slots = activity.pillDraft.items.listIterator();
                while (slots.hasNext()) {
                    String value = slots.next();
                    if(value.equals(slot)) {
                        added = true;
                        slots.remove();
                        break;
                    }
                }
                if(!added) {
                    activity.pillDraft.items.add(slot);
                }

				activity.refreshTimeSlots();
				break;
		}
	}
}
