/*
 * Owns the TextToSpeech engine of the TtsHolder singleton and reports status on the EventBus as an
 * ObjectPool carrying a code. initEngine creates the engine, rebuilding it on the Google TTS
 * package when that option is enabled. The engine later calls onInit, which picks a locale from
 * destination_language or the device configuration and passes it to TtsSentenceSpeaker. speakFlush
 * and speakQueued send text on stream 3 at a volume derived from the mute and audio_volume
 * preferences; both do nothing while engine is null.
 */
package app.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.cyrotia.audioguide.AGApplication;

import app.adapter.EventBus;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.util2.LanguageUtils;
import common.ObjectPool;
import environment.NetworkUtils;
import java.util.Objects;

import java.util.HashMap;
import java.util.Locale;

public final class TtsHelper implements TextToSpeech.OnInitListener {

    public TextToSpeech engine;

    /**
     * -1 until initEngine finds no installed engines (1) or onInit succeeds (0); a failed onInit
     * leaves it unchanged.
     */
    public static volatile int ttsStatus = -1;

    public static volatile boolean ready;


    // при включённом Google TTS движок пересоздаётся с ним
    public static void initEngine(Context context) {
        TtsHelper that = TtsHolder.instance;
        // With Google TTS enabled every call stops, shuts down and rebuilds the engine; otherwise
        // an existing engine is reused.
        if (NetworkUtils.googleTts.isEnabled()) {
            if (that.engine != null) {
                that.engine.stop();
            }
            if (that.engine != null) {
                that.engine.shutdown();
                that.engine = null;
            }
            that.engine = new TextToSpeech(context, that, "com.google.android.tts");
        } else if (that.engine == null) {
            TextToSpeech speech = new TextToSpeech(context, that);
            that.engine = speech;
        }
        // No installed engine: status 1 is dispatched at once, independent of any later onInit.
        if (that.engine.getEngines().isEmpty()) {
            ttsStatus = 1;
            EventBus.getInstance().dispatch(new ObjectPool(ttsStatus));
        }
    }

    /**
     * @return the current TTS locale or <code>null</code> if there is no engine
     */
    public final Locale getCurrentLocale() {
        Locale result = null;
        TextToSpeech engine = this.engine;
        if (engine == null) {
            return null;
        }
        try {
            // A null voice falls back to getLanguage, as does any exception from engines without
            // voice support.
            result = engine.getVoice() == null ? engine.getLanguage() : engine.getVoice().getLocale();
        } catch (Exception e) {
            Logger2.logErrorWithCause("TTS Helper", "Current TTS Engine doesn't support Voices!!", e);
            result = engine.getLanguage();
        }
        return result;
    }

    public static String getVolumeString() {
        float volume;

        if (((SharedPreferences) AppPreferences.sInstance.source).getBoolean("mute", false)) {
            // Mute overrides the stored volume.
            return "0";
        } else {
            // Example: audio_volume 90 gives "0.5", 0 gives "0.0", and 100 gives +infinity from
            // log 0, clamped by min to "1.0".
            volume = Math.min(1f, (float) (1 - (Math.log(100 - ((SharedPreferences) AppPreferences.sInstance.source).getInt("audio_volume", 100)) / Math.log(100.0))));
            return Float.toString(volume);
        }
    }

    public final void speakFlush(String text, UtteranceProgressListener listener, String utteranceId) {
        if (engine != null) {
            HashMap params = new HashMap<String, String>();
            // 3 is AudioManager.STREAM_MUSIC; the keys match TextToSpeech.Engine's stream,
            // utterance id and volume parameters.
            params.put("streamType", String.valueOf(3));
            params.put("utteranceId", utteranceId);
            params.put("volume", getVolumeString());

            // Set on every call, so the most recent listener receives progress for all utterances
            // still queued.
            engine.setOnUtteranceProgressListener(listener);
            // QUEUE_FLUSH drops whatever the engine had pending before speaking.
            engine.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    public final void speakQueued(String text, UtteranceProgressListener listener, String utteranceId) {
        if (engine != null) {
            HashMap params = new HashMap<String, String>();
            params.put("streamType", String.valueOf(3));
            params.put("utteranceId", utteranceId);
            params.put("volume", getVolumeString());

            engine.setOnUtteranceProgressListener(listener);
            // QUEUE_ADD appends behind pending utterances instead of interrupting them.
            engine.speak(text, TextToSpeech.QUEUE_ADD, params);
        }
    }

    /**
     * This method is called when the TTS  was properly initisalized or an error happened
     */
    @Override
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            String packageName = AGApplication.instance.getPackageName();
            if (packageName != null && !packageName.isEmpty()) {
                packageName.split(".");
                packageName.endsWith("hotels");
            }
            String destinationLanguage = ((SharedPreferences) AppPreferences.sInstance.source).getString("destination_language", null);
            Locale ttsLocale = AGApplication.instance.getResources().getConfiguration().locale;
            Objects.toString(ttsLocale);
            if (destinationLanguage != null) {
                ttsLocale = LanguageUtils.findLocale(destinationLanguage);
            }
            Objects.toString(ttsLocale);
            if (ttsLocale == null) {
                HashMap locales = LanguageUtils.LOCALES_BY_LANGUAGE;
            }
            // the engine speaks that language; a null locale falls back to US English
            TtsSentenceSpeaker.getInstance().setLanguage(ttsLocale);
            // Status becomes 0 only on success.
            ttsStatus = TextToSpeech.SUCCESS;
            EventBus.getInstance().dispatch(new ObjectPool(0));
        } else {
            Logger2.logError("TTS Helper", "TTS Initilization Failed");
            // With the engine cleared, speaking is a no-op and getCurrentLocale returns null; the
            // same ObjectPool(0) as success is dispatched, and ttsStatus keeps its old value.
            engine = null;
            EventBus.getInstance().dispatch(new ObjectPool(0));
        }
    }

}
