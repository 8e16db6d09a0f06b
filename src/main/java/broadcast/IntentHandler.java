package broadcast;

import android.content.Intent;

/**
 * Gets each intent an ActionReceiver of kind 1 receives.
 */
public interface IntentHandler {
    void handle(Intent intent);
}
