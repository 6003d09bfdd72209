package com.sytadex;

/**
 * Holds permission name constants; the string value must stay exactly as is.
 */
public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.zako.android.locationapi.maps.permission.MAPS_RECEIVE";
  }
}
