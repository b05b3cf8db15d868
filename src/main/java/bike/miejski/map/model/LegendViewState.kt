package bike.miejski.map.model

/**
 * The legend entries in display order.
 */
class LegendViewState(val items: Array<LegendItem>)
