/*
 * Builds a hex string that identifies the signing certificates of the platform package, for
 * comparing signatures later. The constructor does the lookup unless its type argument is 1, in
 * which case only the cache and context are set and mSignature stays null. A failed lookup or
 * absent signing info yields an empty string.
 */
package app.shield;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.util.Log;
import android.util.LruCache;

import java.util.Arrays;

import shieldutils.ShieldConfig;
import shieldutils.ShieldUtils;

public final class SignatureHasher {
    /**
     * A 40-entry cache; the constructor only creates it.
     */
    public LruCache signatureCache;
    public Context mContext;
    public String mSignature;

    public SignatureHasher(Context context, int type) throws PackageManager.NameNotFoundException {
        if (type != 1) {
            this.signatureCache = new LruCache<>(40);
            this.mContext = context;
            PackageManager packageManager = context.getPackageManager();
            SigningInfo signingInfo = null;
            PackageInfo pkg;
            try {
                // Signing certificates of the platform package
                pkg = packageManager.getPackageInfo("android", 134217728);
            } catch (PackageManager.NameNotFoundException ne) {
                ne.printStackTrace();
                pkg = null;
            }
            if (pkg != null) {
                signingInfo = pkg.signingInfo;
            }
            String signature;
            if (signingInfo == null) {
                signature = "";
            } else {
                Signature[] signatures = signingInfo.getApkContentsSigners();
                // A single signer is converted directly to hex.
                if (signatures.length == 1) {
                    signature = ShieldUtils.toHexString(signatures[0].toByteArray());
                } else if (signingInfo.hasMultipleSigners()) {
                    // With several signers each is hex-encoded, sorted and joined with ":", so the
                    // result does not depend on signer order; for example, hex values "b1" and
                    // "a2" give "a2:b1".
                    if (ShieldConfig.debug) {
                        Log.i("AppPlatform.Shield", "has multiple signers");
                    }
                    int count = signatures.length;
                    String[] arr = new String[count];
                    for (int i = 0; i < signatures.length; i++) {
                        arr[i] = ShieldUtils.toHexString(signatures[i].toByteArray());
                    }
                    Arrays.sort(arr);
                    StringBuilder result = new StringBuilder();
                    for (int i2 = 0; i2 < count; i2++) {
                        if (i2 != count - 1) {
                            result.append(arr[i2]);
                            result.append(":");
                        } else {
                            result.append(arr[i2]);
                        }
                    }
                    signature = result.toString();
                } else {
                    // Any other case uses only the first signer.
                    signature = ShieldUtils.toHexString(signatures[0].toByteArray());
                }
            }
            this.mSignature = signature;
            return;
        }
        this.signatureCache = new LruCache<>(40);
        this.mContext = context;
    }
}
