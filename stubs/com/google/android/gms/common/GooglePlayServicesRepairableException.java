// Stand-in for Google Play services' checked exception: services present but in need of repair.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
