/*
 * Touch listener for the fast map screen. Mode 0 shows the first help step, and any other mode
 * either leaves the map or opens a node. Every path returns false, so the view's own touch
 * handling still runs.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.mtg.model.hotel.Node;

public final class FastMapTouchListener implements View.OnTouchListener {

	public final int mode;
	public final FastMapActivity activity;

	public FastMapTouchListener(FastMapActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (mode) {
			case 0:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					activity.showHelpStep(0);
				}
				break;
			default:
				// The animation starts for every event that reaches this listener, not only for
				// ACTION_DOWN.
				v.startAnimation(AGActionBarActivity.clickAnimation);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Node nodeToGoTo;
					if (activity.getIntent().getBooleanExtra("fromGrid", false) == true) {
						activity.leaveMap();
					} else {
						// partnerNode takes priority over currentNode, and when both are null
						// nothing is opened.
						nodeToGoTo = activity.partnerNode != null ? activity.partnerNode : activity.currentNode;
						if (nodeToGoTo == null) {
							return false;
						}
						activity.openNode(nodeToGoTo);
					}
				}
				break;
		}
		return false;
	}
}
