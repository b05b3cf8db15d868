/*
 * Shows legend entries in a RecyclerView, giving each row its own LegendItemBinder that is bound
 * to the item at its position. setItems diffs the new list against the held items before swapping
 * them, so the adapter gets precise change notifications rather than a full refresh.
 */
package bike.miejski.map.view

import android.content.Context
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import bike.miejski.databinding.ViewLegendItemBinding
import bike.miejski.map.model.LegendItem
import com.github.melnorex.archlib.BindingViewHolder
import com.github.melnorex.archlib.ListRecyclerAdapter

class PoiLegendAdapter(context: Context) : ListRecyclerAdapter<LegendItem>(context) {

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        bindLegendHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        return createLegendHolder(parent, viewType)
    }

    /**
     * The binder is created and its onCreate run before the holder is returned, so a binder is
     * already attached when the row is first bound.
     */
    fun createLegendHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val binding = ViewLegendItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.binder = LegendItemBinder(context)
        binding.binder?.onCreate()
        return BindingViewHolder(binding)
    }

    /**
     * Out-of-range positions and holders with another binding type are skipped;
     * executePendingBindings applies values now rather than on the next frame, so a recycled row
     * does not briefly show stale data.
     */
    fun bindLegendHolder(holder: BindingViewHolder, position: Int) {
        if (position < items.size) {
            (holder.binding as? ViewLegendItemBinding)?.let {
                it.binder?.bind(items[position])
                it.executePendingBindings()
            }
        }
    }

    fun setItems(list: List<LegendItem>) {
        // The diff is calculated before items is cleared, since the callback was given items as
        // the old list; updates are dispatched only after the new contents are in place.
        val diffCallback = bike.miejski.map.view.PoiLegendAdapter.DiffCallback(list, items)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        items.clear()
        items.addAll(list)
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Keys decide identity and descriptions decide content, so a kept key with a new description
     * counts as a change.
     */
    private class DiffCallback(private val newData: List<LegendItem>,
                               private val oldData: List<LegendItem>) : DiffUtil.Callback() {
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldData[oldItemPosition].description == newData[newItemPosition].description
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldData[oldItemPosition].key == newData[newItemPosition].key
        }

        override fun getNewListSize(): Int = newData.size

        override fun getOldListSize(): Int = oldData.size

    }
}
