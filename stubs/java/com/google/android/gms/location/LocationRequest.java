// Stand-in for Google Play services' LocationRequest: how often and how precisely the app asks for the position (the stand-in hands on every fix).
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) { return this; }
	public LocationRequest setFastestInterval(long millis) { return this; }
	public LocationRequest setPriority(int priority) { return this; }
}
