/*
 * Linear-scan helpers that test a collection's elements with a one-method predicate: anyMatch
 * reports whether any element matches, and findMatch returns the first match in iteration order,
 * or null.
 */
package app.sync.merge;

import java.util.Collection;

abstract class CollectionSearch {
	interface Predicate {
		public boolean matches(Object entry);
	}

	static boolean anyMatch(Collection coll, Predicate matcher) {
		for (Object o: coll) {
			if (matcher.matches(o)) {
				return true;
			}
		}
		return false;
	}
	static Object findMatch(Collection coll, Predicate matcher) {
		for (Object o: coll) {
			if (matcher.matches(o)) {
				return o;
			}
		}
		return null;
	}
}
