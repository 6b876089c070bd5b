// Stands in for the cloud SDK's SwitchState (com.heytap.cloudkit, vendor code): the sync switch's states.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

public enum SwitchState {
    CLOSE(0),
    OPEN_ALL(1),
    OPEN_ONLY_WIFI(2);

    public final int state;

    SwitchState(int state) {
        this.state = state;
    }

    public static SwitchState getSwitchState(int state) {
        for (SwitchState switchState : values()) {
            if (switchState.state == state) {
                return switchState;
            }
        }
        return null;
    }
}
