/*
 * Source of the current POI's playback: speech synthesis, a media file, or nothing.
 */
package app.audio2;

public enum PlaybackSource
{
    TTS, MEDIA, NONE
}
