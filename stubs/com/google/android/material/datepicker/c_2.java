// Stand-in for a renamed focus-listener class (com.google.android.material.datepicker.c_2): a search field shows the
// soft keyboard while it has focus and hides it when focus leaves.
package com.google.android.material.datepicker;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class c_2 implements View.OnFocusChangeListener {
    private final View field;
    private final int kind;

    public c_2(View field, int kind) {
        this.field = field;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
    }
}
