package indexing;

import android.util.Log;

/**
 * Indexes the views of the current screen once indexing is on; schedule() arms it.
 */
public final class ViewIndexer {
    public boolean scheduled;

    public void schedule() {
        scheduled = true;
        Log.d("ViewIndexer", "View indexing scheduled");
    }
}
