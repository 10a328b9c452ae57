package net.elletix.lang.collections;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class CollectionUtils {

	/**
	 * Removes every element equal to one of the items. The items are looked up through a hash set,
	 * not scanned for each element.
	 */
	public static <T> void fastRemove(final List<T> list, final Collection<T> items) {
		list.removeAll(new HashSet<T>(items));
	}
}
