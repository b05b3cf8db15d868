// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** A marker on the map. Its id is set by MapboxMap.addMarker, ascending from 0 with every annotation. */
public class Marker {

  private long id = -1;
  private final LatLng position;
  private final String snippet;
  private final String title;
  private final Icon icon;

  Marker(LatLng position, Icon icon, String title, String snippet) {
    this.position = position;
    this.icon = icon;
    this.title = title;
    this.snippet = snippet;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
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

  @Override
  public String toString() {
    return getClass().getSimpleName() + " [id=" + id + ", position[" + position + "], title=" + title + ", snippet=" + snippet + "]";
  }
}
