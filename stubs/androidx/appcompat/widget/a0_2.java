// Stand-in for a renamed callback class (androidx.appcompat.widget.a0_2): the answer to the OpenVidu sessions query
// made for an incoming call; when the call's session is open it shows the join dialog (CallInviteDialog), naming the
// caller as the chat shows that user.
package androidx.appcompat.widget;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import app.log.Logger2;
import app.prefs.AppPreferences;
import app.ui.CallInviteDialog;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.activities.chat.ChatUser;
import okhttp3.Response;
import okhttp3.f_2;

public class a0_2 implements f_2 {
    /** The ActionReceiver that asked. */
    public final Object f;
    public final String roomId;
    public final ChatDB db;
    public final String toId;
    public final AppPreferences client;
    public final String myId;

    public a0_2(Object receiver, String roomId, ChatDB db, String toId, AppPreferences client, String myId) {
        this.f = receiver;
        this.roomId = roomId;
        this.db = db;
        this.toId = toId;
        this.client = client;
        this.myId = myId;
    }

    /** True when the OpenVidu sessions list (JSON with a "content" array of sessions) holds the session. */
    public static boolean hasSession(String json, String sessionId) throws JSONException {
        JSONArray content = new JSONObject(json).optJSONArray("content");
        if (content == null) {
            return false;
        }
        for (int i = 0; i < content.length(); i++) {
            JSONObject session = content.optJSONObject(i);
            if (session != null && (sessionId.equals(session.optString("id")) || sessionId.equals(session.optString("sessionId")))) {
                return true;
            }
        }
        return false;
    }

    /** The caller as the chat shows that user: its custom nickname, else its nickname, else its id. */
    private String callerName() {
        ChatUser caller = db.getChatUserById(toId);
        if (caller == null) {
            return toId;
        }
        String name = caller.customNickname != null && !caller.customNickname.isEmpty() ? caller.customNickname : caller.nickname;
        return name != null && !name.isEmpty() ? name : toId;
    }

    @Override
    public void onFailure(IOException exception) {
        Logger2.logErrorWithCause("ActionReceiver", "Exception", exception);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!response.isSuccessful() || response.body() == null) {
            return;
        }
        try {
            if (hasSession(response.body().string(), roomId)) {
                new Handler(Looper.getMainLooper()).post(new CallInviteDialog(this, callerName(), client, roomId, toId, myId));
            }
        } catch (JSONException ex) {
            Logger2.logErrorWithCause("ActionReceiver", "Exception", ex);
        }
    }
}
