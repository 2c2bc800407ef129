// Stand-in for Google Play services' ProviderInstaller, which updates the device's security
// provider. Here the JDK's own provider is already current, so there is nothing to install.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {
	public static void installIfNeeded(Context context)
			throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
	}
}
