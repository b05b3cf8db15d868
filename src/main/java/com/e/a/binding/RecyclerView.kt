/*
 * Extension functions give binding code setters for a RecyclerView's adapter, item animator, item
 * decorations, layout manager and fixed-size flag. Each one forwards to the private RecyclerHelper
 * object, which calls the matching RecyclerView setter. Item decorations build up over repeated
 * calls. Every other setter replaces what the view held before, so the binding's latest value
 * wins. Null is passed through to the view for everything except a decoration.
 */
@file:JvmName("RecyclerViewKt")
package com.e.a.binding

import android.support.v7.widget.RecyclerView

fun RecyclerView.setRecyclerAdapter(adapter: RecyclerView.Adapter<*>?) {
    helper.setRecyclerAdapter(this, adapter)
}

fun RecyclerView.setRecyclerItemAnimator(itemAnimator: RecyclerView.ItemAnimator?) {
    helper.setRecyclerItemAnimator(this, itemAnimator)
}

fun RecyclerView.addRecyclerItemDecoration(itemDecoration: RecyclerView.ItemDecoration?) {
    helper.addRecyclerItemDecoration(this, itemDecoration)
}

fun RecyclerView.setRecyclerLayoutManager(layoutManager: RecyclerView.LayoutManager?) {
    helper.setRecyclerLayoutManager(this, layoutManager)
}

fun RecyclerView.setRecyclerFixedSize(isFixedSized: Boolean) {
    helper.setRecyclerFixedSize(this, isFixedSized)

}

private val helper = RecyclerHelper

private object RecyclerHelper {

    fun setRecyclerAdapter(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>?) {
        // Setting a new adapter replaces the previous one.
        recyclerView.adapter = adapter
    }

    fun setRecyclerItemAnimator(recyclerView: RecyclerView, animator: RecyclerView.ItemAnimator?) {
        // A null animator turns off the RecyclerView's item change animations.
        recyclerView.itemAnimator = animator
    }

    /**
     * A null decoration is ignored rather than clearing the ones already added.
     */
    fun addRecyclerItemDecoration(recyclerView: RecyclerView, itemDecoration: RecyclerView.ItemDecoration?) {
        if (itemDecoration != null) {
            // addItemDecoration appends, so each repeated call with the same decoration adds it
            // again and it is applied more than once.
            recyclerView.addItemDecoration(itemDecoration)
        }
    }

    fun setRecyclerLayoutManager(recyclerView: RecyclerView, manager: RecyclerView.LayoutManager?) {
        // A new layout manager replaces the previous one, and a RecyclerView with none lays out no
        // items.
        recyclerView.layoutManager = manager
    }

    fun setRecyclerFixedSize(recyclerView: RecyclerView, isFixedSized: Boolean) {
        // Only pass true when item changes never change the RecyclerView's own size; otherwise it
        // may not re-measure.
        recyclerView.setHasFixedSize(isFixedSized)
    }
}
