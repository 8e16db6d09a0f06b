/*
 * Player lifecycle states; MediaAudioPlayer records and replays them around preparation.
 */
package app.audio;

public enum PlayerState {
    Preparing,
    Prepared,
    Playing,
    Seeking,
    Paused,
    Complete,
    Error
}
