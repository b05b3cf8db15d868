/*
 * Callback that TrackRecorder calls from its worker thread with each recorded point and an
 * UpdateHistoryType.
 */
package bike.miejski.utils;

public interface HistoryListener {
    void onPointUpdated(GeoPoint point, UpdateHistoryType updateLevel);
}
