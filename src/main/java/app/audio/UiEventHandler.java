/*
 * A ConnectionEventListener whose kind selects both the expected event type and the target's type.
 * Kind 0 serves AudioFocusManager on MediaRequestEvent, and kind 1 copies TrackingEvent's mute
 * flag into NotificationSoundPlayer. Kinds 2 and 3 refresh FastMapActivity and
 * HotelInfoPOIBusinessActivity on ConnectedEvent. A mismatched event or target makes the casts
 * throw ClassCastException.
 */
package app.audio;

import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIBusinessActivity;
import com.cyrotia.audioguide.ui.components.hotels.LoadPartnerButtonView;

import app.media.MediaTask;
import environment.NetworkUtils;
import app.events.ConnectedEvent;
import events.ConnectionEvent;
import events.ConnectionEventListener;
import events.ConnectionState;
import events.MediaRequestEvent;
import events.TrackingEvent;
import playback.AbstractPlaybackAction;
import playback.PlaybackAction;
import util.StringUtils;

public final class UiEventHandler implements ConnectionEventListener {

    public final int kind;
    public final Object target;

    public UiEventHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onEvent(ConnectionEvent event) {
        switch (kind) {
            case 0:
                MediaRequestEvent mrEvent = (MediaRequestEvent) event;
                AudioFocusManager manager = (AudioFocusManager) target;
                // Moves focusedPlayer into pendingPlayer; it must be a non-null
                // AbstractPlaybackAction, or the playState store below throws.
                AbstractPlaybackAction memento = (AbstractPlaybackAction) (manager.pendingPlayer = manager.focusedPlayer);
                MediaTask task = new MediaTask();
                // The event's playing flag is kept on the item in a new MediaTask.
                task.flag = mrEvent.playing;
                memento.playState = task;
                // With an empty queue the current item simply stays pending.
                if (!manager.queue.isEmpty()) {
                    PlaybackAction next = AudioFocusManager.pollNext(manager);
                    // a queued speech item stops the pending player and switches the listener
                    if (AudioFocusManager.isSpeech(next)) {
                        if (manager.pendingPlayer != null) {
                            manager.pendingPlayer.player.stop();
                            manager.pendingPlayer = null;
                        }
                        manager.listener = manager.watchdog;
                    }
                    // Focus is requested for the next item whether or not it is speech.
                    AudioFocusManager.requestFocusAndPlay(manager, next);
                }
                return;
            case 1:
                TrackingEvent te_event = (TrackingEvent) event;
                ((NotificationSoundPlayer) target).muted = te_event.muted;
                return;
            case 2:
                onConnectionChanged((ConnectedEvent) event);
                return;
            case 3:
                onConnectionChanged((ConnectedEvent) event);
                return;
            default:
                StringUtils.logUnhandled(event);
                throw null;
        }
    }

    public final void onConnectionChanged(ConnectedEvent event) {
        switch (kind) {
            case 2:
                FastMapActivity activity = (FastMapActivity) target;
                // handle only if button exists (or has been already created)
                if (activity.transportButton != null) {
                    activity.updateTransportButton();
                }
                // GraphHopper is loaded only when the event is not CONNECTED, NetworkUtils also
                // reports no connection, and GraphHopper is not ready yet.
                if (!event.state.equals(ConnectionState.CONNECTED)) {
                    if (!NetworkUtils.isConnected() && !GraphHopperHelper.getInstance().isReady()) {
                        activity.loadGraphHopper();
                    }
                }
                return;
            default:
                HotelInfoPOIBusinessActivity poiActivity = (HotelInfoPOIBusinessActivity) target;
                poiActivity.detailsView.updateVisibility();
                LoadPartnerButtonView loadPartnerButtonView = poiActivity.loadPartnerButton;
                boolean connected = NetworkUtils.isConnected();
                // Partner button at full opacity when connected, half opacity otherwise.
                float f = 1.0f;
                if (!connected) {
                    f = 0.5f;
                }
                loadPartnerButtonView.buttonLayout.setAlpha(f);
                return;
        }
    }
}
