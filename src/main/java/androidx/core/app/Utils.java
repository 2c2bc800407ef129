package androidx.core.app;

import java.util.Random;

public final class Utils {
	public static float randomInRange(Random random, float min, float max) {
		return min + random.nextFloat() * (max - min);
	}
}
