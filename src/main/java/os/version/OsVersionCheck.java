/*
 * Decides once, at class initialization, whether the device's OplusOS version is at least the 11.3
 * level. It reads that threshold reflectively from an OplusBuild field. Any exception is logged
 * and the result is false.
 */
package os.version;

import android.util.Log;

import com.oplus.os.OplusBuild;

public final class OsVersionCheck {

    public static final boolean isOs11_3;

    static {
        boolean atLeast11_3;
        try {
            // The field value is unboxed from Integer, so a null or non-Integer value throws and
            // is handled by the catch.
            int version11_3 = (Integer) Class.forName("com.oplus.os.OplusBuild").getField("OplusOS_11_3").get(null);
            if (OplusBuild.getOplusOSVERSION() >= version11_3) {
                atLeast11_3 = true;
            } else {
                atLeast11_3 = false;
            }
        } catch (Exception e) {
            Log.w("OplusVersionUtils", new StringBuilder("isOsVersion_11_3: ").append(e.toString()).toString());
            atLeast11_3 = false;
        }
        isOs11_3 = atLeast11_3;
    }
}
