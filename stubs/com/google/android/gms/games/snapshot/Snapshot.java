// Stand-in for Play Games' Snapshot (a saved game): its name, its bytes and its metadata.
package com.google.android.gms.games.snapshot;

/**
 * Snapshot is an interface in Play Games, but this stub is a class built from a name and bytes,
 * and its writeBytes always returns true.
 */
public class Snapshot {
	final String name;
	private final Contents contents = new Contents();
	private final Metadata metadata = new Metadata();

	public Snapshot(String name, byte[] bytes) {
		this.name = name;
		contents.bytes = bytes.clone();
		metadata.lastModified = System.currentTimeMillis();
	}

	Snapshot copy() {
		Snapshot s = new Snapshot(name, contents.bytes);
		s.metadata.lastModified = metadata.lastModified;
		s.metadata.description = metadata.description;
		return s;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public Contents getSnapshotContents() {
		return contents;
	}

	public static class Metadata {
		long lastModified;
		String description;

		public long getLastModifiedTimestamp() {
			return lastModified;
		}

		public String getDescription() {
			return description;
		}
	}

	public static class Contents {
		byte[] bytes;

		public boolean writeBytes(byte[] data) {
			bytes = data.clone();
			return true;
		}

		public byte[] readFully() throws java.io.IOException {
			return bytes.clone();
		}
	}
}
