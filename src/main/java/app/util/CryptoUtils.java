package app.util;

import android.text.TextUtils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import app.cloud.CloudKitLog;
import pelrevex.AcrossProcSpManager;

/**
 * The request envelope's key mixing: the AES key and IV of a request are sealed with the server's
 * RSA public key, which the server hands out in a 222 answer (Code222Interceptor stores it).
 */
public final class CryptoUtils {
    /**
     * Cleared under the class lock when a new key is stored, so the next getHexKey reads it again.
     */
    public static volatile boolean rsaKeyCached = false;
    private static String hexKey = "";

    public static synchronized String getHexKey() {
        if (!rsaKeyCached) {
            String stored = AcrossProcSpManager.InstanceHolder.instance.getString("cloudkit_key_rsa_public_k");
            hexKey = stored == null ? "" : stored;
            rsaKeyCached = !TextUtils.isEmpty(hexKey);
        }
        return hexKey;
    }

    /**
     * RSA-encrypts data with the X.509 public key; without a key, or when sealing fails, the result
     * is empty and the server answers 222 with its key.
     */
    public static byte[] mixKey(byte[] data, byte[] publicKey) {
        if (data == null || publicKey == null || publicKey.length == 0) {
            return new byte[0];
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            CloudKitLog.error("CloudRsaUtils", "mixKey fail " + e.getMessage());
            return new byte[0];
        }
    }
}
