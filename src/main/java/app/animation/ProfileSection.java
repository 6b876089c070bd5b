/*
 * Maps five section kinds to the numeric codes 0 through 4; fromValue scans values() and throws
 * IllegalArgumentException for any other code, such as 5.
 */
package app.animation;

public enum ProfileSection {
    DEX_FILES(0),
    EXTRA_DESCRIPTORS(1),
    CLASSES(2),
    METHODS(3),
    AGGREGATION_COUNT(4);

    private final long mValue;

    ProfileSection(long value) {
        mValue = value;
    }

    public long getValue() {
        return mValue;
    }

    public static ProfileSection fromValue(long value) {
        for (ProfileSection fs : ProfileSection.values()) {
            if (fs.getValue() == value) {
                return fs;
            }
        }

        throw new IllegalArgumentException("Unsupported FileSection Type " + value);
    }
}
