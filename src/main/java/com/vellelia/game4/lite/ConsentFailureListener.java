package com.vellelia.game4.lite;

import com.google.android.gms.internal.consent_sdk.zzk;

/** Consent information could not be updated: ads start anyway, as after the launcher's timeout. */
final class ConsentFailureListener implements zzk.OnConsentInfoUpdateFailureListener
{
	private final AndroidLauncher4 launcher;

	ConsentFailureListener(AndroidLauncher4 launcher)
	{
		this.launcher = launcher;
	}

	@Override
	public void onConsentInfoUpdateFailure(String error)
	{
		AndroidLauncher4.adsReady = true;
		launcher.initState = 1;
	}
}
