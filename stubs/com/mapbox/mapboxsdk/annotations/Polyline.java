// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;
import java.util.ArrayList;
import java.util.List;

/** A line on the map. Its id is set by MapboxMap.addPolyline, ascending from 0 with every annotation. */
public final class Polyline {

  private long id = -1;
  private final List<LatLng> points = new ArrayList<>();
  private final int color;
  private float width;

  Polyline(List<LatLng> points, int color, float width) {
    this.points.addAll(points);
    this.color = color;
    this.width = width;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  /** A copy of the points, in order. */
  public List<LatLng> getPoints() {
    return new ArrayList<>(points);
  }

  public void addPoint(LatLng point) {
    points.add(point);
  }

  public int getColor() {
    return color;
  }

  public float getWidth() {
    return width;
  }

  public void setWidth(float width) {
    this.width = width;
  }

  @Override
  public String toString() {
    return "Polyline [id=" + id + ", points=" + points + ", color=" + color + ", width=" + width + "]";
  }
}
