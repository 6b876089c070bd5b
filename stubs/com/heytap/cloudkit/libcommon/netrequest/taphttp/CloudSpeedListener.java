// Stands in for the cloud SDK's CloudSpeedListener (com.heytap.cloudkit, vendor code): the measured transfer speeds.
package com.heytap.cloudkit.libcommon.netrequest.taphttp;

public interface CloudSpeedListener {

    void downSpeedCallback(double downSpeed, double downSpeedLimit);

    void upSpeedCallback(double upSpeed, double upSpeedLimit);
}
