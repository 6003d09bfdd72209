// Stand-in for Google Play services maps' UiSettings (a renderer's controls and gestures): accepts the settings, draws nothing.
package com.google.android.gms.maps;

public final class UiSettings {
	public void setRotateGesturesEnabled(boolean enabled) {}
	public void setIndoorLevelPickerEnabled(boolean enabled) {}
	public void setMapToolbarEnabled(boolean enabled) {}
	public void setZoomControlsEnabled(boolean enabled) {}
	public void setMyLocationButtonEnabled(boolean enabled) {}
}
