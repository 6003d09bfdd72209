// Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient could not connect (the stand-in always connects).
package com.google.android.gms.common;

public final class ConnectionResult {
}
