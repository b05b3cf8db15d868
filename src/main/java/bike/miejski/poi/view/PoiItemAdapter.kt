/*
 * Shows a list of PoiSimple rows in a RecyclerView, each row a data-bound view that owns its own
 * PoiItemBinder. The binder is driven through lifecycle calls in a fixed order: onCreate when the
 * holder is made, bind for each item, onStart and onStop as the row attaches to and detaches from
 * the window, and onDestroy when the holder is recycled. updateItems swaps in a new list and uses
 * DiffUtil to emit precise change notifications instead of a full refresh.
 */
package bike.miejski.poi.view

import android.content.Context
import android.support.v7.util.DiffUtil
import android.view.LayoutInflater
import android.view.ViewGroup
import bike.miejski.databinding.ViewPoiItemBinding
import bike.miejski.poi.model.PoiSimple
import com.github.melnorex.archlib.BindingViewHolder
import com.github.melnorex.archlib.ListRecyclerAdapter

class PoiItemAdapter(context: Context, private val selectAction: (PoiSimple) -> Unit) : ListRecyclerAdapter<PoiSimple>(context) {

    /**
     * Each holder gets one binder, created here and reused; later rebinds only hand it a different
     * item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val binding = ViewPoiItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.binder = PoiItemBinder(context, selectAction)
        binding.binder?.onCreate()
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // Positions past the end of the list are skipped, and the row keeps whatever it last
        // showed.
        if (position < items.size) {
            val binding = holder.binding
            if (binding is ViewPoiItemBinding) {
                binding.binder?.bind(items[position])
                // Applies the binding at once instead of on the next frame, so a reused row does
                // not briefly show its previous item.
                binding.executePendingBindings()
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BindingViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder?.apply {
            (binding as? ViewPoiItemBinding)?.binder?.onStart()
        }
    }

    /**
     * The binder stops before the base handling runs, the reverse of the order in
     * onViewAttachedToWindow.
     */
    override fun onViewDetachedFromWindow(holder: BindingViewHolder) {
        holder?.apply {
            (binding as? ViewPoiItemBinding)?.binder?.onStop()
        }
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: BindingViewHolder) {
        holder?.apply {
            (binding as? ViewPoiItemBinding)?.binder?.onDestroy()
        }
        super.onViewRecycled(holder)
    }

    /**
     * The callback's old list is the live items list, so the diff must be calculated before it is
     * cleared; swapping the two steps would compare the new list with itself and report no
     * changes.
     */
    fun updateItems(newItems: List<PoiSimple>) {
        val diffCallback = PoiDiffCallback(newItems, items)
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffCallback)
        items.clear()
        items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * The constructor takes the new list first and the old list second.
     */
    private class PoiDiffCallback(private val newList: List<PoiSimple>,
                                  private val oldList: List<PoiSimple>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Rows match by id. Contents compare the whole item, so a change in name, icon, address
         * or distance rebinds the row.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].id == newList[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }
}
