// Stand-in for the consent SDK's consent information (under its shipped name). No consent form
// exists here: an update finds that none is required (status 1) and reports success.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import consent.AdRequestConfig;

public class zzk {
	/** 0 unknown until an update, 1 not required. */
	private int consentStatus = 0;

	public int getConsentStatus() {
		return consentStatus;
	}

	public void requestConsentInfoUpdate(Activity activity, AdRequestConfig request,
			OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
		consentStatus = 1;
		success.onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(String error);
	}
}
