/*
 * Base adapter that takes its item count from an optional cursor and tracks selected rows as pairs
 * of position and id. Selecting or deselecting a row redraws only that row. reset drops every
 * selection, closes the cursor if it is open and redraws all rows.
 */
package com.github.melnorex.archlib

import android.content.Context
import android.database.Cursor
import android.support.annotation.IntRange
import android.support.v7.widget.RecyclerView
import android.util.SparseArray

abstract class CursorRecyclerAdapter(val context: Context) : RecyclerView.Adapter<BindingViewHolder>() {

    var cursor: Cursor? = null
    /**
     * Keyed by adapter position. Selecting a position that is already there replaces its id.
     */
    private val selections = SparseArray<Long>()

    fun deselectItem(@IntRange(from = 0) position: Int) {
        selections.remove(position)
        notifyItemChanged(position)
    }

    fun selectItem(@IntRange(from = 0) position: Int, @IntRange(from = 0) id: Long) {
        selections.put(position, id)
        notifyItemChanged(position)
    }

    fun getCursorCount(): Int = cursor?.count ?: 0

    fun isSelected(@IntRange(from = 0) position: Int) = selections.get(position) != null

    /**
     * Returns false both when there is no cursor and when the cursor is closed.
     */
    fun isCursorValid() = cursor?.isClosed == false

    fun closeCursor() {
        cursor?.close()
    }

    fun reset() {
        clearSelections()
        if (isCursorValid()) closeCursor()
        notifyDataSetChanged()
    }

    fun clearSelections() {
        // Removes the first key until none are left, so each selected row gets its own change
        // notice.
        while (selections.size() > 0) deselectItem(selections.keyAt(0))
    }

    @IntRange(from = 0)
    fun getSelectionCount(): Int = selections.size()

    override fun getItemCount(): Int = if (isCursorValid()) getCursorCount() else 0

    /**
     * Ids come out in ascending position order. An empty selection gives an empty list, because
     * 0..-1 has no elements.
     */
    fun getSelectedIds(): MutableList<Long> {
        return ArrayList<Long>(selections.size()).apply {
            val lastIndex = selections.size() - 1
            (0..lastIndex).mapTo(this) { index ->
                val position = selections.keyAt(index)
                selections.get(position)
            }
        }
    }
}
