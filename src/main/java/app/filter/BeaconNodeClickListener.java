/*
 * Opens a BeaconNodeView's node through the static BeaconNodeView.openNode on each click; the
 * action code is stored, but code 0 and every other value lead to the same call.
 */
package app.filter;

import android.view.View;

import com.cyrotia.audioguide.ui.components.hotels.BeaconNodeView;

public final class BeaconNodeClickListener implements View.OnClickListener {
    public final int action;
    public final BeaconNodeView nodeView;

    public BeaconNodeClickListener(BeaconNodeView nodeView, int action) {
        this.action = action;
        this.nodeView = nodeView;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                BeaconNodeView.openNode(nodeView);
                break;
            default:
                BeaconNodeView.openNode(nodeView);
                break;
        }
    }
}
