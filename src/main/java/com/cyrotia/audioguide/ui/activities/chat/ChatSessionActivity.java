/*
 * Runs a one-to-one audio or video call screen. onCreate reads the caller and callee ids from the
 * intent, derives a shared room id, prepares the local WebRTC renderer and the audio mode, then
 * asks the OpenVidu server to create a session under that id and hands the reply to
 * ConnectionRequestCallback. Teardown goes through endCall, which onBackPressed and onStop both
 * reach and which the callEnded flag limits to one run. onDestroy frees the rendering resources
 * last.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.cyrotia.audioguide.data.hotels.AGAsyncTask;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.AsyncTaskActivity;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import app.prefs.AppPreferences;
import app.ws.CallManagerTask;
import app.ws.ChatCallManager;
import app.ws.OpenViduClient;

/**
 * Call screen; the callback and listener classes get this activity and read or set its public
 * fields.
 */
public class ChatSessionActivity extends AsyncTaskActivity {
    public static final int DEFAULT_FLAGS = 0;
    /** Calls opened since the app started. */
    public static int sessionCounter;
    private static final String TAG = "ChatSessionActivity";

    public String userId, chatUserId, roomId;
    public OpenViduClient openViduClient;
    public String openViduUrl;
    public ChatCallManager callManager;
    public SurfaceViewRenderer localSurfaceView;
    public SurfaceViewRenderer remoteSurfaceView;
    public MaterialButton finishCallButton;
    public MaterialButtonToggleGroup toggleGroup;
    public MaterialButton changeSpeakerButton;
    public MaterialButton changeCameraButton;
    public MaterialButton turnCameraButton;
    public AudioManager audioManager;
    /**
     * Applied to the local view in onCreate and then flipped, so after setup it holds the opposite
     * of what the view shows.
     */
    public boolean mirrorLocal = true;
    public boolean onlyAudio;
    /**
     * Set by the first endCall so that later calls do nothing.
     */
    public boolean callEnded;
    private EglBase rootEglBase;

    /**
     * Posts ChatSessionRunnable mode 0 through a main-looper Handler, so any thread may call this;
     * it runs after the work already queued on the main thread.
     */
    public final void showErrorOnUi() {
        Runnable mShowDlgResult = new ChatSessionRunnable(this, 0);
        Handler waitHandler = new Handler(getMainLooper());
        waitHandler.post(mShowDlgResult);
    }

    /**
     * Picks the chat token, or the hotel token when that is null, and stores it in
     * HttpRequestHelper before posting params[0] to the start-call endpoint. Only params[0] is
     * sent, so calling it with no arguments throws.
     */
    public static class SendInviteRequest extends AGAsyncTask<Object, Void, ResponseHolder<ResponseData>> {
        @Override
        public ResponseHolder<ResponseData> doInBackground(Object... params) {
            String userName = AppPreferences.sInstance.getTokenForChat();
            userName = userName != null ? userName : HotelInfoPreferences.getToken();
            HttpRequestHelper.setToken(userName);

            String url = "https://tours.example/rest/chat/startCall";
            return HttpRequestHelper.sendHttpRequest(url, params[0], ResponseData.class);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_session);
        sessionCounter++;
        // Stops the display from sleeping while the call is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        callEnded = false;

        // Set UI fields
        finishCallButton = findViewById(R.id.finish_call);
        toggleGroup = findViewById(R.id.toggle_group);
        changeSpeakerButton = findViewById(R.id.change_speaker);
        changeCameraButton = findViewById(R.id.change_camera);
        turnCameraButton = findViewById(R.id.turn_camera);
        localSurfaceView = findViewById(R.id.local_gl_surface_view);
        remoteSurfaceView = findViewById(R.id.remote_gl_surface_view);

        // Set local surface view
        rootEglBase = EglBase.create();
        // The renderer draws through this EGL context, so onDestroy must release the renderer
        // before the context.
        localSurfaceView.init(rootEglBase.getEglBaseContext(), null);
        localSurfaceView.setMirror(mirrorLocal);
        mirrorLocal = !mirrorLocal;
        localSurfaceView.setEnableHardwareScaler(true);
        localSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        localSurfaceView.setZOrderMediaOverlay(true);

        finishCallButton.setOnClickListener(new ChatSessionClickListener(this, 0));
        toggleGroup.addOnButtonCheckedListener(new ChatSessionToggleListener(this));
        changeCameraButton.setOnClickListener(new ChatSessionClickListener(this, 1));

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Routes call audio to the earpiece and switches to communication mode for voice.
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        // The extras must be present, and userId and chatUserId must be set whenever roomId is
        // absent, or the lines below throw.
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("userId");
        chatUserId = bundle.getString("chatUserId");
        onlyAudio = bundle.getBoolean("isOnlyAudio", false);

        roomId = bundle.getString("roomId");
        if (roomId == null) {
            // Orders the ids so both sides reach the same room: userId "b7" and chatUserId "a3"
            // give compareTo > 0, so the room is "a3_b7", the same result the other side gets.
            if (userId.compareTo(chatUserId) < 0) {
                roomId = userId + "_" + chatUserId;
            } else {
                roomId = chatUserId + "_" + userId;
            }
        }

        // Both camera and microphone must be allowed; if either is denied the screen shows a toast
        // and closes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_DENIED) {
            openViduUrl = getString(R.string.openvidu_url);
            String openViduSecret = getString(R.string.openvidu_secret);
            // Builds an HTTP Basic header from "OPENVIDUAPP:" and the secret; trim drops the line
            // break that Base64.DEFAULT adds.
            String encodedAuth = "Basic " + android.util.Base64.encodeToString(("OPENVIDUAPP:" + openViduSecret).getBytes(), android.util.Base64.DEFAULT).trim();
            openViduClient = new OpenViduClient(openViduUrl, encodedAuth);

            String sessionId = roomId;
            try {
                // JSONObject.quote escapes the id, so room "a3_b7" gives {"customSessionId":
                // "a3_b7"} and quotes inside an id still yield valid JSON.
                RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"customSessionId\": " + JSONObject.quote(sessionId) + "}");

                // The request runs asynchronously; only errors raised while sending it reach the
                // catch below, and later failures are left to the callback.
                openViduClient.sendRequest("/openvidu/api/sessions", "POST", formBody, new ConnectionRequestCallback(this, sessionId));
            } catch (Exception e) {
                Log.e(TAG, "Exception!!!", e);
                showErrorOnUi();
            }
        } else {
            AGActionBarActivity.showToast(getString(R.string.permissions_denied));
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        endCall();
    }

    @Override
    public final void onStop() {
        super.onStop();
        endCall();
    }

    @Override
    public void onDestroy() {
        if (localSurfaceView != null) {
            localSurfaceView.release();
        }
        if (rootEglBase != null) {
            rootEglBase.release();
            rootEglBase = null;
        }
        super.onDestroy();
    }

    /**
     * Synchronized with the flag so that back press and stop, which can both fire while leaving,
     * tear down only once.
     */
    public final synchronized void endCall() {
        if (!callEnded) {
            callEnded = true;

            if (callManager != null) {
                // Leave the session in the background, update the UI on the main thread
                try {
                    // Two tasks run on background threads and one on the UI thread; the catch
                    // covers only failures to schedule them.
                    AsyncTask.execute(new CallManagerTask(callManager, 0));
                    callManager.activity.runOnUiThread(new CallManagerTask(callManager, 1));
                    AsyncTask.execute(new CallManagerTask(callManager, 2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Shutting down OkHttp's executor blocks new asynchronous requests from this client,
            // while calls already running may finish.
            if (openViduClient != null) {
                ((OkHttpClient) openViduClient.httpClient).dispatcher().executorService().shutdown();
            }
        }
    }

}
