/*
 * Wires the data management screen with three listeners. The two tab buttons share one
 * ManageDataClickListener with code 0, and the pull, push and clone buttons share one
 * DataSyncClickListener. The send-database button gets its own ManageDataClickListener with code
 * 1. onCreate then builds a NotebookAdapter in VIEW mode with empty item and state collections,
 * and a MessageHandler on the main looper.
 */
package com.cyrotia.audioguide.ui.activities;

import app.clicks.ClickDispatcher;
import app.clicks.MessageHandler;
import app.ui.DataSyncClickListener;
import app.ui.ManageDataClickListener;
import app.ui.NotebookAdapter;
import app.ui.RouteMode;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;

import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The manage data screen.
 */
public class ManageData extends AGActionBarActivity {
    public MessageHandler handler;

    /**
     * Writes a debug message under the ManageData tag.
     */
    public static void log(String msg) {
        Log.d("ManageData", msg);
    }

    @Override
    public final void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_data);

        // One instance serves both tab buttons, and one DataSyncClickListener serves all three
        // sync buttons.
        ManageDataClickListener tabClickListener = new ManageDataClickListener(this, 0);
        DataSyncClickListener buttonClickListener = new DataSyncClickListener(this);

        ((Button) findViewById(R.id.dmj_tab_packs)).setOnClickListener(tabClickListener);
        ((Button) findViewById(R.id.dmj_tab_tools)).setOnClickListener(tabClickListener);
        ((Button) findViewById(R.id.dmj_bt_pull)).setOnClickListener(buttonClickListener);
        ((Button) findViewById(R.id.dmj_bt_push)).setOnClickListener(buttonClickListener);
        ((Button) findViewById(R.id.dmj_bt_clone)).setOnClickListener(buttonClickListener);
        ((Button) findViewById(R.id.dmj_bt_sqldbsend)).setOnClickListener(new ManageDataClickListener(this, 1));

        NotebookAdapter notebook = new NotebookAdapter();
        notebook.items = new ArrayList();
        notebook.mode = RouteMode.VIEW;
        new HashMap();
        notebook.itemStates = new HashMap();
        notebook.clickListener = new ClickDispatcher(notebook, 8);
        // Bound to the main looper, so its messages are handled on the UI thread.
        handler = new MessageHandler(this, Looper.getMainLooper(), 6);
    }

}
