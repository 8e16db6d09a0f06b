package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoToUrlActivityTest {
    @Test
    public void typedAddressOpensInWebActivity2WithoutToolbar() {
        AppData.getInstance().setNormalStart();
        // as the menu opens it: openActivityNode(".GoToUrlActivity", null)
        GoToUrlActivity screen = Robolectric.buildActivity(GoToUrlActivity.class).setup().get();
        screen.urlInput.setText("guide-app.example/tips");
        screen.findViewById(R.id.web_arrow_go).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("guide-app.example/tips", next.getStringExtra("key_url"));

        // Starting WebActivity2 from the captured intent gives it the same extras the app passes.
        WebActivity2 web = Robolectric.buildActivity(WebActivity2.class, next).setup().get();
        assertEquals("https://guide-app.example/tips", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.bottom_toolbar).getVisibility());
    }
}
