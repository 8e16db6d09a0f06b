/*
 * Keeps two indexes of the same ReceiverRecords under one lock: by receiver, used for
 * unregistering, and by action, used for matching. sendBroadcast first hands the intent to the
 * LocalBroadcastManager. It then matches the intent against the records listed for its action,
 * appends the intent and its matches to pendingBroadcasts, and sends message 1 to the main-thread
 * handler unless one is already waiting.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.clicks.MessageHandler;
import app.util.DiffResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * In-process broadcasts: intents sent here reach the receivers registered here, delivered on the
 * main thread by a MessageHandler of type 1, and the receivers registered with the app's
 * LocalBroadcastManager.
 */
public final class BroadcastHub {
    private static final Object INSTANCE_LOCK = new Object();
    private static BroadcastHub instance;

    public final Context context;
    public final Object lock = new Object();
    public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receivers = new HashMap<>();
    public final HashMap<String, ArrayList<ReceiverRecord>> actions = new HashMap<>();
    // DiffResult items holding an intent and the records it goes to
    public final ArrayList pendingBroadcasts = new ArrayList();
    public final MessageHandler handler;

    private BroadcastHub(Context context) {
        this.context = context;
        this.handler = new MessageHandler(this, context.getMainLooper(), 1);
    }

    public static BroadcastHub getInstance(Context context) {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                // The application context is stored instead of the caller's, so a screen passed in
                // is not held for the singleton's lifetime.
                instance = new BroadcastHub(context.getApplicationContext());
            }
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (lock) {
            // Each call makes a new record, so a receiver registered twice with filters that share
            // an action gets matched once per record.
            ReceiverRecord record = new ReceiverRecord(filter, receiver);
            ArrayList<ReceiverRecord> records = receivers.get(receiver);
            if (records == null) {
                records = new ArrayList<>(1);
                receivers.put(receiver, records);
            }
            records.add(record);
            // The record is listed under every action of its filter, so a filter with no actions
            // is never found by queue.
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> entries = actions.get(action);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                    actions.put(action, entries);
                }
                entries.add(record);
            }
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (lock) {
            ArrayList<ReceiverRecord> records = receivers.remove(receiver);
            if (records == null) {
                return;
            }
            for (ReceiverRecord record : records) {
                // Queued DiffResults keep their own lists of matched records, which this loop
                // leaves alone, so this flag is how those deliveries learn of the removal.
                record.dead = true;
                for (int i = 0; i < record.filter.countActions(); i++) {
                    String action = record.filter.getAction(i);
                    ArrayList<ReceiverRecord> entries = actions.get(action);
                    if (entries != null) {
                        entries.remove(record);
                        // Empty lists are dropped so that queue's lookup returns null for actions
                        // nobody listens to.
                        if (entries.isEmpty()) {
                            actions.remove(action);
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues the intent for every matching receiver here and hands it to the LocalBroadcastManager.
     * Returns false when no receiver of either matches.
     */
    public boolean sendBroadcast(Intent intent) {
        // The LocalBroadcastManager call comes first and always runs, so its receivers get the
        // intent even when nothing here matches.
        boolean local = LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return queue(intent) || local;
    }

    private boolean queue(Intent intent) {
        synchronized (lock) {
            String action = intent.getAction();
            ArrayList<ReceiverRecord> entries = action == null ? null : actions.get(action);
            if (entries == null) {
                return false;
            }
            // The MIME type is resolved only once the action has listeners, because filter.match
            // needs it for type rules.
            String type = intent.resolveTypeIfNeeded(context.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            ArrayList<ReceiverRecord> matched = new ArrayList<>();
            for (ReceiverRecord record : entries) {
                // A filter that lists the same action twice puts its record into that action's
                // list twice; the flag keeps such a record from being matched twice in one pass.
                if (record.broadcasting) {
                    continue;
                }
                // A negative result means no match; the string is only a log tag.
                if (record.filter.match(action, type, scheme, data, categories, "BroadcastHub") >= 0) {
                    matched.add(record);
                    record.broadcasting = true;
                }
            }
            if (matched.isEmpty()) {
                return false;
            }
            // The flags are cleared so these records can match the next broadcast.
            for (ReceiverRecord record : matched) {
                record.broadcasting = false;
            }
            pendingBroadcasts.add(new DiffResult(intent, matched));
            // Several broadcasts sent before the handler runs share one message and wait together
            // in pendingBroadcasts.
            if (!handler.hasMessages(1)) {
                handler.sendEmptyMessage(1);
            }
            return true;
        }
    }
}
