package bike.miejski.trace.viewmodel;

import bike.miejski.map.model.Mode;

public final class ModeSwitchMap {
    /**
     * Indexed by Mode ordinal; STATS maps to label 1, NONE to 2, and every other mode stays 0.
     */
    public static final int[] $SwitchMap$bike$miejski$map$model$Mode = new int[Mode.values().length];

    static {
        $SwitchMap$bike$miejski$map$model$Mode[Mode.STATS.ordinal()] = 1;
        $SwitchMap$bike$miejski$map$model$Mode[Mode.NONE.ordinal()] = 2;
    }
}
