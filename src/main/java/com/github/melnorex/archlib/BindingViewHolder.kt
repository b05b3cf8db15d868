/*
 * Holds a data binding and uses its root view as the holder's item view.
 */
package com.github.melnorex.archlib

import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView

class BindingViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
