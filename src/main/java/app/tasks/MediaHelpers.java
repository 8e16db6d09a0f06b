/*
 * Holds one shared static mediaHelper, built with argument 1, that both map tasks pass TaskEvents
 * to.
 */
package app.tasks;

import android.support.v4.media.b_2;

public abstract class MediaHelpers {

    public static final b_2 mediaHelper = new b_2(1);
}
