package app.work;

import android.content.Context;
import android.util.Log;

import androidx.work.WorkManager;

import java.util.UUID;

/** Stops running work by its token. */
public final class TokenRegistry {
    private final Context context;

    public TokenRegistry(Context context) {
        this.context = context.getApplicationContext();
    }

    public void stop(Token token, int reason) {
        Log.d("TokenRegistry", "Stopping " + token.workId + " (reason " + reason + ")");
        WorkManager.getInstance(context).cancelWorkById(UUID.fromString(token.workId));
    }
}
