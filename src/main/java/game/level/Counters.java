/*
 * Holds per-level shot, score and hit tallies as package-visible mutable counters starting at
 * zero.
 */
package game.level;

public final class Counters {
   int shots = 0;
   int score = 0;
   int hits = 0;
}
