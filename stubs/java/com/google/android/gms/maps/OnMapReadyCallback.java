// Stand-in for Google Play services maps' OnMapReadyCallback: receives a fragment's GoogleMap.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
