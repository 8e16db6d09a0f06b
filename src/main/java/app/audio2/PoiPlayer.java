/*
 * Plays one POI at a time, either as recorded tracks through AudioPlayer or as text split into
 * sentence segments for speech. The static block registers the singleton with PlaybackListeners
 * and in SharedBus.sharedConfig.poiListeners, starting FREE with source NONE. startPoi resets the
 * track index and the player views, and playPoi then picks MEDIA or TTS. Media tracks chain from
 * load through onPrepared and onCompletion back into playNextTrack until the files run out.
 * reset() and stop() return the player to FREE and call playNext on each registered
 * SpeechController, so the speech queue moves on. Every state change goes through setState, which
 * notifies the ActionDispatcher callbacks.
 */
package app.audio2;

import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;

import app.adapter.EventBus;
import app.audio.SharedBus;
import app.audio.SpeechCallback;
import app.audio.TtsHelper;
import app.audio.TtsSentenceSpeaker;
import app.audio.TtsHolder;
import app.guide.PoiItem;
import app.log.Logger2;
import app.events.ActionEvent;
import app.prefs.AppPreferences;
import app.transport.LayoutHolder;
import app.ui.ActionDispatcher;
import app.ui.PoiSlidingPanel;
import app.util.StringUtils;
import app.web.ListenerRegistry;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.hotels.PoiBinding;
import com.cyrotia.audioguide.ui.components.AudioPlayerView;
import com.cyrotia.audioguide.ui.components.TTSPlayerView;
import com.cyrotia.model.AudioFile;
import com.cyrotia.mtg.model.mobile.Poi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.media.MediaTask;

public final class PoiPlayer implements BannerSpanSizeLookup, AnimationEndListener
{
    /**
     * SpeechController, SpeechQueue and PlaybackListeners all refer to this single instance.
     */
    public static final PoiPlayer INSTANCE;

    public PlayerState state;
    /**
     * Index into the POI's audio files; startPoi sets it to -1 so the first playNextTrack() loads
     * index 0.
     */
    public int trackIndex;
    public PoiItem currentPoi;
    /**
     * Set by playPoi; togglePauseOrPlayCurrent reads it to decide whether to resume speech
     * segments or the MediaPlayer.
     */
    public PlaybackSource sourceType;

    /**
     * SpeechController entries added by SpeechController.getInstance; reset() calls playNext on
     * each.
     */
    public ArrayList controllers;
    /**
     * LayoutHolder entries whose position picks the view that startPoi resets: 0 for an
     * AudioPlayerView, any other value for a TTSPlayerView.
     */
    public ArrayList views;
    public ArrayList stateCallbacks;

    static
    {
        // Registration runs once, when the class loads, so the singleton receives MediaPlayer
        // callbacks before any POI is started.
        final PoiPlayer instance = new PoiPlayer();
        // add audio completion listener
        final PlaybackListeners completionSource = PlaybackListeners.getInstance();
        if (completionSource.completionListeners == null) {
            completionSource.completionListeners = new ArrayList();
        }
        completionSource.completionListeners.add(instance);
        // add audio prepared listener
        final PlaybackListeners preparedSource = PlaybackListeners.getInstance();
        if (preparedSource.preparedListeners == null) {
            preparedSource.preparedListeners = new ArrayList();
        }
        preparedSource.preparedListeners.add(instance);
        // add POI register listener
        final ListenerRegistry config = SharedBus.sharedConfig;
        if (config.poiListeners == null) {
            config.poiListeners = new ArrayList();
        }
        config.poiListeners.add(instance);
        // set initial state
        instance.state = PlayerState.FREE;
        instance.sourceType = PlaybackSource.NONE;

        INSTANCE = instance;
    }

    public final void reset()
    {
        sourceType = PlaybackSource.NONE;
        this.currentPoi = null;
        // State becomes FREE before the controllers run, because SpeechController.playNext speaks
        // a queued instruction only while the player is FREE.
        this.setState(PlayerState.FREE);
        // emit queue
        if (controllers == null) {
            controllers = new ArrayList();
        }
        controllers.size();
        final ArrayList list = controllers;
        list.size();
        final Iterator itr = list.iterator();
        // Each playNext may start the next queued request, which can re-enter this class through
        // startPoi.
        while (itr.hasNext()) {
            ((SpeechController)itr.next()).playNext();
        }
    }

    public final boolean isFree() {
        return PlayerState.FREE == state;
    }
    public final boolean isPaused() {
        return PlayerState.PAUSED == state;
    }
    public final boolean isPlaying() {
        return PlayerState.PLAYING == state;
    }

    public final void playNextTrack()
    {
        // After startPoi's -1 this gives 0; after each completion it moves to the next file.
        ++trackIndex;
        // a POI with the id "poi" always plays its first track
        if (currentPoi != null &&
                currentPoi.poi.getId().equals("poi") &&
                !currentPoi.poi.getAudioFiles().isEmpty()) {
            // Because the index is forced back to 0, each completion reloads the first track, and
            // this path never reaches reset().
            trackIndex = 0;
        }
        // if POI is present
        if (currentPoi != null && currentPoi.poi.getAudioFiles().size() > trackIndex)
        {
            final AudioFile audioFile = currentPoi.poi.getAudioFiles().get(trackIndex);
            try
            {
                String fixedUrl = audioFile.getUrl();
                // if not http link
                if (!fixedUrl.startsWith("http"))
                {
                    String rootUrl = AppData.getInstance().getContainer().cityLangMediaUrls.get(fixedUrl);
                    if (rootUrl == null) {
                        rootUrl = AppData.getInstance().getContainer().hotelLangMediaUrls.get(fixedUrl);
                    }
                    if (rootUrl == null) {
                        rootUrl = AppData.getInstance().getContainer().cityMediaUrls.get(fixedUrl);
                    }
                    if (rootUrl == null) {
                        rootUrl = AppData.getInstance().getContainer().hotelMediaUrls.get(fixedUrl);
                    }
                    if (rootUrl == null) {
                        rootUrl = AppData.getInstance().getContainer().cityadsMediaUrls.get(fixedUrl);
                    }
                    if (rootUrl != null) {
                        fixedUrl = rootUrl.concat(fixedUrl);
                    }
                }
                // Only starts preparation; playback begins in PlaybackListeners.onPrepared.
                AudioPlayer.instance.load(fixedUrl);
            }
            catch (IllegalArgumentException | IllegalStateException ex) {
                // Failures are logged, then reset() is called so the queue advances.
                Logger2.logErrorWithCause("PoiPlayer", "MediaHandler.INSTANCE.prepareAndPlay(audioFile.getUrl()) in PoiPlayer.playNextMediaTrack() failed for currentTrack=" + this.trackIndex, ex);
                this.reset();
            }
            catch (IOException ex) {
                Logger2.logErrorWithCause("PoiPlayer", "MediaHandler.INSTANCE.prepareAndPlay(audioFile.getUrl()) in PoiPlayer.playNextMediaTrack() for currentTrack=" + this.trackIndex, ex);
                this.reset();
            }
        }
        else {
            // Runs when there is no POI or no file at trackIndex; for a POI with two files this
            // happens on the third call, which ends the POI and advances the queue.
            this.reset();
        }
    }

    /**
     * Requires currentPoi to be set. Audio files take precedence over body text, and a POI with
     * neither leaves sourceType and state unchanged.
     */
    public final void playPoi(final boolean useFullText)
    {
        this.isPaused();
        // if POI has media files
        if (this.currentPoi.poi.getAudioFiles().size() > 0)
        {
            // set media as source type
            sourceType = PlaybackSource.MEDIA;
            this.playNextTrack();
        }
        // if POI has text body
        else if (currentPoi.poi.getBody() != null &&
                !currentPoi.poi.getBody().isEmpty()) {

            // set tts as source type
            sourceType = PlaybackSource.TTS;
            final ListenerRegistry instance = SharedBus.sharedConfig;
            instance.getClass();

            final TtsHelper ttsHelper = TtsHolder.instance;
            ttsHelper.speakFlush(" ", null, null);

            CharSequence charSequence = "";
            // Full text is used when the caller asks for it or the "long_text" preference is on:
            // body and bodyLong are joined before HTML conversion, and if both are missing the
            // spoken text stays empty.
            if (useFullText || ((SharedPreferences)AppPreferences.sInstance.source).getBoolean("long_text", false))
            {
                final Poi poi = currentPoi.poi;
                final String body = poi.getBody();
                final String bodyLong = poi.getBodyLong();
                final StringBuffer buffer = new StringBuffer();
                if (body != null) {
                    buffer.append(body);
                }
                if (bodyLong != null) {
                    buffer.append(bodyLong);
                }
                if (!buffer.toString().equals("")) {
                    charSequence = Html.fromHtml(buffer.toString());
                }
            }
            else
            {
                final String body = currentPoi.poi.getBody();
                if (body != null) {
                    final CharSequence fromHtml = Html.fromHtml(body);
                    if (fromHtml != null) {
                        // cut off trailing whitespace
                        int trailingWhiteSpaceIndex = fromHtml.length();
                        while (trailingWhiteSpaceIndex > 0 && Character.isWhitespace(fromHtml.charAt(trailingWhiteSpaceIndex - 1))) {
                            --trailingWhiteSpaceIndex;
                        }
                        charSequence = fromHtml.subSequence(0, trailingWhiteSpaceIndex);
                    }
                }
            }
            instance.pendingText = StringUtils.sanitize(charSequence.toString());

            // Splits at , 、 . 。 ? ! unless the mark follows a digit or a capitalised word of two
            // or three letters; "St. Mark's Square. It is 2.5 km" gives "St. Mark's Square" and "
            // It is 2.5 km".
            final String[] parts = instance.pendingText.split("(?<!\\b\\p{Lu}\\w{1,2}|\\d)[\\,\\、\\.。\\?\\!]");

            instance.segments.clear();

            final String[] array = parts;
            final int length = array.length;
            int i = 0;

            while (i < length)
            {
                instance.segments.add(array[i]);
                ++i;
            }

            // speakSegments works from segmentIndex, which restarts at the first segment here.
            instance.segmentIndex = 0;
            instance.speakSegments();

            // if was paused
            if (this.isPaused())
            {
                SharedBus.sharedConfig.getClass();

                ttsHelper.speakFlush(" ", null, null);
            }
        }
    }

    /**
     * Acts only when the player is not PAUSED: PLAYING is paused, and FREE restarts the current
     * POI.
     */
    public final void toggleIfNotPaused()
    {
        if (this.isPaused()) {
            return;
        }
        this.togglePauseOrPlayCurrent();
    }

    /**
     * Observers run synchronously on the caller's thread after the field is updated, so they read
     * the new state.
     */
    public final void setState(final PlayerState state)
    {
        state.name();
        this.state = state;
        // emit state observers
        if (stateCallbacks == null) {
            stateCallbacks = new ArrayList();
        }
        final ArrayList list = stateCallbacks;
        list.size();
        final Iterator itr = list.iterator();
        while (itr.hasNext())
        {
            final ActionDispatcher dispatcher = (ActionDispatcher)itr.next();
            // Index 0 targets a PoiSlidingPanel; any other index targets a PoiBinding.
            switch (dispatcher.index) {
                case 0: {
                    ((PoiSlidingPanel)dispatcher.target).updatePlayButton();
                    break;
                }
                default:
                {
                    final PoiBinding hotelPoiInfoBinder = (PoiBinding)dispatcher.target;
                    hotelPoiInfoBinder.getClass();
                    // make audio player visible if needed
                    if (INSTANCE.isPlaying()) {
                        hotelPoiInfoBinder.audioPanel.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    }

    public final void startPoi(final PoiItem poiItem, final boolean useFullText)
    {
        // update current media object
        final String title = poiItem.poi.getTitle();
        this.currentPoi = poiItem;
        // -1 makes the first playNextTrack() land on track 0.
        this.trackIndex = -1;
        // dispatch info handlers
        EventBus.getInstance().dispatch(new ActionEvent(0, poiItem.poi.getId()));
        // emit player views
        if (views == null) {
            views = new ArrayList();
        }
        final Iterator itr = views.iterator();
        while (itr.hasNext())
        {
            final LayoutHolder uiTask = (LayoutHolder)itr.next();
            switch (uiTask.position) {
                case 0:
                {
                    final AudioPlayerView audioPlayerView = (AudioPlayerView)uiTask.container;
                    if (audioPlayerView.seekBar != null)
                    {
                        // set seek bar
                        audioPlayerView.seekBar.setProgress(0);
                        // set label
                        final String time = AudioPlayerView.formatTime(0L);
                        audioPlayerView.timeText.setText(time);
                        audioPlayerView.seekBar.ready = true;
                        break;
                    }
                    break;
                }
                default:
                {
                    final TTSPlayerView ttsPlayerView = (TTSPlayerView)uiTask.container;
                    if (ttsPlayerView.seekBar != null)
                    {
                        // reset seek bar
                        ttsPlayerView.seekBar.setProgress(0);
                        // emulate load
                        final ProgressBar seekBar = ttsPlayerView.seekBar;
                        // Integer division comes first: a max of 250 gives 2 * 3 = 6, and any max
                        // below 100 gives 0.
                        seekBar.setSecondaryProgress(seekBar.getMax() / 100 * 3);
                        break;
                    }
                    break;
                }
            }
        }
        // if TTS is ready
        if (TtsHelper.ready)
        {
            // insert silence
            final TextToSpeech engine = TtsHolder.instance.engine;
            if (engine != null) {
                engine.playSilence(2000L, 1, null);
            }
            StringUtils.sanitize(poiItem.poi.getTitle());
            final TtsSentenceSpeaker tts = TtsSentenceSpeaker.getInstance();
            final MediaTask speechCallback = new MediaTask();
            speechCallback.target = this;
            speechCallback.flag = useFullText;
            tts.speak(" ", 0, speechCallback, null);
        }
        else {
            // play POI content directly
            this.playPoi(useFullText);
        }
    }

    /**
     * Stops both outputs by pausing the MediaPlayer and flushing speech, and clears the pending
     * segments and text; reset() then returns the player to FREE and lets the controllers
     * continue.
     */
    public final void stop()
    {
        final AudioPlayer audioPlayer = AudioPlayer.instance;
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
        final ListenerRegistry registry = SharedBus.sharedConfig;
        registry.getClass();
        TtsHolder.instance.speakFlush(" ", null, null);
        registry.segments.clear();
        registry.pendingText = "";
        reset();
    }

    /**
     * PAUSED resumes whichever source is active, PLAYING pauses it, and FREE restarts the current
     * POI with the short text. With source NONE the state still changes but nothing plays or
     * stops.
     */
    public final void togglePauseOrPlayCurrent()
    {
        this.state.name();
        this.sourceType.name();
        // ordinals: PLAYING = 0, FREE = 1, PAUSED = 2
        final int ordinal = this.state.ordinal();
        final AudioPlayer audioPlayer = AudioPlayer.instance;
        switch (ordinal) {
            case 2: {
                this.setState(PlayerState.PLAYING);
                if (PlaybackSource.TTS.equals(this.sourceType)) {
                    SharedBus.sharedConfig.speakSegments();
                    break;
                }
                if (PlaybackSource.MEDIA.equals(this.sourceType)) {
                    audioPlayer.play();
                    break;
                }
                break;
            }
            case 0: {
                this.setState(PlayerState.PAUSED);
                if (PlaybackSource.TTS.equals(this.sourceType)) {
                    SharedBus.sharedConfig.getClass();
                    TtsHolder.instance.speakFlush(" ", null, null);
                    break;
                }
                if (PlaybackSource.MEDIA.equals(this.sourceType)) {
                    audioPlayer.pause();
                    break;
                }
                break;
            }
            case 1: {
                if (currentPoi != null)
                {
                    currentPoi.poi.getTitle();
                    final PoiItem poiItem = currentPoi;
                    poiItem.poi.getTitle();
                    // State becomes PLAYING before startPoi, so onPrepared starts the track
                    // instead of holding it.
                    this.setState(PlayerState.PLAYING);
                    this.startPoi(poiItem, false);
                    break;
                }
                break;
            }
            default: {
                // Not reached with the three constants PlayerState declares.
                Logger2.logError("PoiPlayer", "togglePauseOrPlayCurrentPoi(): UNEXPECTED PoiPlayer STATE!!!: " + this.state);
                break;
            }
        }
    }
}
