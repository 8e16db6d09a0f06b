/*
 * Base for lists that refuse every change: add at an index, addAll at an index, set and remove by
 * index all throw UnsupportedOperationException. equals and hashCode compare element by element in
 * order, so the list equals any List holding equal elements in the same order. indexOf scans
 * forward with iterator, lastIndexOf walks backward with a ReadOnlyListIterator, and subList
 * returns a ReadOnlySubList view over this list.
 */
package util.readonly;

import androidx.core.view.o1_2;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import runtime.StringUtils;

public abstract class ReadOnlyList extends AbstractReadOnlyCollection implements List {
	@Override
	public final void add(int index, Object element) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final boolean addAll(int index, Collection collection) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof List)) {
			return false;
		}
		Collection other_ = (Collection) other;
		StringUtils.checkNotNull(other_, "other");
		// Sizes are compared first so the paired walk below never runs out of elements on the
		// other side.
		if (size() != other_.size()) {
			return false;
		}
		Iterator otherIterator = other_.iterator();
		Iterator thisIterator = iterator();
		Object mine;
		Object theirs;
		// The loop ends true once this list is exhausted and false at the first unequal pair, so
		// [1, 2] against [1, 3] fails on the second pair.
		do {
			if (!thisIterator.hasNext()) {
				return true;
			}
			mine = thisIterator.next();
			theirs = otherIterator.next();
		} while (StringUtils.areEqual(mine, theirs));

		return false;
	}

	@Override
	public final int hashCode() {
		int hc = 1;
		Object e;

		// Matches the List hash formula: [1, 2] gives (1 * 31 + 1) * 31 + 2 = 994, and an empty
		// list gives 1.
		for (Iterator it = iterator(); it.hasNext(); hc = hc * 31 + (e != null ? e.hashCode() : 0)) {
			e = it.next();
		}
		return hc;
	}

	@Override
	public int indexOf(Object element) {
		int index_ = 0;
		Iterator it = iterator();
		while (it.hasNext()) {
			Object item = it.next();
			if (StringUtils.areEqual(item, element)) {
				return index_;
			}
			++index_;
		}
		return -1;
	}

	@Override
	public final Iterator iterator() {
		return new o1_2(this, 1);
	}

	@Override
	public int lastIndexOf(Object element) {
		// Starting the iterator at size() lets the walk begin after the last element.
		ListIterator iterator_ = listIterator(size());
		while (iterator_.hasPrevious()) {
			if (StringUtils.areEqual(iterator_.previous(), element)) {
				// After previous() the cursor sits on the element just returned, so nextIndex is
				// its index: in [a, b, a], searching a returns 2.
				return iterator_.nextIndex();
			}
		}
		return -1;
	}

	@Override
	public final ListIterator listIterator() {
		return new ReadOnlyListIterator(this, 0);
	}

	@Override
	public final Object remove(int index) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final Object set(int index, Object element) {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}

	@Override
	public final List subList(int fromIndex, int toIndex) {
		return new ReadOnlySubList(this, fromIndex, toIndex);
	}

	@Override
	public final ListIterator listIterator(int index) {
		return new ReadOnlyListIterator(this, index);
	}
}
