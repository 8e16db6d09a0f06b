/*
 * Singleton that works through SpeechQueue: playNext decides what follows a finished item,
 * startCurrent takes the head of pendingItems, and stopCurrent cuts the current item short. Queued
 * instructions come first and are spoken only while PoiPlayer is FREE. Pending requests start only
 * when autoplay is on or the head is FORCE. Because it is registered in PoiPlayer.controllers,
 * every PoiPlayer.reset() calls playNext, and TTS requests come back through SpeechDoneListener on
 * this controller's Handler.
 */
package app.audio2;

import android.content.SharedPreferences;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import app.adapter.EventBus;
import app.adapter.NavigationStatus;
import app.adapter.PlayerController;
import app.adapter.PlayerCallback;
import app.audio.SharedBus;
import app.audio.TtsSentenceSpeaker;
import app.audio.TtsHolder;
import app.guide.PoiItem;
import events.RouteMode;
import app.prefs.AppPreferences;
import app.util.StringUtils;
import app.web.ListenerRegistry;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Plays one SpeechRequest at a time from SpeechQueue.pendingItems. POI items go to PoiPlayer; TTS
 * items go to the speech engine.
 */
public final class SpeechController
{
    public static SpeechController instance;
    public Handler handler;
    public ArrayList observers;
    /**
     * Null means idle, which SpeechQueue checks before it dispatches.
     */
    public SpeechRequest currentItem;

    /**
     * Creating the controller touches PoiPlayer.INSTANCE, so that class's static registration runs
     * first; the Handler binds to the calling thread's Looper, which must exist.
     */
    public static synchronized SpeechController getInstance()
    {
        if (instance == null)
        {
            final SpeechController instance = new SpeechController();
            final PoiPlayer player = PoiPlayer.INSTANCE;
            if (player.controllers == null) {
                player.controllers = new ArrayList();
            }
            player.controllers.size();
            player.controllers.add(instance);
            instance.handler = new Handler();

            SpeechController.instance = instance;
        }
        return instance;
    }

    /**
     * True only when the "autoplay" preference (default false) is on and the active route engine
     * is not in free mode.
     */
    public static boolean isAutoplayEnabled() {
        return ((SharedPreferences)AppPreferences.sInstance.source).getBoolean("autoplay", false) &&
                EventBus.getInstance().engine.activeEngine.getMode() != RouteMode.free;
    }

    public final void stopCurrent()
    {
        final SpeechRequest currentItem = this.currentItem;
        if (currentItem != null)
        {
            final SpeechType kind = currentItem.type;
            // if POI
            if (kind == SpeechType.POI) {
                // PoiPlayer.stop() ends in reset(), which calls playNext on this controller; the
                // TTS branch calls it directly, so both paths advance the queue.
                PoiPlayer.INSTANCE.stop();
            }
            // if instruction
            else
            {
                TextToSpeech engine = TtsHolder.instance.engine;
                if (engine != null) {
                    engine.stop();
                }
                this.playNext();
            }
        }
    }

    public final void playNext()
    {
        // reset current
        currentItem = null;

        // if has more instructions
        if (!SpeechQueue.getInstance().instructions.isEmpty())
        {
            // play the instruction only while the player is free
            if (PlayerState.FREE == PoiPlayer.INSTANCE.state)
            {
                final ListenerRegistry registry = SharedBus.sharedConfig;
                // poll item
                final String text = ((SpeechItem)SpeechQueue.getInstance().instructions.poll()).text;
                registry.getClass();
                // speak it
                TtsSentenceSpeaker.getInstance().speak(text, 0, registry.typedHolder, "#instruction");
            }
        }
        // when no more instructions
        else if (SpeechQueue.getInstance().pendingItems.isEmpty())
        {
            if (observers == null) {
                observers = new ArrayList();
            }
            final Iterator itr = observers.iterator();
            while (itr.hasNext())
            {
                final PlayerCallback callback = (PlayerCallback)itr.next();
                callback.getClass();
                // if not arrived
                if (EventBus.getInstance().status != NavigationStatus.FINISH_REACHED) {
                    final PlayerController player = callback.controller;
                    // if started
                    if (player.started) {
                        player.started = false;
                    }
                }
            }
        }
        // when we have next POI to play
        else
        {
            // if autoplay is enabled
            final boolean autoplayEnabled = isAutoplayEnabled();
            if (autoplayEnabled ||
                // in case autoplay is disabled, but when play button is clicked
                ((SpeechRequest)SpeechQueue.getInstance().pendingItems.getFirst()).priority == SpeechPriority.FORCE)
            {
                this.startCurrent();
            }
        }
    }

    // poll from queue and play
    public final void startCurrent()
    {
        // pendingItems must not be empty: poll() returns null on an empty list, and the next line
        // dereferences the result.
        this.currentItem = (SpeechRequest)SpeechQueue.getInstance().pendingItems.poll();
        // if type is POI
        final SpeechType kind = this.currentItem.type;
        if (kind == SpeechType.POI)
        {
            final PoiItem poiItem = this.currentItem.poi;
            // if force
            if (this.currentItem.priority == SpeechPriority.FORCE)
            {
                final PoiPlayer player = PoiPlayer.INSTANCE;
                poiItem.poi.getTitle();
                player.setState(PlayerState.PAUSED);
                player.startPoi(poiItem, true);
            }
            else
            {
                final PoiPlayer player = PoiPlayer.INSTANCE;
                poiItem.poi.getTitle();
                player.setState(PlayerState.PLAYING);
                player.startPoi(poiItem, false);
            }
        }
        // if type is INSTRUCTION
        else if (kind == SpeechType.TTS)
        {
            // display and speak
            final String sanitized = StringUtils.sanitize(this.currentItem.text);
            final TtsSentenceSpeaker tts = TtsSentenceSpeaker.getInstance();
            final SpeechDoneListener listener = new SpeechDoneListener(this);
            // The listener posts back to this controller's Handler when the utterance finishes or
            // fails.
            tts.engine.speakQueued(sanitized, listener, sanitized);
        }
    }
}
