// Stands in for the vendor network SDK's speed listener (com.heytap.common.iinterface.SpeedListener):
// the measured upload and download speeds, each with its factor, handed to the registered listener.
package com.heytap.common.iinterface;

public interface SpeedListener {
    void upSpeedCallback(double upSpeed, double factor);

    void downSpeedCallback(double downSpeed, double factor);
}
