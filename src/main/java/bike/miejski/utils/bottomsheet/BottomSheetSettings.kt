/*
 * Observable bottom sheet look: each setter stores alpha, expansion or a colour, then notifies
 * listeners under that property's id.
 */
package bike.miejski.utils.bottomsheet

import com.e.a.state.ClickBase

// Property change ids are the app's data binding ids
class BottomSheetSettings(enabled: Boolean = false, visible: Boolean = false) : ClickBase(enabled, visible) {

  var alpha: Float = 0f
    set(value) {
      field = value
      notifyPropertyChanged(2)
    }

  var isExpanded: Boolean = true
    set(value) {
      field = value
      notifyPropertyChanged(18)
    }

  /**
   * Packed ARGB; toInt keeps the bits of the over-range Long literal.
   */
  var borderColor: Int = 0xff000000.toInt()
    set(value) {
      field = value
      notifyPropertyChanged(7)
    }

  var fillColor: Int = 0xffffffff.toInt()
    set(value) {
      field = value
      notifyPropertyChanged(17)

    }
}
