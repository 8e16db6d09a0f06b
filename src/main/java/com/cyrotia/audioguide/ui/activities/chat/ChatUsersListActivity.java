/*
 * Opens ChatUserProfileActivity for a clicked user id. The screen records itself as the last page
 * when destroyed and leaves with the reverse slide animation on back.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.vontobelcoaching.guide.R;

import app.prefs.AppPreferences;

public class ChatUsersListActivity extends AGActionBarActivity implements ItemClickListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onItemClick(View v, String id) {

        // Both a view and an id are needed. The id becomes the "chatUserId" extra, so the profile
        // opens in other-user mode unless that record's isMe is "true".
        if(v!=null && id!=null) {

            Intent intent = new Intent(this, ChatUserProfileActivity.class);
            intent.putExtra("chatUserId", id);
            this.startActivity(intent);
        }
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        AppPreferences.sInstance.setLastPageId("class:.chat.ChatUsersListActivity");

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }

    @Override
    public final void onStart() {
        super.onStart();

    }
}
