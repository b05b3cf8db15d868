// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** What MapboxMap.addMarker(MarkerOptions) makes a Marker from. A position is required. */
public final class MarkerOptions {

  private LatLng position;
  private String snippet;
  private String title;
  private Icon icon;

  public MarkerOptions() {
  }

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions snippet(String snippet) {
    this.snippet = snippet;
    return this;
  }

  public MarkerOptions title(String title) {
    this.title = title;
    return this;
  }

  public MarkerOptions icon(Icon icon) {
    this.icon = icon;
    return this;
  }

  public LatLng getPosition() {
    return position;
  }

  public String getSnippet() {
    return snippet;
  }

  public String getTitle() {
    return title;
  }

  public Icon getIcon() {
    return icon;
  }

  /** A new Marker with these options (no id yet). */
  public Marker getMarker() {
    if (position == null) {
      // The real SDK throws its InvalidMarkerPositionException here, not an IllegalStateException.
      throw new IllegalStateException("A marker needs a position");
    }
    return new Marker(position, icon, title, snippet);
  }
}
