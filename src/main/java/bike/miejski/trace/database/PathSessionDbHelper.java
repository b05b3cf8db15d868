/*
 * Opens PathSession.db at schema version 2 with two tables, session and path. onCreate builds them
 * on a fresh database. onUpgrade calls createTables, which drops both tables and recreates them,
 * so any version bump discards every stored row. The four int constants are the match codes that
 * TraceContentProvider registers with its UriMatcher.
 */
package bike.miejski.trace.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PathSessionDbHelper extends SQLiteOpenHelper {

  /**
   * Item codes are odd and table codes are even; they only need to differ from each other and from
   * UriMatcher.NO_MATCH.
   */
  public static final int SESSION_DIR = 2;
  public static final int SESSION_ITEM = 1;
  public static final int PATH_DIR = 4;
  public static final int PATH_ITEM = 3;

  public static final String SESSION_TABLE_NAME = "session";
  public static final String PATH_TABLE_NAME = "path";

  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which here recreates
   * both tables empty.
   */
  private static final int VERSION = 2;
  private static final String DATABASE_NAME = "PathSession.db";

  public PathSessionDbHelper(Context context) {
    super(context, DATABASE_NAME, null, VERSION);
  }

  /**
   * The drops come first, so running this on a database that already has the tables does not fail
   * on CREATE TABLE.
   */
  public static void createTables(SQLiteDatabase db) {

    String drop_session = "DROP TABLE IF EXISTS " + SESSION_TABLE_NAME;
    String drop_path = "DROP TABLE IF EXISTS " + PATH_TABLE_NAME;

    // These statements match the ones in onCreate, so a column change must be made in both places.
    String create_session = "CREATE TABLE " + SESSION_TABLE_NAME + " (" +
        "_id INTEGER PRIMARY KEY,"
        + "time_and_date DATE,"
        + "distance INTEGER,"
        + "duration INTEGER )";

    String create_path = "CREATE TABLE " + PATH_TABLE_NAME + " (" +
        "_id INTEGER PRIMARY KEY,"
        + "sessionId INTEGER,"
        + "type TEXT,"
        + "points TEXT )";

    db.execSQL(drop_session);
    db.execSQL(drop_path);
    db.execSQL(create_session);
    db.execSQL(create_path);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    String create_session = "CREATE TABLE " + SESSION_TABLE_NAME + " (" +
        "_id INTEGER PRIMARY KEY,"
        + "time_and_date DATE,"
        + "distance INTEGER,"
        + "duration INTEGER )";

    String create_path = "CREATE TABLE " + PATH_TABLE_NAME + " (" +
        "_id INTEGER PRIMARY KEY,"
        + "sessionId INTEGER,"
        + "type TEXT,"
        + "points TEXT )";


    db.execSQL(create_session);
    db.execSQL(create_path);
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    createTables(database);
  }
}
