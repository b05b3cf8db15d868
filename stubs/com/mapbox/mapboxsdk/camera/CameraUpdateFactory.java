// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;

public final class CameraUpdateFactory {

  /** Width of the whole world in pixels at zoom 0: the same scale as Projection's. */
  private static final double WORLD_SIZE_AT_ZOOM_0 = 512;

  public CameraUpdateFactory() {
  }

  /** Moves to the given position; its unset parts (null target, -1 zoom/bearing) stay as they are. */
  public static CameraUpdate newCameraPosition(final CameraPosition position) {
    return new CameraUpdate() {
      @Override
      public CameraPosition getCameraPosition(MapboxMap map) {
        return position;
      }
    };
  }

  /** Moves the target, keeping zoom and bearing. */
  public static CameraUpdate newLatLng(LatLng latLng) {
    return newCameraPosition(new CameraPosition.Builder().target(latLng).build());
  }

  /** Moves the target and sets the zoom, keeping the bearing. */
  public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
    return newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(zoom).build());
  }

  /**
   * Centres on the bounds (the mid latitude and mid longitude), with bearing 0 and the largest
   * zoom at which the bounds fit in the view less the padding (in pixels) on every side.
   */
  public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
    return new CameraUpdate() {
      @Override
      public CameraPosition getCameraPosition(MapboxMap map) {
        Projection projection = map.getProjection();
        double width = Math.max(1, projection.getWidth() - 2.0 * padding);
        double height = Math.max(1, projection.getHeight() - 2.0 * padding);
        // Both spans are taken as linear in pixels, with no Mercator stretch of latitude as in the
        // real SDK's fit. For example, a 1024-pixel view with padding 0 and a box 90 degrees wide
        // and no taller gives 360 / (512 * 90/1024) = 8, so zoom 3.
        double degreesPerPixel = Math.max(
            (bounds.getLonEast() - bounds.getLonWest()) / width,
            (bounds.getLatNorth() - bounds.getLatSouth()) / height);
        double zoom = degreesPerPixel > 0
            ? Math.log(360 / (WORLD_SIZE_AT_ZOOM_0 * degreesPerPixel)) / Math.log(2)
            : Double.POSITIVE_INFINITY;
        return new CameraPosition.Builder().target(bounds.getCenter()).zoom(zoom).bearing(0).build();
      }
    };
  }
}
