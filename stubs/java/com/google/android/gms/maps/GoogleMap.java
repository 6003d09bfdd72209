// Stand-in for Google Play services maps (a renderer): keeps what the app gives it (markers, camera, listeners) so a run can read it and tap a marker.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public void animateCamera(CameraUpdate update) {
		camera = update.apply(camera);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setIndoorEnabled(boolean enabled) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	/** The markers on the map now, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** A tap on marker: hands it to the marker click listener and returns what it returns (false when there is none). */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** A tap on the map away from any marker, at point. */
	public void clickMap(LatLng point) {
		if (mapClickListener != null) mapClickListener.onMapClick(point);
	}
}
