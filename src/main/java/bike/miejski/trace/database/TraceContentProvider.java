/*
 * Exposes the session and path tables of PathSessionDbHelper as a ContentProvider. onCreate calls
 * initProvider, which opens the helper, reads the authority from a string resource, builds
 * SESSION_URI and PATH_URI and registers four UriMatcher patterns; the other methods rely on that
 * setup. A table URI acts on the whole table, while a table/segment URI adds an _id condition
 * taken from the last segment. Successful writes notify observers of the URI through the
 * ContentResolver.
 */
package bike.miejski.trace.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import pl.melnorex.android.warsawbikepath.R;

public class TraceContentProvider extends ContentProvider {

  /**
   * Static and null until initProvider runs, so code that reads them before the provider is
   * created gets null.
   */
  public static Uri SESSION_URI = null;
  public static Uri PATH_URI = null;
  private String authority;
  private UriMatcher uriMatcher;
  private PathSessionDbHelper dbHelper;

  /**
   * Builds uri/rowId and notifies observers of that row URI; SQLiteDatabase.insert returns -1 on
   * failure, so any rowId not above 0 raises SQLException instead of returning a URI.
   */
  private Uri notifyInsert(Context context, long rowId, Uri uri) {
    Uri returnUri;
    if (rowId > 0) {
      returnUri = ContentUris.withAppendedId(uri, rowId);
      context.getContentResolver().notifyChange(returnUri, null);
    } else {
      throw new SQLException("Problem while inserting into uri" + uri);
    }

    return returnUri;
  }

  /**
   * Returns the number of updated rows; a URI that matches none of the four patterns skips the
   * switch and returns 0 without updating any table.
   */
  public int updateRows(Context context, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    String id;
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int results = 0;

    switch (uriMatcher.match(uri)) {
      case PathSessionDbHelper.SESSION_ITEM:
        id = "_id=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
        // A caller's selection is kept and ANDed with the id condition, so "distance > 0" becomes
        // "distance > 0 and _id='42'"; selectionArgs still bind only the caller's placeholders.
        selection = TextUtils.isEmpty(selection) ? id : selection + " and " + id;
        results = db.update(PathSessionDbHelper.SESSION_TABLE_NAME, values, selection, selectionArgs);
        break;

      case PathSessionDbHelper.SESSION_DIR:
        results = db.update(PathSessionDbHelper.SESSION_TABLE_NAME, values, selection, selectionArgs);
        break;

      case PathSessionDbHelper.PATH_ITEM:
        id = "_id=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
        selection = TextUtils.isEmpty(selection) ? id : selection + " and " + id;
        results = db.update(PathSessionDbHelper.PATH_TABLE_NAME, values, selection, selectionArgs);
        break;

      case PathSessionDbHelper.PATH_DIR:
        results = db.update(PathSessionDbHelper.PATH_TABLE_NAME, values, selection, selectionArgs);
        break;
    }

    // Observers are notified with the request URI, and only when at least one row changed.
    if (results > 0) {
      context.getContentResolver().notifyChange(uri, null);
    }

    return results;
  }

  public int deleteRows(Context context, Uri uri, String selection, String[] selectionArgs) {
    int results;
    String id;
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    // Unlike updateRows, an unmatched URI here throws IllegalArgumentException.
    switch (uriMatcher.match(uri)) {
      case PathSessionDbHelper.SESSION_ITEM:
        id = "_id=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
        selection = TextUtils.isEmpty(selection) ? id : selection + " and " + id;
        results = db.delete(PathSessionDbHelper.SESSION_TABLE_NAME, selection, selectionArgs);
        break;

      case PathSessionDbHelper.SESSION_DIR:
        results = db.delete(PathSessionDbHelper.SESSION_TABLE_NAME, selection, selectionArgs);
        break;

      case PathSessionDbHelper.PATH_ITEM:
        id = "_id=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
        selection = TextUtils.isEmpty(selection) ? id : selection + " and " + id;
        results = db.delete(PathSessionDbHelper.PATH_TABLE_NAME, selection, selectionArgs);
        break;

      case PathSessionDbHelper.PATH_DIR:
        results = db.delete(PathSessionDbHelper.PATH_TABLE_NAME, selection, selectionArgs);
        break;
      default:
        throw new IllegalArgumentException("Unsupported URI: " + uri);
    }

    if (results > 0) {
      context.getContentResolver().notifyChange(uri, null);
    }

    return results;
  }

  public Uri insertRow(Context context, Uri uri, ContentValues values) {
    Uri returnUri;
    long rowId;
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    // Only the two table URIs accept inserts; a row URI such as session/42 matches SESSION_ITEM
    // and reaches the default case.
    switch (uriMatcher.match(uri)) {
      case PathSessionDbHelper.SESSION_DIR:
        rowId = db.insert(PathSessionDbHelper.SESSION_TABLE_NAME, null, values);
        // notifyInsert returns the table URI with the new id appended, so an insert into session
        // that gets row 7 returns session/7.
        returnUri = notifyInsert(context, rowId, uri);
        break;

      case PathSessionDbHelper.PATH_DIR:
        rowId = db.insert(PathSessionDbHelper.PATH_TABLE_NAME, null, values);
        returnUri = notifyInsert(context, rowId, uri);
        break;
      default:
        throw new IllegalArgumentException("Unsupported URI for insertion : " + uri);
    }

    return returnUri;
  }

  /**
   * SESSION_URI and PATH_URI are built after authority is read, because both are derived from it.
   */
  public boolean initProvider(Context context) {
    dbHelper = new PathSessionDbHelper(context);
    authority = context.getString(R.string.manifest_provider_trace_authorities);
    SESSION_URI = Uri.parse("content://" + authority + "/" + PathSessionDbHelper.SESSION_TABLE_NAME);
    PATH_URI = Uri.parse("content://" + authority + "/" + PathSessionDbHelper.PATH_TABLE_NAME);
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    // The * matches any single segment, numeric or not, and the id is checked only in SQL; a URI
    // with two segments after the table name matches none of the patterns.
    uriMatcher.addURI(authority, PathSessionDbHelper.SESSION_TABLE_NAME + "/*", PathSessionDbHelper.SESSION_ITEM);
    uriMatcher.addURI(authority, PathSessionDbHelper.SESSION_TABLE_NAME, PathSessionDbHelper.SESSION_DIR);
    uriMatcher.addURI(authority, PathSessionDbHelper.PATH_TABLE_NAME + "/*", PathSessionDbHelper.PATH_ITEM);
    uriMatcher.addURI(authority, PathSessionDbHelper.PATH_TABLE_NAME, PathSessionDbHelper.PATH_DIR);
    return true;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return deleteRows(getContext(), uri, selection, selectionArgs);
  }

  @Override
  public String getType(Uri uri) {
    // Throws for every URI, including the provider's own, so no MIME type is ever returned.
    throw new IllegalArgumentException("Unsupported URI: " + uri);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return insertRow(getContext(), uri, values);
  }

  @Override
  public boolean onCreate() {
    // The framework attaches the Context before onCreate, so initProvider receives a live Context.
    return initProvider(getContext());
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Returns the database cursor as it is, and the caller must close it.
    Cursor cursor;
    String id;
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    switch (uriMatcher.match(uri)) {

      case PathSessionDbHelper.SESSION_DIR:
        cursor = db.query(PathSessionDbHelper.SESSION_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case PathSessionDbHelper.SESSION_ITEM:
        id = "_id=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
        selection = TextUtils.isEmpty(selection) ? id : selection + " and " + id;
        cursor = db.query(PathSessionDbHelper.SESSION_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case PathSessionDbHelper.PATH_DIR:
        cursor = db.query(PathSessionDbHelper.PATH_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      case PathSessionDbHelper.PATH_ITEM:
        id = "_id=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
        selection = TextUtils.isEmpty(selection) ? id : selection + " and " + id;
        cursor = db.query(PathSessionDbHelper.PATH_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      default:
        // Unmatched URIs throw, as they do in deleteRows and insertRow.
        throw new IllegalArgumentException("Unsupported URI : " + uri);
    }

    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return updateRows(getContext(), uri, values, selection, selectionArgs);
  }
}
