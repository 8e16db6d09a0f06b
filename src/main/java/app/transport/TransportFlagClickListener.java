/*
 * Toggles one transport option when its settings button is clicked. The listener's index picks a
 * bit, that bit is flipped in the flag mask held by AppData, the settings view redraws its
 * buttons, and the hosting activity recalculates transport paths. Every index runs the same
 * sequence; only the bit differs.
 */
package app.transport;

import android.content.Context;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.TransportSettingsView;

/**
 * This class is listeners to the flag buttons in transport settings.
 * It reacts on the any flag button click by switching specific flag on the currently set flag mask.
 * Depending on the button that is pushed current path in planner should also be updated.
 */
public final class TransportFlagClickListener implements View.OnClickListener {

    /**
     * Selects the bit: 0→4, 1→8, 2→0x10, 3→0x20, 4→0x80, 5→0x40, and any other value, negatives
     * included, →0x200.
     */
    public final int flagIndex;
    public final TransportSettingsView settingsView;
    /**
     * Must be a FastMapActivity, since every click casts it to one to trigger path recalculation.
     */
    public final Context context;

    public TransportFlagClickListener(TransportSettingsView settingsView, Context context, int flagIndex) {
        this.flagIndex = flagIndex;
        this.settingsView = settingsView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (flagIndex) {
            case 0:
                int busFlag = AppData.getInstance().getTransportFlags();
                // XOR flips only this bit, so a second click restores it: mask 0x0C becomes 0x08,
                // then 0x0C again. The bits for indices 0 to 5 match those read by
                // TransportHelper.isModeAllowed.
                AppData.getInstance().setTransportFlags(busFlag ^ 4);
                // Runs only after the new mask is stored, and the path recalculation follows it.
                settingsView.updateTransportButtons();
                ((FastMapActivity) context).calculateTransportPaths();
                break;
            case 1:
                int tramFlag = AppData.getInstance().getTransportFlags();
                AppData.getInstance().setTransportFlags(tramFlag ^ 8);
                settingsView.updateTransportButtons();
                ((FastMapActivity) context).calculateTransportPaths();
                break;
            case 2:
                int trainFlag = AppData.getInstance().getTransportFlags();
                AppData.getInstance().setTransportFlags(trainFlag ^ 0x10);
                settingsView.updateTransportButtons();
                ((FastMapActivity) context).calculateTransportPaths();
                break;
            case 3:
                int subwayFlag = AppData.getInstance().getTransportFlags();
                AppData.getInstance().setTransportFlags(subwayFlag ^ 0x20);
                settingsView.updateTransportButtons();
                ((FastMapActivity) context).calculateTransportPaths();
                break;
            case 4:
                int ferryFlag = AppData.getInstance().getTransportFlags();
                AppData.getInstance().setTransportFlags(ferryFlag ^ 0x80);
                settingsView.updateTransportButtons();
                ((FastMapActivity) context).calculateTransportPaths();
                break;
            case 5:
                int cablecarFlag = AppData.getInstance().getTransportFlags();
                AppData.getInstance().setTransportFlags(cablecarFlag ^ 0x40);
                settingsView.updateTransportButtons();
                ((FastMapActivity) context).calculateTransportPaths();
                break;
            default:
                // Bit 0x200 is not among the bits TransportHelper reads in isModeAllowed or
                // getAllowedModeFlags.
                int accessibleFlag = AppData.getInstance().getTransportFlags();
                AppData.getInstance().setTransportFlags(accessibleFlag ^ 0x200);
                settingsView.updateTransportButtons();
                ((FastMapActivity) context).calculateTransportPaths();
        }
    }
}
