// Stands in for the cloud SDK's CloudIStopListener (com.heytap.cloudkit, vendor code): told when a transfer is stopped.
package com.heytap.cloudkit.libsync.io.transfer.bean;

public interface CloudIStopListener {

    void onStop(int stopType, int errorCode);
}
