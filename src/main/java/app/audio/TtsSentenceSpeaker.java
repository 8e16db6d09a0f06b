/*
 * Splits text into sentence pieces and queues each piece on a shared TTS engine, and switches the
 * engine's locale while keeping the static TtsHelper.ready flag in step. prepareSpeech splits the
 * text, clamps the start index and builds an UtteranceRequest whose listener holds the id of the
 * last piece. speak then queues pieces from that index on, using ids in the same format.
 * setLanguage only calls the engine when one exists and the wanted locale differs from the current
 * one.
 */
package app.audio;

import app.log.Logger2;
import app.util2.LanguageUtils;
import app.util2.MiscUtils;
import environment.NetworkUtils;
import strings.StringUtils;

import java.util.List;
import java.util.Locale;

public final class TtsSentenceSpeaker {
    public static volatile TtsSentenceSpeaker instance;
    /**
     * Holds whatever TtsHolder.instance referred to when this speaker was built; later changes to
     * the holder are not picked up.
     */
    public TtsHelper engine = TtsHolder.instance;

    /**
     * Lazily created with double-checked locking; the volatile field lets the unsynchronised first
     * check see a fully built instance.
     */
    public static TtsSentenceSpeaker getInstance() {
        if (instance == null) {
            synchronized (TtsSentenceSpeaker.class) {
                if (instance == null) {
                    instance = new TtsSentenceSpeaker();
                }
            }
        }
        return instance;
    }

    public static UtteranceRequest prepareSpeech(String textToUtter, int startIndex, SpeechCallback callback, String utteranceId) {
        // Split into sentences at punctuation, but not after digits or short capitalised words (abbreviations)
        String[] texts = textToUtter.split("(?<!\\b\\p{Lu}\\w{1,2}|\\d)[\\,\\、\\.。\\?\\!]");
        // Example: "Hello, Mr. Brown arrived. It cost 3.5 dollars!" yields "Hello", " Mr. Brown
        // arrived" and " It cost 3.5 dollars". The dot after Mr and the one in 3.5 are skipped,
        // and split drops the trailing empty piece, so lastIndex is 2. Text made only of
        // punctuation yields no pieces and a lastIndex of -1.
        int lastIndex = texts.length - 1;
        // Clamps the start into 0..lastIndex; with no pieces it ends at 0, and speak then queues
        // nothing.
        if (startIndex > lastIndex) {
            startIndex = lastIndex;
        }
        if (startIndex < 0) {
            startIndex = 0;
        }
        // Same format speak uses for each piece, so this equals the id speak gives the last piece.
        String finalId = utteranceId + "##############" + lastIndex;
        SpeechProgressListener progressListener = new SpeechProgressListener();
        progressListener.callback = callback;
        progressListener.utteranceId = utteranceId;
        progressListener.finalUtteranceId = finalId;
        UtteranceRequest request = new UtteranceRequest();
        request.texts = texts;
        request.listener = progressListener;
        request.index = startIndex;
        request.utteranceId = utteranceId;
        return request;
    }

    public final void setLanguage(Locale lcid) {
        TtsHelper localEngine = this.engine;
        // A null locale falls back to US English.
        if (lcid == null) {
            lcid = LanguageUtils.ENGLISH_US;
        }
        // Without an engine nothing can be set, so ready is cleared.
        if (localEngine.engine == null) {
            TtsHelper.ready = false;
            return;
        }
        Locale currentLcid = localEngine.getCurrentLocale();
        // Already on the wanted locale, so it is marked ready without calling setLanguage again.
        if (currentLcid != null && currentLcid.equals(lcid)) {
            TtsHelper.ready = true;
            return;
        }
        NetworkUtils config = NetworkUtils.instance;
        MiscUtils.joinStrings(config.supportedLocales);
        List list = config.supportedLocales;
        boolean isLanguageAllowed = (lcid == null || list == null) ? false : list.contains(lcid.toString());
        int isLanguageAvail = localEngine.engine.isLanguageAvailable(lcid);
        // Only a non-negative availability result goes on to setLanguage. Otherwise ready is
        // cleared.
        if (isLanguageAvail >= 0) {
            isLanguageAvail = localEngine.engine.setLanguage(lcid);
            if (isLanguageAvail < 0) {
                // Builds a log line naming the failure for each known negative code returned by
                // setLanguage.
                String prefix = "TTS locale " + lcid.getLanguage() + "_" + lcid.getCountry() + " initialisation failed due to ";
                String message;
                if (isLanguageAvail != -9) {
                    if (isLanguageAvail != -8) {
                        if (isLanguageAvail != -7) {
                            if (isLanguageAvail != -4) {
                                if (isLanguageAvail != -2) {
                                    if (isLanguageAvail != -1) {
                                        message = prefix + "unknown reason with code [" + isLanguageAvail + "]";
                                    } else {
                                        message = StringUtils.concat(prefix, "a generic TTS operation failure or because of there is no necessary TTS data");
                                    }
                                } else {
                                    message = StringUtils.concat(prefix, "there is no support for the language (or TTS engine is yet not ready)");
                                }
                            } else {
                                message = StringUtils.concat(prefix, "a TTS service failure");
                            }
                        } else {
                            message = StringUtils.concat(prefix, "a failure caused by network timeout");
                        }
                    } else {
                        message = StringUtils.concat(prefix, "a failure caused by an invalid request");
                    }
                } else {
                    message = StringUtils.concat(prefix, "a failure caused by an unfinished download of the voice data");
                }
                Logger2.logError("TTS Helper", message);
            }
            // Only -1 and -2 clear ready here; any other result, including the other logged codes,
            // sets it.
            if (isLanguageAvail == -1 || isLanguageAvail == -2) {
                lcid.getLanguage();
                lcid.getCountry();
                TtsHelper.ready = false;
                return;
            } else {
                localEngine.getCurrentLocale();
                TtsHelper.ready = true;
                return;
            }
        }
        // Reached only when the availability check returned a negative value.
        TtsHelper.ready = false;
        localEngine.engine.getDefaultEngine();
    }

    /**
     * Queues each piece from the clamped index to the end, all sharing one listener. Each id is
     * utteranceId, the separator and the piece's index. For example, id "u" with three pieces
     * starting at index 1 queues u##############1 and u##############2.
     */
    public final void speak(String textToUtter, int startIndex, SpeechCallback callback, String utteranceId) {
        UtteranceRequest se = prepareSpeech(textToUtter, startIndex, callback, utteranceId);
        for (int i = se.index; i < se.texts.length; i++) {
            String finalId = se.utteranceId + "##############" + i;
            this.engine.speakQueued(se.texts[i], se.listener, finalId);
        }
    }
}
