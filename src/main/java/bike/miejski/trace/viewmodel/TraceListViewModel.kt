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
import com.d.a.f
import com.e.a.state.a_2
import com.e.a.state.e
import com.github.melnorex.archlib.BaseViewModel

/**
 * Owns the adapter. Only one of the list, loading and empty views is shown at a time.
 */
class TraceListViewModel(context: Context, traceItemClickAction: (Long) -> Unit, traceSelectionChangeAction: () -> Unit) : BaseViewModel(context) {

    private val adapter = TraceAdapter(context, traceItemClickAction, traceSelectionChangeAction)
    private var savedListState: Parcelable? = null

    val selectedCount: Int
        get() = adapter.selectionCount

    val traceList: e<TraceAdapter> = e(true, false)
    val loadingView: a_2 = a_2(true, false)
    val emptyView: a_2 = a_2(true, false)

    override fun onCreate() {
        super.onCreate()

        traceList.a(adapter)
        traceList.a(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        traceList.a(LinearLayoutManager(context))
        traceList.a(DefaultItemAnimator())
        traceList.a(true)
    }

    fun showSessions(cursor: Cursor) {
        adapter.setCursor(cursor)
        adapter.notifyDataSetChanged()

        if (adapter.itemCount > 0) {
            val listState = savedListState
            // Restored only when rows exist. savedListState is never cleared, so it is applied
            // again to each later cursor that has rows.
            if (listState != null) {
                val layoutManager = traceList.c()
                if (layoutManager != null) {
                    layoutManager.onRestoreInstanceState(listState)
                }
            }

            loadingView.b(false)
            emptyView.b(false)
            traceList.b(true)
        } else {
            showEmpty()
        }
    }

    override fun saveState(bundle: Bundle?) {
        if (bundle != null) {
            val layoutManager = traceList.c()
            val state = layoutManager?.onSaveInstanceState()
            // A null state is stored when no layout manager is set.
            bundle.putParcelable(LIST_PARCELABLE_TAG, state)
        }
    }

    fun restoreListState(bundle: Bundle?) {
        // Only kept here. showSessions applies it once rows arrive.
        savedListState = bundle?.getParcelable(LIST_PARCELABLE_TAG)
    }

    fun showLoading() {
        traceList.b(false)
        emptyView.b(false)
        loadingView.b(true)
    }

    fun showEmpty() {
        traceList.b(false)
        loadingView.b(false)
        emptyView.b(true)
    }

    fun clearSelection() {
        adapter.reset()
    }

    fun deleteSelectedSessions() : Boolean {
        try {

            if (adapter.selectionCount > 0) {
                val selectedIds = adapter.selectedIds
                val idsList = selectedIds.toString()
                // Drop the surrounding brackets of the list's string form
                val idsBlock = idsList.substring(1, idsList.length - 1)

                var whereClause = "sessionId IN ($idsBlock)"
                // Path rows are deleted by sessionId first, then session rows by _id, using the
                // same id block.
                context.contentResolver.delete(TraceContentProvider.PATH_URI, whereClause, null)

                whereClause = "_id IN ($idsBlock)"
                context.contentResolver.delete(TraceContentProvider.SESSION_URI, whereClause, null)

                // The selection is cleared only after both deletes finish. A thrown error leaves
                // it in place and returns false.
                adapter.clearSelections()
                return true
            }

        } catch (e: Exception) {
            f.a(e, "Error")
        }
        return false
    }

    /**
     * Returns whether a selection existed and was cleared.
     */
    fun clearSelectionIfAny() : Boolean {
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
