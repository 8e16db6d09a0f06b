/*
 * A single listener class whose type, set at registration by PlayerController, decides how an
 * event becomes speech or playback. A muted tracking event pauses the player, and a direction
 * change or route instruction is queued as speech. A waypoint announces and queues its POIs,
 * loaded POIs may be spoken by title with a notification sound, and a map request selects and
 * toggles a POI's playback. Types 1 and 3 do nothing, and type 2 passes the event to
 * StringUtils.handle.
 */
package app.adapter;

import android.content.SharedPreferences;

import app.audio2.PoiPlayer;
import app.audio2.SpeechItem;
import app.audio2.SpeechPriority;
import app.audio2.SpeechQueue;
import app.audio2.SpeechRequest;
import app.audio2.SpeechType;
import events.ConnectionEvent;
import events.ConnectionEventListener;
import app.events.DataLoadedEvent;
import app.events.InstructionEvent;
import events.RouteMode;
import app.events.ShowMapEvent;
import events.TrackingEvent;
import app.events.WaypointEvent;
import app.guide.PoiItem;
import app.log.Logger2;
import app.prefs.AppPreferences;
import util.StringUtils;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.mtg.codec.LanguageCode;
import com.cyrotia.mtg.model.misc.Language;
import com.cyrotia.mtg.model.mobile.HtmlInstructions;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.Waypoint;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.util.Objects;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class PlayerEventHandler implements ConnectionEventListener {
    public final int type;
    public final PlayerController controller;

    public PlayerEventHandler(PlayerController playerController, int type) {
        this.type = type;
        this.controller = playerController;
    }

    @Override
    public final void onEvent(ConnectionEvent connectionEvent) {
        SpeechRequest speechRequest;
        String str = null;
        switch (type) {
            case 0: {
                // Each case casts the event to the class its type was registered for, so a handler
                // must only receive that class.
                TrackingEvent trackingEvent = (TrackingEvent) connectionEvent;
                PlayerController playerController = this.controller;
                // Pauses only when a focused action with a queue item exists, the event is muted
                // and the player is playing; nothing here resumes playback.
                if (playerController.playbackService.focusedPlayer != null && playerController.getCurrentItem() != null && trackingEvent.muted && playerController.getPlayer().isPlaying()) {
                    playerController.getPlayer().pause();
                    return;
                }
                return;
            }
            case 1: {
                return;
            }
            case 2:
                StringUtils.handle(connectionEvent);
                return;
            case 3: {
                return;
            }
            case 4: {
                PlayerController playerController = controller;
                playerController.getClass();
                // Speaks the localised direction-changed string from the app resources through the
                // instruction queue; the event's content is not read.
                String directionChangedText = ResourceProvider.getInstance().getPackageLocaleResource(playerController.context, R.string.directionChanged);
                SpeechQueue.getInstance().enqueueInstruction(new SpeechItem(directionChangedText));
                return;
            }
            case 5: {
                InstructionEvent instructionEvent = (InstructionEvent) connectionEvent;
                HtmlInstructions htmlInstructions = instructionEvent.point.getHtmlInstructions();
                Objects.toString(htmlInstructions);
                if (htmlInstructions != null) {
                    // Parsed instructions are rendered in the destination's language. If that name
                    // is not a Language constant, or the lookup throws for any other reason,
                    // English is used instead.
                    if (htmlInstructions.isParsed()) {
                        try {
                            str = htmlInstructions.makeText(Language.valueOf(AppData.getInstance().getDestination().getLanguage()).getLanguageCode());
                        } catch (Exception e2) {
                            str = htmlInstructions.makeText(Language.en.getLanguageCode());
                        }
                    } else {
                        // Unparsed instructions are only logged; str stays null, so the English
                        // retry below runs.
                        Logger2.logError("PlayerController", "NOT PARSED HtmlInstructions DETECTED: " + htmlInstructions.getBody());
                    }
                    // Retries with LanguageCode.EN whenever rendering gave null; if that also
                    // gives null, nothing is spoken.
                    if (str == null) {
                        Logger2.logError("PlayerController", "HtmlInstructions makeText failed: " + htmlInstructions.toString());
                        str = htmlInstructions.makeText(LanguageCode.EN);
                    }
                    if (str == null) {
                        htmlInstructions.getBody();
                    }
                    // the instruction text goes to the speech queue, spoken once the player is free
                    if (str != null) SpeechQueue.getInstance().enqueueInstruction(new SpeechItem(str));
                }
                return;
            }
            case 6: {
                WaypointEvent waypointEvent = (WaypointEvent) connectionEvent;
                // A waypoint with POI ids builds one speech request for each id that has data and
                // joins their titles with commas. In free mode only auto-play POIs are queued and
                // no sentence is spoken. In any other mode every POI with data is queued after a
                // spoken near-POI sentence.
                if (!waypointEvent.waypoint.getPois().isEmpty()) {
                    StringBuffer poiNames = new StringBuffer();
                    Waypoint waypoint = waypointEvent.waypoint;
                    int nSize = waypoint.getPois().size();
                    if (nSize <= 0) {
                        return;
                    }
                    Iterator<String> iter = waypoint.getPois().iterator();
                    LinkedList<SpeechRequest> speechRequests = new LinkedList();
                    while (iter.hasNext()) {
                        String poiCode = iter.next();
                        PoiItem poiItem = AppData.getInstance().getPoiById(poiCode);
                        if (poiItem != null) {
                            Poi poi = poiItem.poi;
                            poiNames.append(poi.getTitle());
                            // A comma follows a title only while more ids remain, and no space is
                            // added. Example: ids A and B with titles X and Y give "X,Y".
                            if (iter.hasNext()) {
                                poiNames.append(",");
                            }
                            poi.getTitle();
                            // The mode is read from EventBus for each POI, so an engine must
                            // already be set or this throws.
                            if (EventBus.getInstance().engine.activeEngine.getMode() == RouteMode.free) {
                                if (poi.isAutoPlay()) {
                                    speechRequest = new SpeechRequest(poiItem);
                                } else {
                                    continue;
                                }
                            } else {
                                speechRequest = new SpeechRequest(poiItem);
                            }
                            speechRequests.add(speechRequest);
                        } else {
                            // Ids without data are logged and skipped; they add no title and no
                            // request.
                            Logger2.logError("PlayerController", "poi with id=" + poiCode + " has no detaled data!");
                        }
                    }
                    if (EventBus.getInstance().engine.activeEngine.getMode() != RouteMode.free) {
                        PlayerController playerController = controller;
                        // nSize counts every id on the waypoint, including ids without data. A
                        // count of 1 selects the nearPOI format and any larger count selects
                        // nearPOIs; both formats receive the joined titles.
                        if (nSize == 1) {
                            playerController.getClass();
                            str = String.format(ResourceProvider.getInstance().getPackageLocaleResource(playerController.context, R.string.nearPOI), poiNames);
                        } else {
                            playerController.getClass();
                            str = String.format(ResourceProvider.getInstance().getPackageLocaleResource(playerController.context, R.string.nearPOIs), poiNames);
                        }
                        // The announcement is a NORMAL-priority TTS request. It is queued only
                        // when at least one POI request was built, and ahead of those requests.
                        speechRequest = new SpeechRequest();
                        speechRequest.type = SpeechType.TTS;
                        speechRequest.text = str;
                        speechRequest.priority = SpeechPriority.NORMAL;
                        SpeechQueue speechQueue = SpeechQueue.getInstance();
                        if (!speechRequests.isEmpty() && speechQueue.pendingItems.add(speechRequest)) {
                            speechQueue.dispatchPending();
                        }
                        SpeechQueue speechQueue2 = SpeechQueue.getInstance();
                        speechQueue2.getClass();
                        List list = Arrays.asList(speechRequests.toArray());
                        if (list != null && list.size() != 0) {
                            int size = list.size();
                            int length = list.get(0).toString().length() * size;
                            StringBuilder sb2 = new StringBuilder(length);
                            // Reflectively asks every request for its TTS text; failures are only logged.
                            for (Object next : list) {
                                Method method = null;
                                try {
                                    method = next.getClass().getMethod("getTtsText");
                                    if (method != null) {
                                        String string2 = new StringBuilder("failed to call object's ").append("getTtsText").append(" method").toString();
                                        try {
                                            String ttsText = (String) method.invoke(next);
                                        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                                            Logger2.logErrorWithCause("JUtils", string2, e);
                                        }
                                    }
                                } catch (NoSuchMethodException e) {
                                    Logger2.logErrorWithCause("JUtils", "object of the class " + next.getClass().getName() + " has no getTtsText method", e);
                                }
                            }
                        }
                        // All POI requests are added together and dispatched once, if the pending
                        // collection changed.
                        if (speechQueue2.pendingItems.addAll(speechRequests)) {
                            speechQueue2.dispatchPending();
                        }
                        // Set even when no POI request was built, as long as the mode is not free.
                        playerController.started = true;
                        return;
                    }
                    return;
                }
                return;
            }
            case 7: {
                DataLoadedEvent dataLoadedEvent = (DataLoadedEvent) connectionEvent;
                // An empty POI list does nothing, including no notification sound.
                if (dataLoadedEvent.pois.size() > 0) {
                    boolean fired = false;
                    for (PoiItem poiItem : (List<PoiItem>) dataLoadedEvent.pois) {
                        dataLoadedEvent.notification.b(poiItem);
                        poiItem.poi.getTitle();
                        dataLoadedEvent.notification.c(poiItem);
                        ((SharedPreferences) AppPreferences.sInstance.source).getBoolean("repeat_poi_notification", false);
                        if (dataLoadedEvent.notification.b(poiItem) && !dataLoadedEvent.notification.c(poiItem)) {
                            ((SharedPreferences) AppPreferences.sInstance.source).getBoolean("repeat_poi_notification", false);
                        }
                        poiItem.poi.isAutoPlay();
                        // A title is spoken only for an auto-play POI where notification.b returns
                        // true and either notification.c returns true or repeat_poi_notification
                        // is on. Example: with b true, c false and repeat off, the POI is skipped;
                        // turning repeat on makes it speak.
                        if (poiItem.poi.isAutoPlay() && dataLoadedEvent.notification.b(poiItem) && (dataLoadedEvent.notification.c(poiItem) || ((SharedPreferences) AppPreferences.sInstance.source).getBoolean("repeat_poi_notification", false))) {
                            // Speech also needs the app in the foreground or the screen off, and
                            // journal playback mode must be off.
                            if ((NetworkUtils.appState.inForeground || !NetworkUtils.appState.powerManager.isScreenOn()) && !AppData.getInstance().isJournalPlaybackMode()) {
                                SpeechQueue.getInstance().enqueueInstruction(new SpeechItem(poiItem.poi.getTitle()));
                                fired = true;
                            }
                        }
                    }
                    // One notification sound plays after the loop if any title was queued, the
                    // player is not muted and speech_always is false. Because speech_always
                    // defaults to true, no sound plays by default.
                    if (fired && !controller.mediaPlayer.muted && !((SharedPreferences) AppPreferences.sInstance.source).getBoolean("speech_always", true)) {
                        controller.mediaPlayer.playNotification();
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                // Any other type treats the event as a ShowMapEvent. A non-empty poiId first makes
                // that POI current on PoiPlayer; a null or empty id toggles play and pause on the
                // POI that was already current.
                ShowMapEvent showMapEvent = (ShowMapEvent) connectionEvent;
                String str3 = showMapEvent.poiId;
                if (str3 != null && !str3.isEmpty()) {
                    PoiPlayer playableTrackManager = PoiPlayer.INSTANCE;
                    playableTrackManager.getClass();
                    playableTrackManager.currentPoi = AppData.getInstance().getPoiById(showMapEvent.poiId);
                }
                PoiPlayer.INSTANCE.togglePauseOrPlayCurrent();
                return;
            }
        }
    }
}
