/*
 * Builds one pager page from arguments kept in the fragment's Bundle. newInstance writes the id,
 * title and description, and onCreateView reads them back into a single TextView.
 */
package com.stfalcon.chatkit.sample.features.main.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One page of the main pager: shows the title of its card, or the card id when it has none.
 */
public class DemoCardFragment extends Fragment {
    private static final String ARG_ID = "id";
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";

    /**
     * The arguments go in a Bundle so the system can rebuild the fragment with them after
     * recreation.
     */
    public static DemoCardFragment newInstance(int id, String title, String description) {
        DemoCardFragment fragment = new DemoCardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws IllegalStateException when the fragment was created without arguments, that is,
        // not through newInstance.
        Bundle args = requireArguments();
        String title = args.getString(ARG_TITLE);
        TextView view = new TextView(inflater.getContext());
        // A null title shows the id instead, so id 3 gives "3"; the description is never shown.
        view.setText(title != null ? title : String.valueOf(args.getInt(ARG_ID)));
        return view;
    }
}
