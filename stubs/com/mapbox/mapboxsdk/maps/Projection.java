// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

/**
 * Maps the view onto the map with a flat (equirectangular) scale: the world is 512 pixels wide at
 * zoom 0 and twice as wide at every further zoom level, the same in latitude and longitude. The
 * view is the MapView's laid-out size, or 512 x 512 pixels while it has none. Latitudes are
 * clamped to [-90, 90] and longitudes to [-180, 180] (no antimeridian wrap).
 */
public class Projection {

  private static final double WORLD_SIZE_AT_ZOOM_0 = 512;
  private static final int DEFAULT_SIZE = 512;

  private final MapboxMap map;
  private final MapView view;

  Projection(MapboxMap map, MapView view) {
    this.map = map;
    this.view = view;
  }

  /** View width in pixels. (Package-private in the real SDK; public here for CameraUpdateFactory.) */
  public float getWidth() {
    int w = view == null ? 0 : view.getWidth();
    return w > 0 ? w : DEFAULT_SIZE;
  }

  /** View height in pixels. (Package-private in the real SDK; public here for CameraUpdateFactory.) */
  public float getHeight() {
    int h = view == null ? 0 : view.getHeight();
    return h > 0 ? h : DEFAULT_SIZE;
  }

  /** The view's corners around the camera target, turned by the bearing, and their bounding box. */
  public VisibleRegion getVisibleRegion() {
    CameraPosition camera = map.getCameraPosition();
    // Degrees per pixel are the same everywhere here, in both directions. The real SDK uses Web
    // Mercator, so a pixel there spans fewer degrees of latitude the farther the view is from the
    // equator.
    double degreesPerPixel = 360 / (WORLD_SIZE_AT_ZOOM_0 * Math.pow(2, camera.zoom));
    double halfWidth = getWidth() / 2 * degreesPerPixel;
    double halfHeight = getHeight() / 2 * degreesPerPixel;
    double bearing = Math.toRadians(camera.bearing);
    LatLng farLeft = corner(camera.target, -halfWidth, halfHeight, bearing);
    LatLng farRight = corner(camera.target, halfWidth, halfHeight, bearing);
    LatLng nearLeft = corner(camera.target, -halfWidth, -halfHeight, bearing);
    LatLng nearRight = corner(camera.target, halfWidth, -halfHeight, bearing);
    double north = -90, south = 90, east = -180, west = 180;
    for (LatLng p : new LatLng[] {farLeft, farRight, nearLeft, nearRight}) {
      north = Math.max(north, p.getLatitude());
      south = Math.min(south, p.getLatitude());
      east = Math.max(east, p.getLongitude());
      west = Math.min(west, p.getLongitude());
    }
    return new VisibleRegion(farLeft, farRight, nearLeft, nearRight, LatLngBounds.from(north, east, south, west));
  }

  /** right/up are screen offsets in degrees from the centre; the bearing turns the map clockwise. */
  private static LatLng corner(LatLng centre, double right, double up, double bearing) {
    double east = right * Math.cos(bearing) + up * Math.sin(bearing);
    double north = -right * Math.sin(bearing) + up * Math.cos(bearing);
    return new LatLng(clamp(centre.getLatitude() + north, -90, 90), clamp(centre.getLongitude() + east, -180, 180));
  }

  private static double clamp(double value, double min, double max) {
    return Math.max(min, Math.min(max, value));
  }
}
