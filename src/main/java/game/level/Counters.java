package game.level;

/**
 * Package-private tallies that start at zero and change only within game.level.
 */
public final class Counters {
   int misses = 0;
   int hits = 0;
   int errors = 0;
}
