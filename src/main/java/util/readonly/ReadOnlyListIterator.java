/*
 * Lets a ReadOnlyList be walked in both directions while refusing set and add. The inherited field
 * b holds the index of the element that next would return, so hasPrevious, nextIndex and
 * previousIndex read it directly, and previous lowers it before reading from the list.
 */
package util.readonly;

import androidx.core.view.o1_2;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ReadOnlyListIterator extends o1_2 implements ListIterator {
	public final ReadOnlyList list;

	public ReadOnlyListIterator(ReadOnlyList list, int index) {
		super(list, 1);
		this.list = list;
		com.twitter.sdk.android.core.internal.oauth.a_2.b(index, list.count());
		b = index;
	}

	@Override
	public final void add(Object element) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final boolean hasPrevious() {
		return b > 0;
	}

	@Override
	public final int nextIndex() {
		return b;
	}

	@Override
	public final Object previous() {
		if (!hasPrevious()) {
			throw new NoSuchElementException();
		} else {
			// The decrement happens before the read: from cursor 2 this returns element 1 and
			// leaves the cursor at 1, so a following next returns that same element.
			return list.get(--b);
		}
	}

	@Override
	public final int previousIndex() {
		// Returns -1 when the cursor is at the start.
		return b - 1;
	}

	@Override
	public final void set(Object element) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}
}
