// Stand-in for a renamed runnable (androidx.emoji2.text.p_2): kind 1 clears HealthAlarmReceiver3.postScheduled so the
// next alarm may schedule again; kind 2 starts loading the emoji font when EmojiCompat is set up.
package androidx.emoji2.text;

import com.cyrotia.audioguide.services.HealthAlarmReceiver3;

public class p_2 implements Runnable {
    private final int kind;

    public p_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                HealthAlarmReceiver3.postScheduled = false;
                break;
            default:
                if (EmojiCompat.isConfigured() && EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
                    EmojiCompat.get().load();
                }
                break;
        }
    }
}
