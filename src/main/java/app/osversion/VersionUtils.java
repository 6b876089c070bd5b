/*
 * Reports whether the platform OS version number is at least 22, logging any error thrown while
 * reading it and treating that error as unsupported.
 */
package app.osversion;

import com.oplus.os.OplusBuild;
import logging.Logger2;

public final class VersionUtils {

    public static synchronized boolean isOplusOsVersionSupported() {
        try {
            return OplusBuild.getOplusOSVERSION() >= 22;
        } catch (Throwable e) {
            Logger2.log("VersionUtils", "Get OsVersion Exception : " + e.toString());
        }
        return false;
    }
}
