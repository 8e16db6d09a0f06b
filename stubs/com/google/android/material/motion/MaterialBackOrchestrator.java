// Stand-in for Material's MaterialBackOrchestrator (not in the served material 1.2.1): hands the system back
// gesture to a view that handles back (its callback), through the activity's OnBackPressedDispatcher.
package com.google.android.material.motion;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

public class MaterialBackOrchestrator {
    private final View view;
    private final Runnable onBack;
    private OnBackPressedCallback callback;

    public MaterialBackOrchestrator(View view, Runnable onBack) {
        this.view = view;
        this.onBack = onBack;
    }

    public void startListeningForBackCallbacksWithPriorityOverlay() {
        if (callback != null || !(view.getContext() instanceof ComponentActivity)) {
            return;
        }
        callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBack.run();
            }
        };
        ((ComponentActivity) view.getContext()).getOnBackPressedDispatcher().addCallback(callback);
    }
}
