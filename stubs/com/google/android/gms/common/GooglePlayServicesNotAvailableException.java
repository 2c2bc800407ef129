// Stand-in for Google Play services' checked exception: services not available on the device.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
