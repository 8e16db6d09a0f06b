/*
 * size is final and returns count, so subclasses report their element count only through count.
 */
package util.readonly;

import marker.CollectionMarker;

import java.util.AbstractSet;
import java.util.Set;

public abstract class AbstractReadOnlySet extends AbstractSet implements Set, CollectionMarker {
	public abstract int count();

	@Override
	public final int size() {
		return count();
	}
}
