/*
 * Static helpers for the tracking code: distance, duration, coordinate and date text, an email
 * chooser intent, drawable rasterising, a great-circle distance from a cosine, and an export of
 * one session's path rows to an OSM XML file. The distance and coordinate formatters format in the
 * default locale and then turn commas into dots. formatTimestamp and parseDateTime share one
 * pattern, so TrackRecorder can store a session start time and read it back.
 */
package bike.miejski.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;

import bike.miejski.MiejskiBikeApplication;
import bike.miejski.trace.database.TraceContentProvider;

import com.orhanobut.logger.Logger;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.melnorex.android.warsawbikepath.R;

public class TraceUtils {

    /**
     * Weight is 0.4 plus 0.02 per kilometre, held within [0.4, 1]. For example, 10000 m gives 0.4
     * + 10 * 0.02 = 0.6, 30 km or more reaches 1, and zero or negative distances stay at 0.4.
     */
    public static float clampWeight(float distanceInMeters) {
        float min = 0.4f;
        float max = 1f;

        float weight = min + distanceInMeters / 1000f * 0.02f;
        weight = weight <= min ? min : weight;
        weight = weight >= max ? max : weight;

        return weight;
    }

    /**
     * A null or empty address throws a checked Exception instead of opening a chooser with no
     * recipient. The message/rfc822 type limits the chooser to email apps, and the returned intent
     * is the chooser wrapper.
     */
    public static Intent createEmailIntent(String subject, String address, String content) throws Exception {
        if (TextUtils.isEmpty(address)) {
            throw new Exception("No email address!");
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);

        return Intent.createChooser(intent, "Send mail...");
    }

    /**
     * Parameters come as height then width, while createBitmap takes width then height. If the
     * resource cannot be loaded, the blank bitmap is returned as is; otherwise getCurrent picks
     * the drawable for its current state and setBounds stretches it over the whole bitmap.
     */
    public static Bitmap drawableToBitmap(int drawableRes, int height, int width) {
        MiejskiBikeApplication app = MiejskiBikeApplication.getInstance();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable drawable = AppCompatResources.getDrawable(app, drawableRes);
        Drawable current = null;
        if (drawable != null) {
            current = drawable.getCurrent();
        }
        if (current != null) {
            Canvas imgCanvas = new Canvas(bitmap);
            current.setBounds(0, 0, imgCanvas.getWidth(), imgCanvas.getHeight());
            current.draw(imgCanvas);
        }
        return bitmap;
    }

    /**
     * Takes kilometres. Below 1 it prints whole metres (0.25 gives "250 m"), below 10 two decimals
     * ("3.46 km"), below 100 one decimal, and otherwise whole kilometres.
     */
    public static String formatDistanceKm(double distance) {
        String result;
        if (distance < 1d) {
            result = String.format("%1$.0f m", distance * 1000d).replace(',', '.');
        } else if (distance < 10d) {
            result = String.format("%1$.2f km", distance).replace(',', '.');
        } else if (distance < 100d) {
            result = String.format("%1$.1f km", distance).replace(',', '.');
        } else {
            result = String.format("%1$.0f km", distance).replace(',', '.');
        }
        return result;
    }

    /**
     * Zero or negative input gives an empty string. Seconds are truncated to whole minutes and
     * shown as hours:minutes: 3725 s is 62 min, which gives "1:02 h", 900 s gives "0:15 h", and
     * anything under 60 s gives "0:00 h".
     */
    public static String formatDuration(int seconds) {
        String result;
        if (seconds <= 0) {
            result = "";
        } else {
            int min = seconds / 60;
            if (min < 60) {
                result = "0" + ":" + String.format("%1$02d", min) + " h";
            } else {
                int hours = min / 60;
                min = min % 60;
                result = hours + ":" + String.format("%1$02d", min) + " h";
            }
        }
        return result;
    }

    public static String formatLatLng(LatLng latLng) {
        return String.format("%1$.2f %2$.2f", latLng.latitude, latLng.longitude).replaceAll(",", ".");
    }

    /**
     * A null date gives an empty string rather than an exception.
     */
    public static String formatDateDisplay(Date date) {
        String formatString = "";
        if (date != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
            formatString = formatter.format(date);
        }
        return formatString;
    }

    public static String formatDateTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * Uses the same pattern as formatTimestamp, so restoreSession can parse the stored session
     * start; a string in any other shape throws ParseException.
     */
    public static Date parseDateTime(String dateTime) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.parse(dateTime);
    }

    /**
     * TrackRecorder uses -1 to mean no session, and this check rejects it along with 0.
     */
    static boolean isValidSessionId(long sessionId) {
        return sessionId >= 1;
    }

    /**
     * Takes the cosine of the central angle and returns kilometres, since the radius is 6371 km.
     * Rounding can push a cosine just past ±1, where Math.acos returns NaN, so it is clamped
     * first. For example, 1 gives 0 and 0 gives 6371 * π/2 ≈ 10007.5 km.
     */
    public static float greatCircleDistance(double cAngle) {
        final float EARTH_RADIUS = 6371f;
        if (cAngle >= 1.0) {
            cAngle = 1.0;
        } else if (cAngle <= -1) {
            cAngle = -1;
        }

        return EARTH_RADIUS * (float) Math.acos(cAngle);
    }

    /**
     * Returns null for an invalid id, or when opening, the header, the query or the footer fails.
     * Each export overwrites osm.xml.
     */
    public static Uri exportSessionToOsm(long sessionId) {
        Uri uri = null;
        if (isValidSessionId(sessionId)) {
            Context context = MiejskiBikeApplication.getInstance().getApplicationContext();
            FileOutputStream fos;
            try {
                // MODE_PRIVATE truncates any earlier export. The file lands in getFilesDir, which
                // is where the URI at the end points.
                fos = context.openFileOutput("osm.xml", Context.MODE_PRIVATE);
            } catch (Exception e) {
                Logger.e(e, "Generate OSM exception");
                return null;
            }

            try { // header
                fos.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n".getBytes());
                fos.write("<osm version=\"0.6\" generator=\"BikeApp\">\r\n".getBytes());
            } catch (Exception e) {
                Logger.e(e, "Generate OSM exception");
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
                return null;
            }

            // Node ids run from 1 across the whole file rather than per way. For example, a first
            // way with three points writes nodes 1 to 3, and the next way starts at node 4.
            long counterId = 1L;
            Cursor cursor = null;
            try {
                String[] columns = new String[]{"_id", "type", "points"};
                String[] selectionArgs = new String[]{String.valueOf(sessionId)};
                // Fetches every path row of this session, newest first, matching the numeric id as
                // text through LIKE.
                cursor = context.getContentResolver().query(
                        TraceContentProvider.PATH_URI, columns, "sessionId LIKE ?",
                        selectionArgs, "_id DESC");

                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        long wayId = cursor.getLong(0);
                        String type = cursor.getString(1);
                        String data = cursor.getString(2);

                        // nest path
                        try {
                            StringBuilder builder = new StringBuilder();
                            builder.append("<way id=\"").append(wayId).append("\" version=\"1\" visible=\"true\">\r\n");
                            builder.append("\t<tag k=\"kategoria\" v=\"").append(type).append("\"/>\r\n");
                            List<LatLng> points = PolyUtil.decode(data);
                            if (points != null) {
                                for (LatLng point : points) {
                                    double latitude = point.latitude;
                                    double longitude = point.longitude;

                                    builder.append("\t<nd ref=\"" + counterId + "\"/>\r\n");
                                    fos.write(("<node id=\"" + counterId + "\" lat=\"" + latitude + "\" lon=\""
                                            + longitude + "\" version=\"1\" visible=\"true\"/>\r\n").getBytes());
                                    counterId++;
                                }
                            }
                            builder.append("</way>\r\n");
                            fos.write(builder.toString().getBytes());
                        } catch (Exception ignored) {
                        } finally {
                            // A row that fails, for example on a bad polyline, is skipped. Moving
                            // the cursor in finally keeps the loop advancing either way.
                            cursor.moveToNext();
                        }
                    }
                }

            } catch (Exception e) {
                Logger.e(e, "Generate OSM exception");
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
                return null;
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }

            try {
                // Closing the root element and the stream ends the document, and a failure here
                // returns null, so no URI is handed out for an unfinished file.
                fos.write("</osm>\r\n".getBytes());
                fos.close();
            } catch (Exception e) {
                Logger.e(e, "Generate OSM exception");
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
                return null;
            }

            File file = new File(context.getFilesDir(), "osm.xml");
            // FileProvider maps the private file to a content URI under the authority read from
            // resources, which must match the manifest's provider entry for other apps to read it.
            uri = FileProvider.getUriForFile(
                    context, context.getString(R.string.manifest_provider_file_authorities), file);
        }
        return uri;
    }

    /**
     * Takes whole metres. Zero or less gives an empty string, below 1000 gives plain metres ("850
     * m"), below 10000 gives kilometres with three decimals ("2.345 km"), and anything larger
     * gives two decimals ("15.00 km").
     */
    public static String formatDistanceMeters(int distance) {
        String result;
        if (distance <= 0) {
            result = "";

        } else if (distance < 1000) {
            result = String.format("%1$d m", distance).replace(',', '.');

        } else if (distance < 10000) {
            result = String.format("%1$,.3f km", distance / 1000f).replace(',', '.');

        } else {
            result = String.format("%1$,.2f km", distance / 1000f).replace(',', '.');
        }

        return result;
    }

    /**
     * Uses the same pattern as parseDateTime, so the stored session start can be parsed back after
     * a restart.
     */
    static String formatTimestamp(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(date);
    }



}
