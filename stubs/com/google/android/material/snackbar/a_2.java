// Stand-in for a renamed click-listener class (com.google.android.material.snackbar.a_2): kind 9 shows an image's
// info text, 10 reports a tapped filter item to its adapter's listener, 12 closes an edit panel and the keyboard.
package com.google.android.material.snackbar;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyrotia.mtg.model.mobile.ILabelledImage;

import app.hotel.adapters.FilterItemHolder;

public class a_2 implements View.OnClickListener {
    private final int kind;
    private final Object a;
    private final Object b;

    public a_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 9:
                new AlertDialog.Builder(view.getContext())
                        .setMessage(Html.fromHtml(String.valueOf(b), Html.FROM_HTML_MODE_LEGACY))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                break;
            case 10: {
                FilterItemHolder holder = (FilterItemHolder) a;
                if (holder.adapter.listener != null) {
                    holder.adapter.listener.onItemClick(view, ((ILabelledImage) b).getId());
                }
                break;
            }
            default: {
                View panel = (View) a;
                ((InputMethodManager) panel.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(panel.getWindowToken(), 0);
                panel.setVisibility(View.GONE);
                break;
            }
        }
    }
}
