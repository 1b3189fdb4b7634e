/*
 * Orders text entities by ascending start offset, with equal starts comparing as 0; arguments that
 * are not TextEntity fail the cast.
 */
package unnamed;

import java.util.Comparator;

class EntityIndexComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareStart((TextEntity) lhs, (TextEntity) rhs);
	}

	public int compareStart(TextEntity lhs, TextEntity rhs) {
		return lhs.getStart() < rhs.getStart() ? -1 : lhs.getStart() == rhs.getStart() ? 0 : 1;				
	}
}
