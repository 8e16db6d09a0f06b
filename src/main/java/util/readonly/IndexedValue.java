/*
 * Pairs a position with a value; two instances are equal when both the index and the value match.
 */
package util.readonly;

import runtime.StringUtils;

/**
 * Represents a value with its index in an indexed collection element sequence.
 */
public final class IndexedValue {
	public final int index;

	public final Object value;

	public IndexedValue(int index, Object value1) {
		this.index = index;
		value = value1;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof IndexedValue)) {
			return false;
		} else {
			IndexedValue indexedValue = (IndexedValue) o;
			if (index != indexedValue.index) {
				return false;
			} else {
				return StringUtils.areEqual(value, indexedValue.value);
			}
		}
	}

	@Override
	public final int hashCode() {
		int result = index;
		// Same scheme as a two-field hash: index 2 with value "x" gives 2 * 31 + 120 = 182, and a
		// null value adds 0.
		result = result * 31 + (value == null ? 0 : value.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		return "IndexedValue(index=" + index + ", value=" + value + ')';
	}
}
