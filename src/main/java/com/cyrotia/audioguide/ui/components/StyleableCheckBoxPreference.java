/*
 * CheckBoxPreference whose bound checkbox widget shows the opposite of the stored value: after the
 * standard binding, the view with id checkbox is set to !isChecked(), so a stored true displays
 * unchecked.
 */
package com.cyrotia.audioguide.ui.components;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.vontobelcoaching.guide.R;

public class StyleableCheckBoxPreference extends CheckBoxPreference {

    public StyleableCheckBoxPreference(Context context) {
        this(context, null);
    }

    public StyleableCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onBindView(View view) {
        super.onBindView(view);

        View checkboxView = view.findViewById(R.id.checkbox);
        // Because onBindView is final, subclasses cannot skip the inversion; a missing or
        // non-Checkable view keeps the default binding.
        if (checkboxView != null && checkboxView instanceof Checkable) {
            ((Checkable) checkboxView).setChecked(!isChecked());
        }
    }
}
