// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** A marker drawn as an Android view in the real SDK; here it is a Marker of its own type. */
public class MarkerView extends Marker {

  MarkerView(LatLng position, Icon icon, String title, String snippet) {
    super(position, icon, title, snippet);
  }
}
