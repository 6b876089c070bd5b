// Stands in for the cloud SDK's AlbumSecondSwitchName (com.heytap.cloudkit, vendor code): the gallery's second
// switches, which the SDK keeps beside the sync switch. The recorder has none.
package com.heytap.cloudkit.libsync.cloudswitch.config;

public enum AlbumSecondSwitchName {
    ;

    public final String secondSwitchName;

    AlbumSecondSwitchName(String secondSwitchName) {
        this.secondSwitchName = secondSwitchName;
    }

    public static boolean isAlbumSecondSwitch(String name) {
        for (AlbumSecondSwitchName switchName : values()) {
            if (switchName.secondSwitchName.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
