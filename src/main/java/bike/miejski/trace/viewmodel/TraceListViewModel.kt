/*
 * Drives the session list screen. It owns the TraceAdapter and three visibility states (list,
 * loading and empty), and each show path makes exactly one of them visible. onCreate must run
 * first, because it gives the list its adapter and layout manager. A cursor arrives through
 * showSessions, and any scroll state stored by restoreListState is applied with the first
 * non-empty cursor. Selection lives in the adapter. deleteSelectedSessions removes the selected
 * sessions' path rows and session rows through the content resolver, then clears the selection.
 */
package bike.miejski.trace.viewmodel

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import bike.miejski.trace.database.TraceContentProvider
import bike.miejski.trace.view.TraceAdapter
import com.orhanobut.logger.Logger
import com.e.a.state.ClickBase
import com.e.a.state.RecyclerState
import com.github.melnorex.archlib.BaseViewModel

class TraceListViewModel(context: Context, traceItemClickAction: (Long) -> Unit, traceSelectionChangeAction: () -> Unit) : BaseViewModel(context) {

    /**
     * Created once per view model. onCreate hands it to the list, and the selection queries below
     * read it directly.
     */
    private val adapter = TraceAdapter(context, traceItemClickAction, traceSelectionChangeAction)
    private var savedListState: Parcelable? = null

    val selectedCount: Int
        get() = adapter.getSelectionCount()

    val traceList: RecyclerState<TraceAdapter> = RecyclerState(true, false)
    val loadingView: ClickBase = ClickBase(true, false)
    val emptyView: ClickBase = ClickBase(true, false)

    override fun onCreate() {
        super.onCreate()

        traceList.adapter = adapter
        traceList.itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        traceList.layoutManager = LinearLayoutManager(context)
        traceList.itemAnimator = DefaultItemAnimator()
        traceList.isFixedSize = true
    }

    fun showSessions(cursor: Cursor) {
        adapter.cursor = cursor
        // Rebinds every row against the new cursor.
        adapter.notifyDataSetChanged()

        if (adapter.itemCount > 0) {
            val listState = savedListState
            // Restored only when rows exist, and only once, so a later cursor keeps the scroll.
            if (listState != null) {
                val layoutManager = traceList.layoutManager
                // Before onCreate there is no layout manager, so the saved state is kept for a
                // later cursor.
                if (layoutManager != null) {
                    layoutManager.onRestoreInstanceState(listState)
                    savedListState = null
                }
            }

            // A non-empty cursor shows only the list.
            loadingView.isVisible = false
            emptyView.isVisible = false
            traceList.isVisible = true
        } else {
            showEmpty()
        }
    }

    /**
     * A null bundle saves nothing. Without a layout manager a null state is stored, and restoring
     * it later does nothing.
     */
    override fun saveState(bundle: Bundle?) {
        if (bundle != null) {
            val layoutManager = traceList.layoutManager
            val state = layoutManager?.onSaveInstanceState()
            bundle.putParcelable(LIST_PARCELABLE_TAG, state)
        }
    }

    fun restoreListState(bundle: Bundle?) {
        // A null bundle or a missing key leaves no pending state.
        savedListState = bundle?.getParcelable(LIST_PARCELABLE_TAG)
    }

    fun showLoading() {
        traceList.isVisible = false
        emptyView.isVisible = false
        loadingView.isVisible = true
    }

    fun showEmpty() {
        traceList.isVisible = false
        loadingView.isVisible = false
        emptyView.isVisible = true
    }

    fun clearSelection() {
        adapter.reset()
    }

    /**
     * Returns true only when something was selected and both deletes ran without an exception. On
     * an exception it logs, keeps the selection and returns false.
     */
    fun deleteSelectedSessions() : Boolean {
        try {

            if (adapter.getSelectionCount() > 0) {
                val selectedIds = adapter.getSelectedIds()
                val idsList = selectedIds.toString()
                // Drop the surrounding brackets of the list's string form
                val idsBlock = idsList.substring(1, idsList.length - 1)

                var whereClause = "sessionId IN ($idsBlock)"
                // Path rows tied to the selected sessions are deleted first, then the session rows
                // matched by their _id.
                context.contentResolver.delete(TraceContentProvider.PATH_URI, whereClause, null)

                whereClause = "_id IN ($idsBlock)"
                context.contentResolver.delete(TraceContentProvider.SESSION_URI, whereClause, null)

                // Reached only after both deletes return, so a failed delete leaves the selection
                // in place.
                adapter.clearSelections()
                return true
            }

        } catch (e: Exception) {
            Logger.e(e, "Error")
        }
        return false
    }

    fun clearSelectionIfAny() : Boolean {
        // Returns whether a selection existed to clear, and does nothing when none did.
        if (selectedCount > 0) {
            adapter.clearSelections()
            return true
        }
        return false
    }

    companion object {
        private const val LIST_PARCELABLE_TAG = "LIST_PARCELABLE_TAG"
    }
}
