/*
 * Holds the display values of one session row, which the item layout reads through data binding.
 * bind recomputes every value from a Session and the selection flag, then calls notifyChange once
 * so the view refreshes in a single pass. The two click handlers report the bound session id to
 * onAction. A tap passes false and a long press passes true, and the adapter uses that flag to
 * choose between opening and toggling selection.
 */
package bike.miejski.trace.viewmodel

import android.support.v4.content.ContextCompat
import bike.miejski.MiejskiBikeApplication
import bike.miejski.trace.model.Session
import bike.miejski.utils.TraceUtils
import com.github.melnorex.archlib.BaseViewModel
import pl.melnorex.android.warsawbikepath.R
import android.content.Context

class TraceItemViewModel(context: Context, private val onAction: (Boolean, Long) -> Unit) : BaseViewModel(context) {

    var dateText: String = ""
        private set

    var summaryText: String = ""
        private set

    var fillColor: Int = 0
        private set

    var borderColor: Int = 0
        private set

    var dotAlpha: Float = 0f
        private set

    /**
     * Stays 0 until the first bind, so a click before binding reports id 0.
     */
    private var sessionId: Long = 0

    fun bind(session: Session, selected: Boolean) {

        // Labels and colours come from the application context, not from the context given to this
        // view model.
        val app = MiejskiBikeApplication.getInstance()
        val appContext = app.applicationContext
        val durationLabel = appContext.resources.getString(R.string.screen_traces_duration)
        val distanceLabel = appContext.resources.getString(R.string.screen_traces_distance)

        sessionId = session.id

        val time = TraceUtils.formatDateTime(session.date)
        dateText = time

        val durationValue = TraceUtils.formatDuration(session.duration)
        val distanceInMeters = session.distance
        val distExpr = TraceUtils.formatDistanceMeters(distanceInMeters)
        // The pattern is "label value / label value": the duration label and formatted duration, a
        // slash, then the distance label and formatted distance.
        summaryText = "$durationLabel $durationValue / $distanceLabel $distExpr"

        // The dot's opacity depends on the session distance in metres, passed through
        // TraceUtils.clampWeight.
        dotAlpha = TraceUtils.clampWeight(distanceInMeters.toFloat())

        fillColor = ContextCompat.getColor(appContext, R.color.screen_trace_item_unselected_fill)
        borderColor = ContextCompat.getColor(appContext, R.color.screen_trace_item_unselected_border)

        // Selected rows get the selected fill and border, and all others get the unselected pair.
        if (selected) {
            fillColor = ContextCompat.getColor(appContext, R.color.screen_trace_item_selected_fill)
            borderColor = ContextCompat.getColor(appContext, R.color.screen_trace_item_selected_border)
        } else {
            fillColor = ContextCompat.getColor(appContext, R.color.screen_trace_item_unselected_fill)
            borderColor = ContextCompat.getColor(appContext, R.color.screen_trace_item_unselected_border)
        }

        // Called only after every field is set, so observers never see a half-updated row.
        notifyChange()
    }

    fun onItemClicked() {
        onAction.invoke(false, sessionId)
    }

    fun onItemLongClicked() : Boolean {
        onAction.invoke(true, sessionId)
        // Returning true reports the long press as handled.
        return true
    }
}
