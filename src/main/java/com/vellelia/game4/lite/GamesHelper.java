package com.vellelia.game4.lite;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/** Play Games sign-in for the launcher; reports the result to its Callback. */
public class GamesHelper
{
	public interface Callback
	{
		void onSignInFailed();

		void onSignInSucceeded();
	}

	/** Reconnect in onStart; set once the player has signed in. */
	public boolean connectOnStart;
	/** Sign-in screens shown unasked; sign-in here shows none. */
	public int maxAutoSignInAttempts;
	private GoogleApiClient apiClient;
	private Callback callback;

	public GamesHelper(Activity activity)
	{
	}

	public void setup(Callback callback)
	{
		this.callback = callback;
		apiClient = new GoogleApiClient();
	}

	public void connect(Activity activity)
	{
		if (connectOnStart)
			connectClient();
	}

	public void disconnect()
	{
		apiClient.disconnect();
	}

	public boolean isSignedIn()
	{
		return apiClient != null && apiClient.isConnected();
	}

	/** Sign-in asked by the player. */
	public void signIn()
	{
		connectOnStart = true;
		connectClient();
	}

	private void connectClient()
	{
		apiClient.connect();
		if (apiClient.isConnected())
			callback.onSignInSucceeded();
		else
			callback.onSignInFailed();
	}

	public GoogleApiClient getApiClient()
	{
		return apiClient;
	}

	/** Sign-in here needs no account screen, so no result comes back for it. */
	public void handleActivityResult(int requestCode, int responseCode)
	{
	}
}
