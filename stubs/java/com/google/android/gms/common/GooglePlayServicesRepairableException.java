/*
 * Stand-in for Google Play services (stubs/): thrown when the user could repair Play services.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
