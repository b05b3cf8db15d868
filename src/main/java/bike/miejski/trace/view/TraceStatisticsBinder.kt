/*
 * Holds three text states for the statistics header and fills them from a Session using the
 * TraceUtils formatters. Header clicks go to the action given by the creator.
 */
package bike.miejski.trace.view

import android.content.Context
import bike.miejski.trace.model.Session
import bike.miejski.utils.TraceUtils
import com.e.a.state.TextState
import com.github.melnorex.archlib.AbstractBinder

class TraceStatisticsBinder(
    context: Context,
    private val clickHeaderAction: () -> Unit
) : AbstractBinder(context) {

    val dateView = TextState(true, true)
    val distanceView = TextState(true, true)
    val durationView = TextState(true, true)

    /**
     * Each call replaces all three values.
     */
    fun bind(session: Session) {
        dateView.value = TraceUtils.formatDateDisplay(session.date)
        distanceView.value = TraceUtils.formatDistanceMeters(session.distance)
        durationView.value = TraceUtils.formatDuration(session.duration)
    }

    fun onHeaderClicked() {
        clickHeaderAction()
    }
}
