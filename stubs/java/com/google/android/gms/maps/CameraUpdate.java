// Stand-in for Google Play services maps' CameraUpdate: a camera move, applied by GoogleMap.animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final CameraPosition position;
	private final LatLng target;
	private final float zoom;

	CameraUpdate(CameraPosition position, LatLng target, float zoom) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
	}

	/** The camera after this move from current: a whole position, or a new target and zoom keeping tilt and bearing. */
	CameraPosition apply(CameraPosition current) {
		if (position != null) return position;
		return new CameraPosition(target, zoom, current.tilt, current.bearing);
	}
}
