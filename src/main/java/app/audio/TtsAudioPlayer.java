/*
 * Player facade over text-to-speech. pause stops the shared TtsHolder engine, and stop moves to
 * Complete through updateState, which sends a Message only on a change. isPaused always reports
 * false. TtsPlayerHolder builds the one instance with a GuideEventHandler as stateListener.
 */
package app.audio;

import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.view.menu.d_2;

import com.cyrotia.utils.hotels.GuideEventHandler;

public final class TtsAudioPlayer extends d_2 {
    public GuideEventHandler stateListener;


    @Override
    public final boolean isPaused() {
        return false;
    }

    @Override
    public final void pause() {
        TextToSpeech spy = TtsHolder.instance.engine;
        if (spy != null) {
            spy.stop();
        }
    }

    @Override
    public final void play() {
        throw null;
    }

    @Override
    public final void stop() {
        updateState(PlayerState.Complete);
    }


    public final void updateState(PlayerState state) {
        if (state == (PlayerState) c) {
            return;
        }
        c = state;
        Message msg = new Message();
        msg.obj = null;
        ((Handler) b).sendMessage(msg);
    }

    public TtsAudioPlayer(int streamType) {
        super(streamType);
    }

}
