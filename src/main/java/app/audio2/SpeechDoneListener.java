/*
 * Carries utterance callbacks for one SpeechController back onto that controller's Handler.
 */
package app.audio2;

import android.speech.tts.UtteranceProgressListener;

/**
 * Forwards TTS completion and error onto the controller's Handler thread. Start events are
 * ignored.
 */
public final class SpeechDoneListener extends UtteranceProgressListener
{
    public final SpeechController controller;

    public SpeechDoneListener(final SpeechController controller) {
        this.controller = controller;
    }

    @Override
    public final void onStart(final String string) { }

    @Override
    public final void onDone(final String string)
    {
        controller.handler.post(new androidx.activity.i_2(this, 21));
    }

    @Override
    public final void onError(final String string)
    {
        // Posts the same runnable as onDone, so a failed utterance is handled exactly like a
        // finished one.
        controller.handler.post(new androidx.activity.i_2(this, 21));
    }
}
