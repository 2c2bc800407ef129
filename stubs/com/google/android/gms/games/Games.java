// Stand-in for Play Games' Games entry point (no registry serves it): the three APIs the
// launcher uses, each keeping its data in this process.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
	public static final Snapshots Snapshots = new Snapshots();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Achievements Achievements = new Achievements();
}
