/*
 * Subclasses supply count and removeAt; size and remove(int) are final and forward to them, so
 * those two cannot be overridden directly.
 */
package util.readonly;

import marker.CollectionMarker;

import java.util.AbstractList;
import java.util.List;

public abstract class AbstractReadOnlyList extends AbstractList implements List, CollectionMarker {
	@Override
	public final Object remove(int index) {
		return removeAt(index);
	}

	public abstract int count();

	@Override
	public final int size() {
		return count();
	}

	public abstract Object removeAt(int p0);
}
