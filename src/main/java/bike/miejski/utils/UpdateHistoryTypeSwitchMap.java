package bike.miejski.utils;

public final class UpdateHistoryTypeSwitchMap {
    /**
     * Filled by ordinal in the static block, so reordering the enum keeps labels 1 to 3 attached
     * to the same constants.
     */
    public static final int[] $SwitchMap$bike$miejski$utils$UpdateHistoryType = new int[UpdateHistoryType.values().length];

    static {
        $SwitchMap$bike$miejski$utils$UpdateHistoryType[UpdateHistoryType.ONLY_POINT.ordinal()] = 1;
        $SwitchMap$bike$miejski$utils$UpdateHistoryType[UpdateHistoryType.PATH_AND_POINT.ordinal()] = 2;
        $SwitchMap$bike$miejski$utils$UpdateHistoryType[UpdateHistoryType.POINT_PATH_POINT.ordinal()] = 3;
    }
}
