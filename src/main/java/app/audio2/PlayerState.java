/*
 * PoiPlayer lifecycle; togglePauseOrPlayCurrent switches on the ordinals, so the constant order
 * matters.
 */
package app.audio2;

public enum PlayerState
{
    PLAYING, FREE, PAUSED
}
