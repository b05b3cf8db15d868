package bike.miejski.trace.view

import android.content.Context
import bike.miejski.trace.model.Session
import bike.miejski.utils.Utils
import com.e.a.state.f
import com.github.melnorex.archlib.AbstractBinder

/**
 * Exposes the formatted date, distance and duration of one Session to the layout. A header tap
 * runs clickHeaderAction.
 */
class TraceStatisticsBinder(
    context: Context,
    private val clickHeaderAction: () -> Unit
) : AbstractBinder(context) {

    val dateView = f(true, true)
    val distanceView = f(true, true)
    val durationView = f(true, true)

    fun bind(bundle: Session) {
        dateView.a(Utils.formatDateSimple(bundle.date))
        distanceView.a(Utils.formatDistance(bundle.distance))
        durationView.a(Utils.formatDuration(bundle.duration))
    }

    fun onHeaderClicked() {
        clickHeaderAction()
    }
}
