/*
 * Holds the legend list's recycler state and fills it from legend items. onCreate wires the
 * adapter, a vertical linear layout with dividers and item animation, and starts the list hidden;
 * setItems then passes the items to the adapter and toggles visibility.
 */
package bike.miejski.map.view

import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import bike.miejski.map.model.LegendItem
import com.e.a.state.RecyclerState
import com.github.melnorex.archlib.AbstractBinder

class LegendBinder(context: Context) : AbstractBinder(context) {

    val recycler = RecyclerState<PoiLegendAdapter>(true, true)
    private val adapter = PoiLegendAdapter(context)

    override fun onCreate() {
        super.onCreate()
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        recycler.isFixedSize = false
        recycler.isVisible = false
    }

    fun setItems(items: List<LegendItem>) {
        // The safe call skips the items whenever the recycler state holds no adapter; onCreate is
        // what assigns one.
        recycler.adapter?.setItems(items)
        // The list shows only while it has at least one item; an empty list hides it
        // again.
        recycler.isVisible = items.isNotEmpty()
    }

}
