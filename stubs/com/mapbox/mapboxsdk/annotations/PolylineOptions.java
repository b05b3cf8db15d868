// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;
import java.util.ArrayList;
import java.util.List;

/** What MapboxMap.addPolyline makes a Polyline from; it may have no points. Color starts black, width 10. */
public final class PolylineOptions {

  private final List<LatLng> points = new ArrayList<>();
  private int color = 0xff000000;
  private float width = 10;

  public PolylineOptions() {
  }

  public PolylineOptions add(LatLng point) {
    points.add(point);
    return this;
  }

  public PolylineOptions color(int color) {
    this.color = color;
    return this;
  }

  public PolylineOptions width(float width) {
    this.width = width;
    return this;
  }

  /** A copy of the points added so far, in order. */
  public List<LatLng> getPoints() {
    return new ArrayList<>(points);
  }

  public int getColor() {
    return color;
  }

  public float getWidth() {
    return width;
  }

  /** A new Polyline with these options (no id yet). */
  public Polyline getPolyline() {
    // Each call makes a new Polyline from the points so far, so later add() calls don't reach it;
    // the real options keep one Polyline, edit it as they go and return that same object every
    // time.
    return new Polyline(points, color, width);
  }
}
