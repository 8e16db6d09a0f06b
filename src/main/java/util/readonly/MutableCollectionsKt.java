/*
 * addAllTo appends each element of iterable to arrayList in iteration order, using one addAll call
 * for a Collection and single adds otherwise.
 */
package util.readonly;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class MutableCollectionsKt extends MutableCollectionBase {
	public static void addAllTo(ArrayList arrayList, Iterable iterable) {
		if (iterable instanceof Collection) {
			arrayList.addAll((Collection) iterable);
		} else {
			Iterator it = iterable.iterator();
			while (it.hasNext()) {
				arrayList.add(it.next());
			}
		}
	}
}
