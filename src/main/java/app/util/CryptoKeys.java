/*
 * Creates a random 256-bit AES key and a random 16-byte IV once, when the class is first
 * initialized, and exposes both as static constants, so each process start gets new values.
 */
package app.util;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

public final class CryptoKeys {
  public static final Charset utf8Charset = Charset.forName("UTF-8");
  public static final byte[] aesKey;
  public static final byte[] iv;

  static {
    byte[] encoded = null;

    try {
      KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
      keyGenerator.init(256);
      encoded = keyGenerator.generateKey().getEncoded();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    // Stays null if AES is unavailable, because the exception above is only printed.
    aesKey = encoded;
    byte[] ivBytes = new byte[16];
    new SecureRandom().nextBytes(ivBytes);
    iv = ivBytes;
  }
}
