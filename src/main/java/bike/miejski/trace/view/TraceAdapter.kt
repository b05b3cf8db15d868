/*
 * Adapts a cursor of sessions into list rows, one TraceItemViewModel per row, and tracks which
 * rows are selected through the selection methods it inherits. Each row's view model follows its
 * holder: onCreate when the holder is created, onStart on attach, bind for each position, onStop
 * on detach and onDestroy on recycle. A row's tap or long press comes back through onAction. A
 * long press always toggles selection. A tap toggles while any row is selected and otherwise hands
 * the session id to itemClickAction. Every toggle ends with selectionChangeAction.
 */
package bike.miejski.trace.view

import android.content.Context
import android.databinding.DataBindingUtil
import android.view.LayoutInflater
import android.view.ViewGroup
import bike.miejski.databinding.TraceItemBinding
import bike.miejski.trace.model.Session
import bike.miejski.trace.viewmodel.TraceItemViewModel
import com.github.melnorex.archlib.BindingViewHolder
import com.github.melnorex.archlib.CursorRecyclerAdapter
import pl.melnorex.android.warsawbikepath.R

class TraceAdapter(context: Context, private val itemClickAction: (Long) -> Unit, private val selectionChangeAction: () -> Unit) : CursorRecyclerAdapter(context) {

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: BindingViewHolder) {
        attachHolder(holder)
    }

    override fun onViewDetachedFromWindow(holder: BindingViewHolder) {
        detachHolder(holder)
    }

    override fun onViewRecycled(holder: BindingViewHolder) {
        recycleHolder(holder)
    }

    private fun handleItemClick(position: Int, sessionId: Long) {
        // A non-zero selection count means selection mode, so a plain tap extends or shrinks the
        // selection instead of opening the session.
        if (getSelectionCount() > 0) {
            toggleSelection(position, sessionId)
        } else {
            itemClickAction.invoke(sessionId)
        }
    }

    private fun toggleSelection(position: Int, sessionId: Long) {
        if (isSelected(position)) {
            deselectItem(position)
        } else {
            selectItem(position, sessionId)
        }
        // Called after both select and deselect, so the owner can refresh anything that depends on
        // the selection count.
        selectionChangeAction.invoke()
    }

    fun createHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val itemBinding = DataBindingUtil.inflate<TraceItemBinding>(layoutInflater, R.layout.view_trace_item, parent, false)
        val holder = BindingViewHolder(itemBinding)

        // A selection action toggles the item, a plain action opens it unless a selection is in progress
        val onAction = { isSelection: Boolean, sessionId: Long -> if (isSelection) toggleSelection(holder.adapterPosition, sessionId) else handleItemClick(holder.adapterPosition, sessionId) }
        itemBinding.viewModel = TraceItemViewModel(context, onAction)
        itemBinding.viewModel?.onCreate()

        return holder
    }

    fun attachHolder(holder: BindingViewHolder) {
        // The base attach runs before onStart, and detach below runs onStop before the base call,
        // so the two steps mirror each other.
        super.onViewAttachedToWindow(holder)
        val binding = holder?.binding
        if (binding is TraceItemBinding) {
            binding.viewModel?.onStart()
        }
    }

    fun bindHolder(holder: BindingViewHolder, position: Int) {
        // With no cursor yet the holder stays unbound.
        val cursor = cursor ?: return

        val binding = holder.binding
        if (binding is TraceItemBinding) {
            // The cursor must be moved to the row before the factory reads it. If the row yields
            // no session, the holder keeps whatever it showed before.
            cursor.moveToPosition(position)
            val session = Session.factory.fromCursor(cursor) ?: return
            // The selection flag is passed on each bind, so a recycled holder takes the colours of
            // its new position.
            binding.viewModel?.bind(session, isSelected(position))
            // Applies the new values now rather than on the next frame, so a reused row does not
            // briefly show the old session.
            binding.executePendingBindings()
        }
    }

    fun detachHolder(holder: BindingViewHolder) {
        val binding = holder?.binding
        if (binding is TraceItemBinding) {
            binding.viewModel?.onStop()
        }
        super.onViewDetachedFromWindow(holder)
    }

    fun recycleHolder(holder: BindingViewHolder) {
        val binding = holder?.binding
        if (binding is TraceItemBinding) {
            binding.viewModel?.onDestroy()
        }
        super.onViewRecycled(holder)
    }
}
