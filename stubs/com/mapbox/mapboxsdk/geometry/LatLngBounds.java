// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.geometry;

import java.util.ArrayList;
import java.util.List;

/** A north/east/south/west box in degrees (west <= east; no antimeridian crossing). */
public class LatLngBounds {

  /**
   * Not Parcelable here, unlike the real LatLngBounds.
   */
  private final double north;
  private final double east;
  private final double south;
  private final double west;

  LatLngBounds(double north, double east, double south, double west) {
    this.north = north;
    this.east = east;
    this.south = south;
    this.west = west;
  }

  public static LatLngBounds from(double north, double east, double south, double west) {
    return new LatLngBounds(north, east, south, west);
  }

  public double getLatNorth() {
    return north;
  }

  public double getLatSouth() {
    return south;
  }

  public double getLonEast() {
    return east;
  }

  public double getLonWest() {
    return west;
  }

  public LatLng getCenter() {
    return new LatLng((north + south) / 2, (east + west) / 2);
  }

  /** True when the point lies inside or on the edge of the box. */
  public boolean contains(LatLng point) {
    double lat = point.getLatitude();
    double lng = point.getLongitude();
    return lat <= north && lat >= south && lng <= east && lng >= west;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof LatLngBounds)) return false;
    LatLngBounds b = (LatLngBounds) o;
    return Double.compare(north, b.north) == 0 && Double.compare(east, b.east) == 0
        && Double.compare(south, b.south) == 0 && Double.compare(west, b.west) == 0;
  }

  @Override
  public int hashCode() {
    int h = Double.hashCode(north);
    h = 31 * h + Double.hashCode(east);
    h = 31 * h + Double.hashCode(south);
    return 31 * h + Double.hashCode(west);
  }

  @Override
  public String toString() {
    return "N:" + north + "; E:" + east + "; S:" + south + "; W:" + west;
  }

  /** Collects points; build() needs at least two and returns the smallest box holding them all. */
  public static final class Builder {

    private final List<LatLng> points = new ArrayList<>();

    public Builder() {
    }

    public Builder include(LatLng point) {
      points.add(point);
      return this;
    }

    public Builder includes(List<LatLng> latLngs) {
      points.addAll(latLngs);
      return this;
    }

    public LatLngBounds build() {
      if (points.size() < 2) {
        // The real builder throws its InvalidLatLngBoundsException here, not an
        // IllegalArgumentException.
        throw new IllegalArgumentException("Cannot create a LatLngBounds from " + points.size() + " items");
      }
      double n = -90, s = 90, e = Double.NEGATIVE_INFINITY, w = Double.POSITIVE_INFINITY;
      for (LatLng p : points) {
        n = Math.max(n, p.getLatitude());
        s = Math.min(s, p.getLatitude());
        e = Math.max(e, p.getLongitude());
        w = Math.min(w, p.getLongitude());
      }
      return new LatLngBounds(n, e, s, w);
    }
  }
}
