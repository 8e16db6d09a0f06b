/*
 * Holds the text of one instruction queued in SpeechQueue.instructions.
 */
package app.audio2;

public final class SpeechItem
{
    public final String text;

    public SpeechItem(final String text) {
        this.text = text;
    }
}
