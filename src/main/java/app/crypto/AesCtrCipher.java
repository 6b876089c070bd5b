/*
 * Encrypts and decrypts strings with AES in counter mode, carrying the ciphertext as Base64. The
 * caller supplies both the key string and the nonce, and decrypt must receive the same key and
 * nonce that encrypt used.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCtrCipher {
    /**
     * Data that is empty, null, or decodes to zero bytes yields null. An empty key throws
     * CipherException, which is unchecked. The key string is converted to bytes, and the decrypted
     * bytes back to a String, with the platform default charset.
     */
    public static String decrypt(String data, String secretKey, byte[] nonce) throws Exception {
        byte[] bytes;
        if (!TextUtils.isEmpty(data)) {
            if (TextUtils.isEmpty(data)) {
                bytes = null;
            } else {
                bytes = Base64.decode(data, Base64.NO_WRAP);
            }
            if (bytes == null || bytes.length == 0) {
                return null;
            }
            if (TextUtils.isEmpty(secretKey)) {
                throw new CipherException("Secret Key is null");
            }
            Cipher cipher = Cipher.getInstance("AES/CTR/Nopadding");
            // The key must be 16, 24 or 32 bytes for AES, and CTR needs a 16-byte nonce.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getBytes(), "AES"), new IvParameterSpec(nonce));
            return new String(cipher.doFinal(bytes));
        }
        return null;
    }

    public static String encrypt(String data, String secretKey, byte[] nonce) throws Exception {
        byte[] bytes;
        if (TextUtils.isEmpty(data)) {
            bytes = null;
        } else {
            if (TextUtils.isEmpty(secretKey)) {
                throw new CipherException("Secret Key is null");
            }
            // Counter mode adds no padding, so the ciphertext is as long as the input: "hello"
            // gives 5 bytes and 8 Base64 characters.
            Cipher cipher = Cipher.getInstance("AES/CTR/Nopadding");
            // The plaintext is encoded as UTF-8, and the result is Base64 without line breaks.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey.getBytes(), "AES"), new IvParameterSpec(nonce));
            bytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static final class CipherException extends RuntimeException {
        public CipherException() {
        }

        public CipherException(String message) {
            super(message);
        }
    }
}
