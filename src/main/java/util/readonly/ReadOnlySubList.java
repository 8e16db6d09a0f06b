/*
 * A window into a parent ReadOnlyList that copies nothing: offset is the parent index of element 0
 * and length is toIndex - fromIndex, fixed at construction. Taking fromIndex 2 and toIndex 5 gives
 * length 3, and get(0) reads parent.get(2).
 */
package util.readonly;

import runtime.StringUtils;

import java.util.RandomAccess;

public final class ReadOnlySubList extends ReadOnlyList implements RandomAccess {
	public final ReadOnlyList parent;

	public final int offset;

	public final int length;

	public ReadOnlySubList(ReadOnlyList list, int fromIndex, int toIndex) {
		StringUtils.checkNotNull(list, "list");
		parent = list;
		offset = fromIndex;
		com.twitter.sdk.android.core.internal.oauth.a_2.c(fromIndex, toIndex, list.count());
		length = toIndex - fromIndex;
	}

	@Override
	public final int count() {
		return length;
	}

	@Override
	public final Object get(int index) {
		com.twitter.sdk.android.core.internal.oauth.a_2.a(index, length);
		return parent.get(offset + index);
	}
}
