package cloud.torranor;

public final class RegionSwitchMap {

    // Case indices used when switching over Region values
    public static final int[] SWITCH_MAP_REGION = new int[Region.values().length];

    static {
        SWITCH_MAP_REGION[Region.CN.ordinal()] = 1;
    }
}
