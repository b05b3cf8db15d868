/*
 * Buffers incoming GPS points into segments and stores each finished segment as a polyline-encoded
 * path row under the current session id; it also creates session rows and closes them out. Every
 * task that touches the buffer or the session fields runs on one single-thread executor, so
 * startRecording, each addPoint task and stopRecording run one at a time in submission order.
 * After each point, recordPoint decides whether to extend, trim or save the buffer and reports
 * that to the HistoryListener.
 */
package bike.miejski.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import bike.miejski.MiejskiBikeApplication;
import bike.miejski.trace.database.TraceContentProvider;

import com.orhanobut.logger.Logger;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackRecorder {

    private Context context;
    /**
     * A single worker thread serialises every task, which is what lets the buffer and session
     * fields be shared between tasks without locks.
     */
    private ExecutorService executor;

    /**
     * -1 means no session, and saveSegment drops segments unless the id is 1 or more.
     */
    private long sessionId;
    /**
     * Holds the segment not yet written to the database; its last two entries drive recordPoint's
     * decisions.
     */
    private List<GeoPoint> points;
    private Date sessionStart;
    private AppPreferences settings;

    public TrackRecorder(Context context) {
        this.context = context;
        this.settings = MiejskiBikeApplication.getInstance().getAppPreferences();

        this.executor = Executors.newFixedThreadPool(1);
        this.points = new LinkedList<>();

        // restoreSession runs on the constructing thread, not on the executor. If it fails,
        // sessionId keeps its default 0, which isValidSessionId also rejects.
        if (MiejskiBikeApplication.getInstance().getAppPreferences().isRecording()) {
            restoreSession();
        } else {
            this.sessionId = -1;
            this.sessionStart = null;
        }
    }

    /**
     * With two or more buffered points, the method works in three steps. A jump of over 200 m from
     * the last point saves the buffer and starts a new one at this point. Otherwise, if the last
     * two buffered points are under 20 m apart, this point replaces the last one instead of
     * growing the list. Otherwise it is appended.
     */
    private UpdateHistoryType recordPoint(GeoPoint point) {
        UpdateHistoryType updateLevel;

        if (points.size() > 1) {
            int lastIndex = points.size() - 1;
            double distanceLastPoints = SphericalUtil.computeDistanceBetween(points.get(lastIndex).toGoogleLatLng(), point.toGoogleLatLng());

            // far from the last point: save the segment and start a new one
            if (distanceLastPoints > 200) {
                if (flushPoints()) {
                    points.add(point);
                    updateLevel = UpdateHistoryType.PATH_AND_POINT;
                } else {
                    updateLevel = UpdateHistoryType.ONLY_POINT;
                }

            } else {
                // last two points close together: replace the last one
                double distanceSegment = SphericalUtil.computeDistanceBetween(points.get(lastIndex).toGoogleLatLng(), points.get(lastIndex - 1).toGoogleLatLng());
                if (distanceSegment < 20) {
                    points.set(lastIndex, point);
                    updateLevel = UpdateHistoryType.ONLY_POINT;

                } else {
                    // For example, with 21 buffered points whose last two are 30 m apart, a new
                    // point 50 m away is appended as the 22nd. All 22 points are saved, and the
                    // buffer restarts with this point, so the two segments share it.
                    if (points.size() > 20) {
                        points.add(point);
                        if (flushPoints()) {
                            points.add(point);
                            updateLevel = UpdateHistoryType.POINT_PATH_POINT;
                        } else {
                            updateLevel = UpdateHistoryType.ONLY_POINT;
                        }
                    } else {
                        points.add(point);
                        updateLevel = UpdateHistoryType.ONLY_POINT;
                    }
                }
            }
        } else {
            // With a single buffered point there is no pair to compare, so only the 200 m jump
            // rule applies.
            if (points.size() == 1) {
                double distanceLastPoints = SphericalUtil.computeDistanceBetween(points.get(0).toGoogleLatLng(), point.toGoogleLatLng());
                if (distanceLastPoints > 200) {
                    if (flushPoints()) {
                        points.add(point);
                        updateLevel = UpdateHistoryType.PATH_AND_POINT;
                    } else {
                        updateLevel = UpdateHistoryType.ONLY_POINT;
                    }
                } else {
                    points.add(point);
                    updateLevel = UpdateHistoryType.ONLY_POINT;
                }

            } else {
                // With an empty buffer, saveSegment ignores the empty list, and this point becomes
                // the first of a new segment.
                if (flushPoints()) {
                    points.add(point);
                    updateLevel = UpdateHistoryType.PATH_AND_POINT;
                } else {
                    updateLevel = UpdateHistoryType.ONLY_POINT;
                }
            }
        }
        return updateLevel;
    }

    private List<LatLng> toLatLngs(List<GeoPoint> data) {
        List<LatLng> points = new ArrayList<>(data.size());
        for (GeoPoint point : data) {
            points.add(point.toGoogleLatLng());
        }

        return points;
    }

    /**
     * Stores the segment as one path row of type tracking. Empty segments and invalid session ids
     * are dropped silently, so points buffered while there is no session are lost when flushed.
     */
    private void saveSegment(long sessionId, List<GeoPoint> segment) {
        if (segment != null && !segment.isEmpty()) {
            if (TraceUtils.isValidSessionId(sessionId)) {
                ContentValues values = new ContentValues();
                values.put("sessionId", sessionId);
                values.put("type", "tracking");
                values.put("points", PolyUtil.encode(toLatLngs(segment)));
                context.getContentResolver().insert(TraceContentProvider.PATH_URI, values);
            }
        }
    }

    /**
     * Takes the session row with the highest _id and adopts it only when both the id and a
     * parseable start time were read; any error leaves the fields unchanged.
     */
    private void restoreSession() {
        Date timeAndDate = null;
        long sessionId = -1L;
        Cursor cursor = null;
        try {
            String[] columns = new String[]{"_id", "time_and_date"};
            cursor = context.getContentResolver().query(
                    TraceContentProvider.SESSION_URI, columns, null, null, "_id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                sessionId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                timeAndDate = TraceUtils.parseDateTime(cursor.getString(cursor.getColumnIndexOrThrow("time_and_date")));
            }

            if (sessionId != -1L && timeAndDate != null) {
                this.sessionId = sessionId;
                this.sessionStart = timeAndDate;
            }
        } catch (Exception e) {
            Logger.e(e, "restore session data error");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Becomes false after shutdown, after which addPoint silently drops points.
     */
    private boolean isExecutorActive() {
        return (executor != null) && (!executor.isShutdown() && !executor.isTerminated());
    }

    /**
     * Saves and clears the buffer; callers add the current point back afterwards to start the next
     * segment.
     */
    private boolean flushPoints() {
        saveSegment(sessionId, points);
        points.clear();
        return true;
    }

    /**
     * Recording handling
     */
    public void startRecording() {
        // This is queued on the executor, so it runs before any points added after this call. It
        // does nothing unless the recording preference is already set. The session row holds -1
        // distance and duration until stopRecording fills them in.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (settings.isRecording()) {
                    try {
                        sessionStart = new Date();
                        ContentValues values = new ContentValues();
                        values.put("time_and_date", TraceUtils.formatTimestamp(sessionStart));
                        values.put("distance", -1);
                        values.put("duration", -1);

                        Uri uri = context.getContentResolver().insert(TraceContentProvider.SESSION_URI, values);
                        if (uri != null) {
                            String lastPathSegment = uri.getLastPathSegment();
                            if (lastPathSegment != null) {
                                // The new row id is the URI's last path segment. A non-numeric
                                // value throws NumberFormatException, which the catch turns into
                                // sessionId -1 and a null start.
                                sessionId = Integer.parseInt(lastPathSegment);
                                if (sessionId > 0) { // session started, drop buffered points
                                    Logger.d("start recording: " + sessionId);
                                    points.clear();
                                } else {
                                    throw new Exception("can not start recording!");
                                }
                            } else {
                                throw new Exception("can not start recording!");
                            }
                        } else {
                            throw new Exception("can not start recording!");
                        }
                    } catch (Exception e) {
                        sessionId = -1L;
                        sessionStart = null;
                        Logger.e(e, "start recording error");
                    }
                }
            }
        };
        executor.submit(r);
    }

    /**
     * Only queues the work; the point is recorded later on the worker thread, in order with the
     * other tasks.
     */
    public void addPoint(GeoPoint point, HistoryListener listener) {
        if (isExecutorActive()) {
            executor.submit(new PointTask(point, listener));
        }
    }

    /**
     * Runs recordPoint and then calls the listener on the executor thread, so a listener that
     * touches views must switch to the main thread itself. A null listener or point means the
     * point is not recorded at all.
     */
    private class PointTask implements Runnable {
        private GeoPoint point;
        private HistoryListener listener;

         PointTask(GeoPoint point, HistoryListener listener){
            this.point = point;
            this.listener = listener;
        }

        @Override
        public void run() {
            if(listener != null && point != null){
                UpdateHistoryType updateLevel = recordPoint(point);
                listener.onPointUpdated(point, updateLevel);
            }
        }
    }

    public void stopRecording() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // This runs after every previously queued point. The remaining buffer is saved
                // first so its length counts toward the distance; without a valid session and
                // start time, nothing beyond this flush happens.
                saveSegment(sessionId, points);
                points.clear();

                try {
                    if (TraceUtils.isValidSessionId(sessionId) && sessionStart != null) {
                        double distance = 0D;

                        {// 1. calculate distance
                            // Sums SphericalUtil.computeLength, in metres, over every path row of
                            // the session; single-point rows add nothing.
                            String[] columns = new String[]{"points"};
                            String[] selectionArgs = new String[]{String.valueOf(sessionId)};
                            Cursor cursor = context.getContentResolver().query(
                                    TraceContentProvider.PATH_URI, columns, "sessionId LIKE ?",
                                    selectionArgs, "_id DESC");

                            if (cursor != null) {
                                cursor.moveToFirst();
                                while (!cursor.isAfterLast()) {
                                    List<LatLng> points = PolyUtil.decode(cursor.getString(0));
                                    if (points != null && points.size() > 1) {
                                        distance += SphericalUtil.computeLength(points);
                                    }
                                    cursor.moveToNext();
                                }
                                cursor.close();
                            }
                        }

                        {// 2. update session row
                            // Elapsed time since sessionStart in whole seconds; the distance is
                            // stored truncated to whole metres.
                            int seconds = (int) (System.currentTimeMillis() - sessionStart.getTime()) / 1000;
                            ContentValues values = new ContentValues();
                            values.put("distance", (int) distance);
                            values.put("duration", seconds);
                            String[] selectionArgs = new String[]{String.valueOf(sessionId)};

                            context.getContentResolver().update(TraceContentProvider.SESSION_URI,
                                    values, "_id LIKE ?", selectionArgs);
                        }

                        {// 3. remove sessions without distance together with their paths
                            // Deletes the path rows and then the session rows of every session
                            // whose stored distance is 0, including this one if it covered less
                            // than 1 m. Sessions still at -1 are not matched, and the loop's local
                            // sessionId shadows the field.
                            String[] columns = new String[]{"_id"};
                            String[] selectionArgs = new String[]{String.valueOf(0)};

                            Cursor cursor = context.getContentResolver().query(
                                    TraceContentProvider.SESSION_URI, columns, "distance LIKE ?",
                                    selectionArgs, "_id DESC");

                            if (cursor != null) {
                                cursor.moveToFirst();
                                while (!cursor.isAfterLast()) {
                                    long sessionId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                                    context.getContentResolver().delete(TraceContentProvider.PATH_URI, "sessionId = ?", new String[]{String.valueOf(sessionId)});
                                    cursor.moveToNext();
                                }

                                cursor.close();
                            }

                            context.getContentResolver().delete(TraceContentProvider.SESSION_URI,
                                    "distance LIKE ?", new String[]{String.valueOf(0)});
                        }

                        // These fields are reset only after the updates succeed; on an exception
                        // they keep the old session.
                        sessionId = -1L;
                        sessionStart = null;
                    }
                } catch (Exception e) {
                    Logger.e(e, "Error");
                }

                Logger.d("stop recording");
            }
        };
        executor.submit(r);
    }

    /**
     * ExecutorService.shutdown lets tasks already queued finish. After it, addPoint is ignored,
     * while startRecording or stopRecording would have submit throw RejectedExecutionException.
     */
    public void shutdown() {
        if ((executor != null) && (!executor.isShutdown())) {
            executor.shutdown();
        }
    }

    /**
     * Returns the live buffer, not a copy; the worker thread keeps mutating this same LinkedList.
     */
    public List<GeoPoint> getPoints() {
        return points;
    }


}
