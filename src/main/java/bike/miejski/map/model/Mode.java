/*
 * Four constants, which PaperParcelMapMode writes through an enum adapter.
 */
package bike.miejski.map.model;

public enum Mode {
    LEGEND, POI, STATS, NONE
}
