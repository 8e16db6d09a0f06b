// Stand-in for a renamed runnable class (androidx.appcompat.widget.d1_2): fetches the partner history for the given
// partner ids from the server on its own thread, then ends that thread.
package androidx.appcompat.widget;

import android.os.HandlerThread;

import com.cyrotia.audioguide.ui.activities.WebActivityBackOffice;

public class d1_2 implements Runnable {
    private final WebActivityBackOffice backOffice;
    private final HandlerThread thread;
    private final CharSequence partnerIds;
    /** The entry found for the partners, or null. */
    public volatile String[] result;

    public d1_2(WebActivityBackOffice backOffice, HandlerThread thread, CharSequence partnerIds) {
        this.backOffice = backOffice;
        this.thread = thread;
        this.partnerIds = partnerIds;
    }

    @Override
    public void run() {
        try {
            result = WebActivityBackOffice.getPartnerHistoryEntry(partnerIds.toString());
        } finally {
            thread.quitSafely();
        }
    }
}
