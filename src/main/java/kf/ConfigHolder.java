package kf;

/**
 * The system property keys and class name that the device info reads the ROM id, OEM info and
 * product with. They are blanked in this source and stay so.
 */
public final class ConfigHolder {
    public static final String romKey = "";
    public static final String androidKey = "";
    public static final String oplusKey = "";

    private ConfigHolder() {
    }
}
