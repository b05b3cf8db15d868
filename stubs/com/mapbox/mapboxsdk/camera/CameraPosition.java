// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Where the camera looks: target, zoom and bearing (degrees clockwise from north, in [0, 360)).
 * A position built without a target, zoom or bearing has null / -1 there, and applying it keeps
 * the map's current value.
 */
public final class CameraPosition {

  /**
   * No tilt here, unlike the real CameraPosition, which also has a tilt field and whose builder
   * has a tilt() setter.
   */
  public final LatLng target;
  public final double zoom;
  public final double bearing;

  CameraPosition(LatLng target, double zoom, double bearing) {
    this.target = target;
    this.zoom = zoom;
    this.bearing = bearing;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CameraPosition)) return false;
    CameraPosition p = (CameraPosition) o;
    return (target == null ? p.target == null : target.equals(p.target))
        && Double.compare(zoom, p.zoom) == 0 && Double.compare(bearing, p.bearing) == 0;
  }

  @Override
  public int hashCode() {
    int h = target == null ? 0 : target.hashCode();
    h = 31 * h + Double.hashCode(zoom);
    return 31 * h + Double.hashCode(bearing);
  }

  @Override
  public String toString() {
    return "Target: " + target + ", Zoom:" + zoom + ", Bearing:" + bearing;
  }

  public static final class Builder {

    private LatLng target;
    private double zoom = -1;
    private double bearing = -1;

    public Builder() {
    }

    public Builder(CameraPosition previous) {
      if (previous != null) {
        target = previous.target;
        zoom = previous.zoom;
        bearing = previous.bearing;
      }
    }

    public Builder target(LatLng location) {
      target = location;
      return this;
    }

    /** A zoom below 0 is taken as 0. */
    public Builder zoom(double zoom) {
      this.zoom = zoom < 0 ? 0 : zoom;
      return this;
    }

    /** Any angle is wrapped into [0, 360). */
    public Builder bearing(double bearing) {
      double b = bearing % 360;
      this.bearing = b < 0 ? b + 360 : b;
      return this;
    }

    public CameraPosition build() {
      return new CameraPosition(target, zoom, bearing);
    }
  }
}
