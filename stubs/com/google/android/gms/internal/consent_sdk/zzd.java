// Stand-in for the consent SDK's internal entry point (under its shipped name), which hands out
// the app's consent information.
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

public class zzd {
	private static final zzd instance = new zzd();
	private final zzk consentInformation = new zzk();

	public static zzd zza(Context context) {
		return instance;
	}

	public zzk zzb() {
		return consentInformation;
	}
}
