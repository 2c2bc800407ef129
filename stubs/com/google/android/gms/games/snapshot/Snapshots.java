// Stand-in for Play Games' Snapshots (cloud saved games): the saved games live in this process,
// by name. One device writes them, so an open never meets a conflict.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Snapshots {
	/** The committed saved games by name. Tests may read them or put one before a load. */
	public static final Map<String, Snapshot> saved = new ConcurrentHashMap<String, Snapshot>();

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient api, String name, boolean createIfMissing) {
		Snapshot s = saved.get(name);
		if (s != null)
			return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(0, s.copy()));
		if (!createIfMissing)
			return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(4000, null));
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(0, new Snapshot(name, new byte[0])));
	}

	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient api, String conflictId, Snapshot snapshot) {
		saved.put(snapshot.name, snapshot.copy());
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(0, snapshot.copy()));
	}

	public void commitAndClose(GoogleApiClient api, Snapshot snapshot, SnapshotMetadataChange change) {
		Snapshot s = snapshot.copy();
		s.getMetadata().lastModified = System.currentTimeMillis();
		s.getMetadata().description = change.description;
		saved.put(s.name, s);
	}

	/** Opens here hold no lock, so there is nothing to release. */
	public void discardAndClose(GoogleApiClient api, Snapshot snapshot) {
	}

	public static class OpenSnapshotResult {
		private final Status status;
		private final Snapshot snapshot;

		OpenSnapshotResult(int statusCode, Snapshot snapshot) {
			status = new Status(statusCode);
			this.snapshot = snapshot;
		}

		public Status getStatus() {
			return status;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}

		/** Only a second device's save makes a conflict; there is none here. */
		public Snapshot getConflictingSnapshot() {
			return null;
		}

		public String getConflictId() {
			return null;
		}
	}
}
