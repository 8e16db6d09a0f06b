/*
 * Checks that a click on a row of the user list starts the profile screen for that user id and
 * starts nothing when the id is null.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatUsersListActivityTest {

    @Test
    public void aClickedUserOpensTheirProfile() {
        // Set before the activity is built, since the screen starts with this app state.
        AppData.getInstance().setNormalStart();
        ChatUsersListActivity activity = Robolectric.buildActivity(ChatUsersListActivity.class).setup().get();
        // A bare View is passed as the clicked row.
        View row = new View(activity);
        // without an id the profile would be the viewer's own: nothing opens
        activity.onItemClick(row, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With an id, the profile screen is started and gets the id as the "chatUserId" extra.
        activity.onItemClick(row, "u2");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatUserProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u2", next.getStringExtra("chatUserId"));
    }
}
