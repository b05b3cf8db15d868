/*
 * Keeps a local copy of the bundled poi.db asset. ensureDatabase asks getPendingVersion whether
 * the copy is stale. If it is, the helper is opened once and closed, which creates the file at
 * databasePath, and then that file is overwritten from assets. The schema callbacks are empty
 * because both structure and data come from the asset. openDatabase keeps a separate read-only
 * handle, which close releases along with the helper's own.
 */
package bike.miejski.poi.database

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import bike.miejski.MiejskiBikeApplication
import java.io.FileOutputStream
import java.io.IOException

class PoiDatabaseHelper(myContext: Context) : SQLiteOpenHelper(myContext, databaseName, null, 1) {

    private val context: Context
    private val databasePath: String
    private var database: SQLiteDatabase? = null

    @Throws(IOException::class)
    private fun copyDatabaseFromAssets(version: String) {

        val myInput = context.assets.open(databaseName)
        // The output is truncated and rewritten. read returns -1 at the end of the stream, which
        // ends the loop.
        val myOutput = FileOutputStream(databasePath)
        val buffer = ByteArray(1024)
        var length = myInput.read(buffer)
        while (length > 0) {
            myOutput.write(buffer, 0, length)
            length = myInput.read(buffer)
        }
        myOutput.flush()
        myOutput.close()
        myInput.close()

        // The version is stored only after a full copy, so a failed copy is retried on the next
        // call.
        MiejskiBikeApplication.getInstance().appPreferences.poiDbVersion = version
    }

    // Returns the version to copy the bundled database for, or null when the installed copy is current.
    private fun getPendingVersion(): String? {
        var version: String? = null
        val appManager = MiejskiBikeApplication.getInstance()

        val newestVersion = appManager.versionName
        // Tying the check to versionName means every app update copies the asset again, even when
        // the data is the same.
        if (appManager.appPreferences.poiDbVersion != newestVersion) {
            version = newestVersion
        } else {
            var database: SQLiteDatabase? = null

            try {
                // A file that cannot be opened read-only counts as missing or corrupt and triggers
                // a copy.
                database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY)
                if (database == null) {
                    version = newestVersion
                }
            } catch (e: SQLiteException) {
                version = newestVersion
            } finally {
                database?.let { try { it.close() } catch (e: Exception) { } }
            }
        }
        return version
    }

    /**
     * This serialises callers on this helper instance only; other instances are not locked.
     */
    @Synchronized @Throws(IOException::class)
    fun ensureDatabase() {
        getPendingVersion()?.let {
            readableDatabase
            close()
            try {
                copyDatabaseFromAssets(it)
            } catch (e: IOException) {
                // Error is not an Exception, so callers that catch Exception do not intercept
                // this.
                throw Error("Error copying database")
            }
        }
    }

    @Throws(SQLException::class)
    fun openDatabase() {
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY)
    }

    @Synchronized override fun close() {
        if ( database != null ) database!!.close()
        super.close()
    }

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {

        private val databaseName = "poi.db"

        /**
         * Closes the cursor only if it is still open, and swallows any failure.
         */
        fun closeQuietly(c: Cursor?) {
            try {
                if (c != null && !c.isClosed) {
                    c.close()
                }
            } catch (ignored: Exception) {
            }
        }
    }

    init {
        this.context = myContext
        // The path is resolved once, at construction.
        this.databasePath = context.getDatabasePath(PoiDatabaseHelper.databaseName).path
    }
}
