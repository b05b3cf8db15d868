/*
 * Describes the map legend entries. Each factory builds one fixed entry with a key, title and
 * description string ids, and two colours. The colour resources are resolved to colour ints when
 * the item is created, through the application instance. The factories can therefore only run once
 * that instance exists, and each call reads the resources again.
 */
package bike.miejski.map.model

import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import bike.miejski.MiejskiBikeApplication
import pl.melnorex.android.warsawbikepath.R

/**
 * One legend entry: what a map element is, with the dot colours it is drawn with. borderColor
 * goes to the dot border and fillColor fills it.
 */
data class LegendItem(
        val key: String,
        @StringRes val title: Int,
        @StringRes val description: Int,
        @ColorInt val borderColor: Int,
        @ColorInt val fillColor: Int) {

    /**
     * Because LegendItem is a data class, two calls of the same factory give equal items, though
     * never the same instance.
     */
    companion object {

        fun stationItem() = create("wwa_veturilo",
                R.string.legend_station_title,
                R.string.screen_poi_wwa_veturilo_description,
                R.color.legend_station_border,
                R.color.legend_station_fill)

        fun rackItem() = create("wwa_rack",
                R.string.legend_rack_title,
                R.string.screen_poi_wwa_rack_description,
                R.color.legend_rack_border,
                R.color.legend_rack_fill)

        fun repairItem() = create("wwa_ibombo",
                R.string.legend_repair_title,
                R.string.screen_poi_wwa_ibombo_description,
                R.color.legend_repair_border,
                R.color.legend_repair_fill)

        fun traceItem() = create("trace",
                R.string.legend_trace_title,
                R.string.legend_trace_description,
                R.color.legend_trace_border,
                R.color.legend_trace_fill)

        fun positionItem() = create("position",
                R.string.legend_position_title,
                R.string.legend_position_description,
                R.color.legend_position_border,
                R.color.legend_position_fill)

        // Colours are resolved through the application instance, as the item binder does for
        // the strings.
        private fun create(key: String, @StringRes title: Int, @StringRes description: Int,
                           @ColorRes border: Int, @ColorRes fill: Int): LegendItem {
            // The factories take @ColorRes ids, but the constructor wants @ColorInt values.
            // ContextCompat.getColor bridges the two, so border and fill reach the item already
            // resolved, while title and description stay as resource ids.
            val app = MiejskiBikeApplication.getInstance()
            return LegendItem(key, title, description,
                    ContextCompat.getColor(app, border),
                    ContextCompat.getColor(app, fill))
        }
    }
}
