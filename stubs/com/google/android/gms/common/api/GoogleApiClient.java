// Stand-in for Google Play services' GoogleApiClient (no registry serves it): a connection
// that signs in the local player of this machine, with no account screen.
package com.google.android.gms.common.api;

public class GoogleApiClient {
	/** The player on this machine; null means there is no account, so sign-in fails. Tests may set it. */
	public static volatile String localPlayer = "Player 1";

	private volatile String player;

	public void connect() {
		player = localPlayer;
	}

	public void disconnect() {
		player = null;
	}

	public boolean isConnected() {
		return player != null;
	}
}
