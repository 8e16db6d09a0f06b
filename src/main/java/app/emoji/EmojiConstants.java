/*
 * Holds one shared p_2 instance, created when the class loads.
 */
package app.emoji;

import androidx.emoji2.text.p_2;

public abstract class EmojiConstants {
    public final static p_2 EMOJI_PROCESSOR = new p_2(2);
}
