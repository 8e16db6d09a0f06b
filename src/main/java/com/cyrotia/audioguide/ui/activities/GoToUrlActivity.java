/*
 * Lets the user type an address and opens it as a web page node with the toolbar hidden.
 */
package com.cyrotia.audioguide.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.vontobelcoaching.guide.R;

import java.util.HashMap;

public class GoToUrlActivity extends AGActionBarActivity {

    public EditText urlInput;


    /**
     * Opens the typed text as both url and title through the .WebActivity2 node, with zoom off and
     * the toolbar hidden, then fades this screen out. The View parameter lets it serve as a click
     * handler.
     */
    public void goToUrl(View v) {
        HashMap<String, Object> params = new HashMap<>();

        if (urlInput != null && urlInput.getText() != null) {
            params.put("key_url", urlInput.getText().toString());
        }
        params.put("title", urlInput.getText().toString());
        params.put("hideToolbar", "true");

        params.put("key_no_zoom", true);

        params.put("key_hide_toolbar", true);

        openActivityNode(".WebActivity2", params);
        overridePendingTransition(0, R.anim.alpha_disappear);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set content view
        setContentView(R.layout.activity_go_to_url);
        urlInput = (EditText) findViewById(R.id.url);

    }
}
