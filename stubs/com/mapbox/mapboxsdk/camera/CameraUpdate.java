// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/** A camera change; it computes the position to move to from the map's current state. */
public interface CameraUpdate {

  CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
