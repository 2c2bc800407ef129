package game.level;

import java.util.Comparator;

/**
 * Orders entities by their order field, lowest first.
 */
final class ObjectOrderComparator implements Comparator<Entity> {
	@Override
	public final int compare(Entity o1, Entity o2) {
		if(o1.order < o2.order) {
			return -1;
		}
		else {
			return o1.order > o2.order ? 1 : 0;
		}
	}
}
