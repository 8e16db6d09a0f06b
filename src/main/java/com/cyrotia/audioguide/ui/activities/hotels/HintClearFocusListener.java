/*
 * Clears an EditText when it gains focus while showing exactly the placeholder text "NAME", so the
 * user can type over it. The match is case-sensitive, any other text is kept, and losing focus
 * does nothing.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;
import android.widget.EditText;

public final class HintClearFocusListener implements View.OnFocusChangeListener {
    public final EditText editText;

    public HintClearFocusListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean gotFocus) {
        String txt;
        if (gotFocus && (txt = editText.getText().toString()).equals("NAME")) {
            editText.setText("");
        }
    }
}
