/*
 * What recordPoint changed: buffer only, segment saved, or segment saved sharing its point.
 */
package bike.miejski.utils;

public enum UpdateHistoryType {
    ONLY_POINT, PATH_AND_POINT, POINT_PATH_POINT
}
