// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** What MapboxMap.addMarker(MarkerViewOptions) makes a MarkerView from. A position is required. */
public class MarkerViewOptions {

  private LatLng position;
  private Icon icon;

  public MarkerViewOptions() {
  }

  public MarkerViewOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerViewOptions icon(Icon icon) {
    this.icon = icon;
    return this;
  }

  public LatLng getPosition() {
    return position;
  }

  public Icon getIcon() {
    return icon;
  }

  /** A new MarkerView with these options (no id yet). */
  public MarkerView getMarker() {
    if (position == null) {
      throw new IllegalStateException("A marker needs a position");
    }
    // Title and snippet are always null here because these options cannot set them, unlike the
    // real MarkerViewOptions, which has title() and snippet().
    return new MarkerView(position, icon, null, null);
  }
}
