package com.vellelia.game4.lite;

import com.google.android.gms.internal.consent_sdk.zzk;

/** Consent information is up to date: ads may start. */
final class ConsentSuccessListener implements zzk.OnConsentInfoUpdateSuccessListener
{
	private final AndroidLauncher4 launcher;

	ConsentSuccessListener(AndroidLauncher4 launcher)
	{
		this.launcher = launcher;
	}

	@Override
	public void onConsentInfoUpdateSuccess()
	{
		AndroidLauncher4.adsReady = true;
		launcher.initState = 1;
	}
}
