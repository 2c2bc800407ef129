// Stand-in for Play Games' Achievements: keeps the ids the local player has unlocked; the
// "show" intent names them.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Achievements {
	/** Unlocked achievement ids, in unlock order. Tests may read it. */
	public static final Set<String> unlocked = Collections.synchronizedSet(new LinkedHashSet<String>());

	public void unlock(GoogleApiClient api, String achievementId) {
		unlocked.add(achievementId);
	}

	public Intent getAchievementsIntent(GoogleApiClient api) {
		synchronized (unlocked) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
					.putExtra("unlocked", unlocked.toArray(new String[0]));
		}
	}
}
