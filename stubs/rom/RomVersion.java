// Stand-in for the vendor ROM's version check: this host is not the vendor ROM.
package rom;

public final class RomVersion {
    public static final int ROM_CODE = 0;

    private RomVersion() {
    }

    public static boolean isOplusRom() {
        return false;
    }
}
