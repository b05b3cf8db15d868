/*
 * Base adapter backed by a mutable item list that subclasses can change. The item count is the
 * list size.
 */
package com.github.melnorex.archlib

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.SparseArray

abstract class ListRecyclerAdapter<T>(val context: Context) : RecyclerView.Adapter<BindingViewHolder>() {

    private val itemIds = SparseArray<Long>()
    protected val items: MutableList<T> = arrayListOf()

    override fun getItemCount(): Int = items.size
}
