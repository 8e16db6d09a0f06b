package com.cyrotia.audioguide.ui.activities.chat;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Fragment without a view that survives configuration changes of the chat slide show.
 */
public final class RetainedFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
