package game.level;

import java.util.Comparator;

/**
 * Orders entities by their order field. It returns only 0 or 1, never a negative value.
 */
final class ObjectOrderComparator implements Comparator<Entity> {
	@Override
	public final int compare(Entity o1, Entity o2) {
		if(o1.order < o2.order) {
			return 0;
		}
		else {
			return 1;
		}
	}
}
