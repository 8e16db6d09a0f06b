// Stand-in for a renamed class (androidx.fragment.app.g_2) that stands for two things: made without arguments it
// builds an okhttp request (b adds a header, j sets the url, a builds); made with a call's details it is the answer to
// the sessions query of "join": when the session is still open the call screen opens, else a toast says it ended.
package androidx.fragment.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.a0_2;

import com.cyrotia.audioguide.ui.activities.chat.ChatSessionActivity;

import org.json.JSONException;

import java.io.IOException;

import app.clicks.ActionReceiver;
import app.log.Logger2;
import app.ui.SessionToastRunnable;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.f_2;

public class g_2 implements f_2 {
    private final Request.Builder builder;
    /** The sessions query of the incoming call (a0_2). */
    public final Object e;
    public final DialogInterface dialog;
    public final String sessionId;
    public final String token;
    public final String name;

    public g_2() {
        this.builder = new Request.Builder();
        this.e = null;
        this.dialog = null;
        this.sessionId = null;
        this.token = null;
        this.name = null;
    }

    public g_2(a0_2 host, DialogInterface dialog, String sessionId, String token, String name) {
        this.builder = null;
        this.e = host;
        this.dialog = dialog;
        this.sessionId = sessionId;
        this.token = token;
        this.name = name;
    }

    /** Adds a header. */
    public g_2 b(String header, String value) {
        builder.addHeader(header, value);
        return this;
    }

    /** Sets the url. */
    public g_2 j(String url) {
        builder.url(url);
        return this;
    }

    /** Builds the request. */
    public Request a() {
        return builder.build();
    }

    @Override
    public void onFailure(IOException exception) {
        Logger2.logErrorWithCause("AGActionBarActivity", "Exception", exception);
        new Handler(Looper.getMainLooper()).post(new SessionToastRunnable(this, 1));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        a0_2 call = (a0_2) e;
        boolean open = false;
        if (response.isSuccessful() && response.body() != null) {
            try {
                open = a0_2.hasSession(response.body().string(), call.roomId);
            } catch (JSONException ex) {
                Logger2.logErrorWithCause("AGActionBarActivity", "Exception", ex);
            }
        }
        if (!open) {
            new Handler(Looper.getMainLooper()).post(new SessionToastRunnable(this, 0));
            return;
        }
        final android.app.Activity activity = (android.app.Activity) ((ActionReceiver) call.f).owner;
        final Intent intent = new Intent(activity, ChatSessionActivity.class);
        intent.putExtra("userId", call.myId);
        intent.putExtra("chatUserId", call.toId);
        intent.putExtra("roomId", call.roomId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                activity.startActivity(intent);
            }
        });
    }
}
