/*
 * Runs one deferred UI action against an action-bar activity, picked by the integer mode given at
 * construction. The actions are rebuilding the bottom toolbar, refreshing the unread chat sign or
 * the chat list, or switching the current partner's stored alter-mode state and restarting the
 * main activity. Any other mode shows or hides the unread news sign. The state switches read and
 * write the "partnersInAlterMode" preference map under a shared lock. The news check compares a
 * stored per-hotel visit time with the news update timestamp.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatStartActivity;
import com.cyrotia.mtg.model.json.HotelInfoDoc;
import com.vontobelcoaching.guide.R;

import java.util.HashMap;

import app.log.Logger2;
import app.prefs.AppPreferences;

public final class DelayedActionRunner implements Runnable {

    /**
     * Values 0 to 8 select named cases, and every other value falls to the news-sign check in the
     * default branch.
     */
    public final int mode;
    public final AGActionBarActivity activity;

    public DelayedActionRunner(AGActionBarActivity activity, int mode) {

        this.mode     = mode;
        this.activity = activity;
    }




    @Override
    public final void run() {
        // Modes 0, 1 and 8 do the same toolbar rebuild, 2 and 6 the same chat-sign update, and 3
        // and 7 the same chat-list refresh.
        switch (mode) {
            case 0: {
                this.activity.setupBottomToolbar(null);
                break;
            }
            case 1: {
                this.activity.setupBottomToolbar(null);
                break;
            }

            case 2: {
                AGActionBarActivity.updateChatUnreadSign(this.activity);
                break;
            }

            case 3: {
                AGActionBarActivity chatHost = this.activity;
                // The refresh applies only when the activity is the chat start screen; on any
                // other activity this mode does nothing.
                if (chatHost instanceof ChatStartActivity) {
                    ((ChatStartActivity) chatHost).refreshChatList();
                }
                break;
            }

            case 4: {
                switchState1To2();
                break;
            }
            case 5: {
                switchState3To0();
                break;
            }
            case 6: {
                AGActionBarActivity.updateChatUnreadSign(this.activity);
                break;
            }
            case 7: {
                AGActionBarActivity chatHost = this.activity;
                if (chatHost instanceof ChatStartActivity) {
                    ((ChatStartActivity) chatHost).refreshChatList();
                }
                break;
            }

            case 8: {
                this.activity.setupBottomToolbar(null);
                break;
            }

            default: {
                // Shows the unread news sign when the news were updated after the last visit
                AGActionBarActivity current = this.activity;
                // Locks on the activity, so other code synchronizing on the same activity can't
                // see newsUnread between the reset below and the recomputed value.
                synchronized (current) {
                    if (current.bottomBarState != null) {
                        // Cleared first, so the flag ends up true only when the checks below reach
                        // the visible-sign branch; any early exit leaves it false.
                        current.bottomBarState.newsUnread = false;
                    }
                    // Without a selected hotel there is no visit time to compare, so the sign's
                    // visibility is left unchanged.
                    String hotelId = AppPreferences.sInstance.getHotelId();
                    if (hotelId != null) {
                        AppDataContainer data = AppData.getInstance().getContainer();

                        // Acts only once the data container was updated; otherwise the sign keeps
                        // its current visibility.
                        if ((data != null) && (AppData.getInstance().getWasContainerUpdated())) {
                            HotelInfoDoc hi = data.hotelInfoDoc;

                            if ((hi != null) && (hi.newsNodeId != null) && (!hi.newsNodeId.isEmpty())) {
                                try {
                                    ImageView imageView = current.findViewById(R.id.unreadNewsMessagesSign);

                                    // Falls back to the chat sign's view id in the window's decor
                                    // view when the news sign isn't found.
                                    if (imageView == null && current.getWindow().getDecorView() != null) {
                                        imageView = (ImageView) current.getWindow().getDecorView().findViewById(R.id.unreadMessagesSign);
                                    }
                                    if (imageView != null) {
                                        long lastUpdated   = data.hotelInfoDoc.newsUpdatedTs;
                                        HashMap<String, String> stringMap = AppPreferences.sInstance.getStringMap("newsLastVisitTimes");
                                        String visitTs     = stringMap.get(hotelId);

                                        // A missing entry becomes 0, meaning never visited; a
                                        // non-numeric entry throws NumberFormatException, which is
                                        // caught and logged below.
                                        long lastViewed = visitTs != null ? Long.parseLong(visitTs) : 0L;

                                        // Hidden only for a real visit at or after the update. A
                                        // visit of 2000 with an update of 1500 hides it; a visit
                                        // of 1000, or no visit (0), shows it.
                                        if (lastViewed != 0 && lastViewed >= lastUpdated) {
                                            imageView.setVisibility(View.GONE);
                                        } else {
                                            imageView.setVisibility(View.VISIBLE);
                                            if (current.bottomBarState != null) {
                                                current.bottomBarState.newsUnread = true;
                                            }
                                            imageView.invalidate();
                                        }
                                        imageView.invalidate();
                                    }
                                } catch (Exception e) {
                                    // Any failure in the lookup or parsing is logged, the sign
                                    // keeps whatever visibility it had, and newsUnread stays
                                    // false.
                                    Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
                                }
                            }
                        }
                    }
                }
            }
        }
    }




    // Moves the current partner from "state_1" to "state_2" and restarts the main activity
    private void switchState1To2() {

        // No selected hotel means there is no map key to look up, so nothing changes.
        if (AppPreferences.sInstance.getHotelId() == null) {
            return;
        }

        try {
            // Holds the shared partner lock across the read, check and write of the map, so
            // another holder of the lock can't change the entry between the check and the put.
            synchronized (FirebaseService.partnerLock) {
                HashMap<String, String> partnersInAlterMode = AppPreferences.sInstance.getStringMap("partnersInAlterMode");
                String partnerState = partnersInAlterMode.get(AppPreferences.sInstance.getHotelId());

                // Only a partner in "state_1" moves on; any other or missing state leaves
                // everything untouched.
                if (partnerState != null && partnerState.equals("state_1")) {
                    // The stored state changes only if enableAlterMode() reports success; on false
                    // the partner stays in "state_1".
                    if (AGActionBarActivity.enableAlterMode()) {
                        partnersInAlterMode.put(AppPreferences.sInstance.getHotelId(), "state_2");
                        // The new state is written to preferences before the restart is attempted,
                        // so it persists even if the restart then fails and is logged.
                        AppPreferences.sInstance.putStringMap("partnersInAlterMode", partnersInAlterMode);
                        Intent mainActivity = new Intent(activity, AGApplication.mainActivityClass);
                        // CLEAR_TOP, with zero transitions set before and after startActivity,
                        // restarts the main activity without an animation, and then this activity
                        // finishes.
                        mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.overridePendingTransition(0, 0);
                        activity.startActivity(mainActivity);
                        activity.overridePendingTransition(0, 0);
                        // Resets the shared partner context state to 0 once the switch is done.
                        FirebaseService.partnerContextState.set(0);
                        activity.finish();
                    }
                }
            }
        } catch (Exception ae) {
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", ae);
        }
    }




    // Moves the current partner from "state_3" to "state_0" and restarts the main activity
    private void switchState3To0() {

        if (AppPreferences.sInstance.getHotelId() == null) {
            return;
        }
        try {
            synchronized (FirebaseService.partnerLock) {
                HashMap<String, String> partnersInAlterMode = AppPreferences.sInstance.getStringMap("partnersInAlterMode");
                String partnerState = partnersInAlterMode.get(AppPreferences.sInstance.getHotelId());
                // Works like switchState1To2: only "state_3" moves, to "state_0", and only when
                // disableAlterMode() succeeds.
                if (partnerState != null && partnerState.equals("state_3")) {
                    if (AGActionBarActivity.disableAlterMode()) {
                        partnersInAlterMode.put(AppPreferences.sInstance.getHotelId(), "state_0");
                        AppPreferences.sInstance.putStringMap("partnersInAlterMode", partnersInAlterMode);
                        Intent mainActivity = new Intent(activity, AGApplication.mainActivityClass);
                        mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.overridePendingTransition(0, 0);
                        activity.startActivity(mainActivity);
                        activity.overridePendingTransition(0, 0);
                        FirebaseService.partnerContextState.set(0);
                        activity.finish();
                    }
                }
            }
        } catch (Exception ae) {
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", ae);
        }
    }
}
