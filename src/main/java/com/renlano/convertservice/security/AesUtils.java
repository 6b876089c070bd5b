package com.renlano.convertservice.security;

import com.renlano.common.constant.Constants;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The payload cipher of the speech-to-text requests: AES-256 in GCM mode. A key is Base64 of 32
 * random bytes; a cipher text is Base64 of the 12-byte IV followed by the encrypted bytes and
 * their tag.
 */
public class AesUtils {

    private static final String AES_KEY_ALGORITHM = "AES";
    private static final String AES_GCM_TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int AES_KEY_SIZE = 256;
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH_BITS = 128;

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A fresh random key for one request, Base64.
     */
    public static String genKey() throws EncryptException {
        try {
            KeyGenerator generator = KeyGenerator.getInstance(AES_KEY_ALGORITHM);
            generator.init(AES_KEY_SIZE, RANDOM);
            return Base64.getEncoder().encodeToString(generator.generateKey().getEncoded());
        } catch (GeneralSecurityException e) {
            throw new EncryptException();
        }
    }

    public static String encrypt(final String key, final String plainText) throws EncryptException {
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(AES_GCM_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, toKey(key), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(Constants.UTF_8));
            ByteBuffer out = ByteBuffer.allocate(iv.length + encrypted.length);
            out.put(iv).put(encrypted);
            return Base64.getEncoder().encodeToString(out.array());
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new EncryptException();
        }
    }

    /**
     * The reverse of encrypt; a wrong key or a changed text fails the tag check.
     */
    public static String decrypt(final String key, final String cipherText) throws EncryptException {
        try {
            byte[] data = Base64.getDecoder().decode(cipherText);
            if (data.length <= IV_LENGTH) {
                throw new EncryptException();
            }
            Cipher cipher = Cipher.getInstance(AES_GCM_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, toKey(key), new GCMParameterSpec(TAG_LENGTH_BITS, data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, Constants.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new EncryptException();
        }
    }

    private static SecretKeySpec toKey(final String key) {
        return new SecretKeySpec(Base64.getDecoder().decode(key), AES_KEY_ALGORITHM);
    }
}
