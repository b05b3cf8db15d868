/*
 * Turns rows from the trace content provider into mutable Session values, and loads a single
 * session by id as an RxJava Observable. fromCursor reads the cursor's current row, looking up
 * each column by name. loadSession wraps SessionSubscriber, which runs a query on SESSION_URI
 * filtered by _id each time the Observable is subscribed. Each subscription emits at most one
 * session before completing, and a query that throws is delivered as onError instead.
 */
package bike.miejski.trace.model

import android.content.Context
import android.database.Cursor
import bike.miejski.trace.database.TraceContentProvider
import bike.miejski.utils.TraceUtils
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.Date

data class Session(var id: Long = 0,
                   var date: Date? = null,
                   var distance: Int = 0,
                   var duration: Int = 0) {

    companion object factory {

        // Returns null if the current row cannot be read
        fun fromCursor(cursor: Cursor): Session? {

            try {

                val session = Session()
                // Columns are found by name, so the cursor may list the four columns in any order.
                // A missing column gives index -1.
                val id_index = cursor.getColumnIndex("_id")
                val date_index = cursor.getColumnIndex("time_and_date")
                val distance_index = cursor.getColumnIndex("distance")
                val duration_index = cursor.getColumnIndex("duration")

                session.id = cursor.getLong(id_index)
                session.date = TraceUtils.parseDateTime(cursor.getString(date_index))
                session.distance = cursor.getInt(distance_index)
                session.duration = cursor.getInt(duration_index)

                return session

            } catch (e: Exception) {

                // The failure is only logged under the tag "create". Control then falls through to
                // the null return below.
                Logger.e(e, "create")
            }

            return null
        }

        // Emits the session with the given id, or completes without items if it is not found
        private class SessionSubscriber(private val context: Context, private val id: Long) :
                ObservableOnSubscribe<Session> {

            override fun subscribe(emitter: ObservableEmitter<Session>) {
                try {

                    val projection = arrayOf("_id",
                            "time_and_date",
                            "distance",
                            "duration")

                    // The id is bound to the "?" placeholder as a string rather than joined into
                    // the selection text.
                    val selectionArgs = arrayOf(id.toString())

                    var session: Session? = null
                    val cursor = context.getContentResolver().query(TraceContentProvider.SESSION_URI, projection,
                            "_id = ?", selectionArgs, null)
                    // moveToFirst is false for an empty result, so session stays null. The
                    // Observable then completes without emitting anything.
                    if (cursor != null && cursor.moveToFirst()) {
                        session = fromCursor(cursor)
                    }
                    // The cursor is closed before anything is emitted. The Session copies the
                    // values it needs, so it does not depend on the open cursor.
                    cursor?.close()

                    if (session != null) {
                        emitter.onNext(session)
                    }
                    // Reached whether or not a session was found, so downstream always sees
                    // completion after zero or one item.
                    emitter.onComplete()

                } catch (e: Exception) {
                    emitter.onError(e)
                }

            }
        }

        /**
         * Nothing is queried here. The query runs on whatever thread subscribes, and runs again
         * for every new subscriber.
         */
        fun loadSession(context: Context, id: Long): Observable<Session> {
            return Observable.create(SessionSubscriber(context, id))

        }
    }
}
