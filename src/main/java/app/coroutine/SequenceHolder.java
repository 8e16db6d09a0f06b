/*
 * At class load, drains the iterator from TextUtils2.loadServiceProviders into the static items
 * list, through a sequence that may be iterated only once.
 */
package app.coroutine;

import androidx.core.view.m1_2;

import app.prefs.TextUtils2;
import util.StringUtils;
import sequences.ItemSequence;
import sequences.OnceSequence;
import sequences.SequenceUtils;

import java.util.Iterator;
import java.util.List;

public abstract class SequenceHolder {
    public static final List items;

    static {
        Iterator iterator = TextUtils2.loadServiceProviders();
        StringUtils.checkNotNullParameter(iterator, "<this>");
        m1_2 iteratorSequence = new m1_2(iterator, 2);
        ItemSequence sequence = iteratorSequence;
        // Wrapped in OnceSequence unless the sequence already is one.
        if (!(sequence instanceof OnceSequence)) {
            sequence = new OnceSequence(iteratorSequence);
        }
        items = SequenceUtils.toList(sequence);
    }
}
