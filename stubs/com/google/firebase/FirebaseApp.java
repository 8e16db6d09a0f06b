// Stand-in for Firebase's FirebaseApp: initialising records the app context and, as the push service does at start, gives
// a new install its push token on the app's messaging service (the one its manifest declares), which hands it to onNewToken.
package com.google.firebase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;
import java.util.UUID;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        handOutToken(context);
        return instance;
    }

    /** This install's first token, made once and kept, goes to the app's messaging service. */
    private static void handOutToken(Context context) {
        SharedPreferences store = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        if (store.getString("token", null) != null) {
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "") + ":APA91b" + UUID.randomUUID().toString().replace("-", "");
        store.edit().putString("token", token).apply();
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        if (!services.isEmpty()) {
            context.startService(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                    .setClassName(context.getPackageName(), services.get(0).serviceInfo.name).putExtra("token", token));
        }
    }
}
