/*
 * Sends a view-item analytics event whose only parameter is the page name, as AboutActivity does
 * with logViewItem("About").
 */
package bike.miejski.utils.analytics

import android.os.Bundle
import bike.miejski.MiejskiBikeApplication
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs a "view_item" event whose ITEM_ID is the page name; the application instance must already
 * exist.
 */
fun logViewItem(page: String) {
  val bundle = Bundle().apply {
    putString(FirebaseAnalytics.Param.ITEM_ID, page)
  }
  MiejskiBikeApplication.getInstance().analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
}
