// Stand-in for Play Games' Leaderboards: keeps the local player's best submitted score per
// leaderboard; the "show" intents name the leaderboard they show.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Leaderboards {
	/** Best submitted score by leaderboard id. Tests may read it. */
	public static final Map<String, Long> scores = new ConcurrentHashMap<String, Long>();

	public void submitScore(GoogleApiClient api, String leaderboardId, long score) {
		scores.merge(leaderboardId, score, Math::max);
	}

	public Intent getLeaderboardIntent(GoogleApiClient api, String leaderboardId) {
		Long best = scores.get(leaderboardId);
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
				.putExtra("leaderboard", leaderboardId)
				.putExtra("score", best == null ? 0L : best);
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient api) {
		return new Intent("com.google.android.gms.games.SHOW_ALL_LEADERBOARDS")
				.putExtra("leaderboards", scores.keySet().toArray(new String[0]));
	}
}
