// Stand-in for the Mapbox Android SDK 5.5.0 (its native map renderer cannot run under Robolectric).
package com.mapbox.mapboxsdk.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import java.util.ArrayList;
import java.util.List;

/**
 * The map of one MapView: its markers and polylines (ids ascending in the order added, shared by
 * both kinds), its camera (starts at 0,0, zoom 0, bearing 0; zoom is kept in [0, 22]) and its
 * listeners. moveCamera and animateCamera both apply the change at once and then call the camera
 * idle listener. Nothing is drawn.
 */
public final class MapboxMap {

  private static final String TAG = "MapboxMap";
  private static final double MIN_ZOOM = 0;
  private static final double MAX_ZOOM = 22;

  private final MapView mapView;
  private final UiSettings uiSettings = new UiSettings();
  private final Projection projection;
  private final List<Marker> markers = new ArrayList<>();
  private final List<Polyline> polylines = new ArrayList<>();
  private long nextId;
  private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).bearing(0).build();
  private String styleUrl;
  private boolean myLocationEnabled;
  private OnMapClickListener onMapClickListener;
  private OnMarkerClickListener onMarkerClickListener;
  private OnCameraIdleListener onCameraIdleListener;

  MapboxMap(MapView mapView) {
    this.mapView = mapView;
    this.projection = new Projection(this, mapView);
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public Projection getProjection() {
    return projection;
  }

  public void setStyleUrl(String url) {
    styleUrl = url;
  }

  public String getStyleUrl() {
    return styleUrl;
  }

  // ---- Camera ---- //

  public final CameraPosition getCameraPosition() {
    return camera;
  }

  public final void moveCamera(CameraUpdate update) {
    applyCamera(update);
  }

  /** The same as moveCamera: there is no animation here. */
  public final void animateCamera(CameraUpdate update) {
    // The real SDK eases the camera to its new position over a default duration and only then
    // counts it as idle; this stub jumps straight there and calls the idle listener before
    // returning.
    applyCamera(update);
  }

  private void applyCamera(CameraUpdate update) {
    CameraPosition next = update.getCameraPosition(this);
    CameraPosition.Builder builder = new CameraPosition.Builder(camera);
    if (next.target != null) {
      double lng = next.target.getLongitude();
      boolean wrap = lng < -180 || lng > 180;
      builder.target(wrap ? new LatLng(next.target.getLatitude(), ((lng + 180) % 360 + 360) % 360 - 180) : next.target);
    }
    if (next.zoom >= 0) {
      builder.zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
    }
    if (next.bearing >= 0) {
      builder.bearing(next.bearing);
    }
    camera = builder.build();
    if (onCameraIdleListener != null) {
      onCameraIdleListener.onCameraIdle();
    }
  }

  // ---- Annotations ---- //

  public Marker addMarker(MarkerOptions options) {
    return add(options.getMarker());
  }

  public MarkerView addMarker(MarkerViewOptions options) {
    return add(options.getMarker());
  }

  private <T extends Marker> T add(T marker) {
    marker.setId(nextId++);
    markers.add(marker);
    return marker;
  }

  public void removeMarker(Marker marker) {
    markers.remove(marker);
  }

  /** A copy of the markers on the map (MarkerViews too), ids ascending. */
  public List<Marker> getMarkers() {
    return new ArrayList<>(markers);
  }

  public Polyline addPolyline(PolylineOptions options) {
    Polyline polyline = options.getPolyline();
    polyline.setId(nextId++);
    polylines.add(polyline);
    return polyline;
  }

  public void removePolyline(Polyline polyline) {
    polylines.remove(polyline);
  }

  /** A copy of the polylines on the map, ids ascending. */
  public List<Polyline> getPolylines() {
    return new ArrayList<>(polylines);
  }

  /** Removes every marker and polyline. */
  public void clear() {
    markers.clear();
    polylines.clear();
  }

  // ---- My location ---- //

  /** Enabling needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION; without it a warning is logged and it stays off. */
  public void setMyLocationEnabled(boolean enabled) {
    if (enabled && !hasLocationPermission()) {
      Log.w(TAG, "setMyLocationEnabled(true) ignored: no location permission");
      return;
    }
    myLocationEnabled = enabled;
  }

  public boolean isMyLocationEnabled() {
    return myLocationEnabled;
  }

  private boolean hasLocationPermission() {
    Context context = mapView.getContext();
    int pid = Process.myPid();
    int uid = Process.myUid();
    return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED
        || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED;
  }

  // ---- Listeners ---- //

  public void setOnMapClickListener(OnMapClickListener listener) {
    onMapClickListener = listener;
  }

  public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    onMarkerClickListener = listener;
  }

  public void setOnCameraIdleListener(OnCameraIdleListener listener) {
    onCameraIdleListener = listener;
  }

  /** Test hook (not in the real SDK): a tap on the map at point, passed to the map click listener. */
  public void performMapClick(LatLng point) {
    if (onMapClickListener != null) {
      onMapClickListener.onMapClick(point);
    }
  }

  /**
   * Test hook (not in the real SDK): a tap on a marker. Returns the marker click listener's answer,
   * or false when there is no listener or the marker is not on this map.
   */
  public boolean performMarkerClick(Marker marker) {
    return onMarkerClickListener != null && markers.contains(marker) && onMarkerClickListener.onMarkerClick(marker);
  }

  public interface OnMapClickListener {
    void onMapClick(LatLng point);
  }

  public interface OnMarkerClickListener {
    boolean onMarkerClick(Marker marker);
  }

  public interface OnCameraIdleListener {
    void onCameraIdle();
  }
}
