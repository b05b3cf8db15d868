// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

  void onMapReady(MapboxMap mapboxMap);
}
