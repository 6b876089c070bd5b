/*
 * Builds, once at class load, the system property key for a region setting from a fixed prefix,
 * four bytes of InsetsUtil.prefixBytes decoded as UTF-8, and a fixed suffix.
 */
package app.feedback.ui;

import java.nio.charset.StandardCharsets;

import util.StringBuilders;
public final class RegionPropertyKeys {
    public static final String REGION_PROPERTY;

    static {
        // system property key: "persist.sys." + prefix bytes + ".region"
        StringBuilder builder = StringBuilders.newBuilder("persist.sys.");
        // prefixBytes must hold at least four bytes, or class initialisation fails.
        byte[] bArr = InsetsUtil.prefixBytes;
        builder.append(new String(new byte[]{bArr[0], bArr[1], bArr[2], bArr[3]}, StandardCharsets.UTF_8));
        builder.append(".region");
        REGION_PROPERTY = builder.toString();
        new String(new byte[]{InsetsUtil.otherBytes[0], InsetsUtil.otherBytes[1], InsetsUtil.otherBytes[2], InsetsUtil.otherBytes[3], InsetsUtil.otherBytes[4], InsetsUtil.otherBytes[5], InsetsUtil.otherBytes[6]}, StandardCharsets.UTF_8);
    }
}
