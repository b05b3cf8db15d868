/*
 * Extension functions let binding code set a NestedScrollView's bottom sheet state, callback and
 * peek height, or scroll it to an absolute position. Each one forwards to the private ScrollHelper
 * object through the file-level helper value. The bottom-sheet calls look the behavior up with
 * BottomSheetBehavior.from on every call, so they keep no state of their own. They work only on a
 * view that sits inside a CoordinatorLayout with that behavior.
 */
@file:JvmName("NestedScrollViewKt")
package com.e.a.binding

import android.support.design.widget.BottomSheetBehavior
import android.support.v4.widget.NestedScrollView

fun NestedScrollView.setBottomSheetState(state:Int){
  helper.setBottomSheetState(this, state)
}

fun NestedScrollView.scrollNestedTo(x: Int, y: Int){
  helper.scrollNestedTo(this, x, y)
}

fun NestedScrollView.setBottomSheetCallback(callback: BottomSheetBehavior.BottomSheetCallback?) {
  helper.setBottomSheetCallback(this, callback)
}

fun NestedScrollView.setBottomSheetPeekHeight(peekHeight: Int) {
  helper.setBottomSheetPeekHeight(this, peekHeight)
}

private val helper = ScrollHelper

private object ScrollHelper {

  /**
   * BottomSheetBehavior.from throws IllegalArgumentException unless the view is a direct child of
   * a CoordinatorLayout with a BottomSheetBehavior set.
   */
  fun setBottomSheetState(view: NestedScrollView, state: Int) {
    // The behavior is looked up again on every call and never cached here.
    val bottomSheetBehavior = BottomSheetBehavior.from(view)
    // state takes BottomSheetBehavior's STATE_ constants, such as STATE_COLLAPSED or
    // STATE_EXPANDED.
    bottomSheetBehavior.state = state
  }

  /**
   * scrollTo moves to an absolute position, not by an offset.
   */
  fun scrollNestedTo(view: NestedScrollView, x: Int, y: Int) {
    view.scrollTo(x, y)
  }

  fun setBottomSheetCallback(view: NestedScrollView, callback: BottomSheetBehavior.BottomSheetCallback?) {
    // Replaces any callback set before, so only the last one binding passes gets state changes.
    BottomSheetBehavior.from(view).setBottomSheetCallback(callback)
  }

  fun setBottomSheetPeekHeight(view: NestedScrollView, peekHeight: Int) {
    // Peek height is in pixels.
    BottomSheetBehavior.from(view).setPeekHeight(peekHeight)
  }
}
