/*
 * Encrypts text with an RSA public key and decrypts it with the matching private key, using OAEP
 * padding and Base64 text on both sides. Each entry point builds a key from Base64 DER bytes,
 * initialises one Cipher and hands it to rsaSplitCodec. That method feeds the data through in
 * fixed-size blocks and joins the outputs, so text longer than one RSA block can pass. The Base64
 * that publicEncrypt returns is the form privateDecrypt expects.
 */
package com.renlano.convertservice.security;

import com.renlano.common.constant.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RSAUtils {

    private static final String RSA_NONE_OAEPPADDING_TRANSFORMATION = "RSA/NONE/OAEPPadding";
    private static final String RSA_KEY_ALGORITHM = "RSA";
    private static final String PUBLIC_KEY = "RSAPublicKey";
    private static final String PRIVATE_KEY = "RSAPrivateKey";
    /**
     * Both block sizes in rsaSplitCodec come from this, so keys must be 2048-bit.
     */
    private static final int RSA_KEY_SIZE = 2048;
    private static final int NUM_8 = 8;

    public static String privateDecrypt(final String encryptString, final String keyString) throws Exception {
        // keyString is the Base64 of a PKCS#8 private key. The basic decoder rejects line breaks
        // and PEM header lines, so these must be stripped first.
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(Base64.getDecoder().decode(keyString));
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        Cipher cipher = Cipher.getInstance(RSA_NONE_OAEPPADDING_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] data = rsaSplitCodec(cipher, Cipher.DECRYPT_MODE, encryptString);
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String publicEncrypt(final String dataStr, final String publicKey) throws Exception {
        // publicKey is the Base64 of an X.509 SubjectPublicKeyInfo structure.
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64.getDecoder()
                .decode((publicKey.getBytes(Constants.UTF_8))));
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_KEY_ALGORITHM);
        PublicKey targetKey = keyFactory.generatePublic(x509EncodedKeySpec);
        Cipher cipher = Cipher.getInstance(RSA_NONE_OAEPPADDING_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, targetKey);
        byte[] result = rsaSplitCodec(cipher, Cipher.ENCRYPT_MODE, dataStr);
        return Base64.getEncoder().encodeToString(result);
    }

    /**
     * Runs the cipher block by block: decryption reads whole key-size blocks,
     * encryption reads key-size minus 42 bytes (OAEP with SHA-1 overhead) per block.
     */
    private static byte[] rsaSplitCodec(final Cipher cipher, final int opmode, final String datas) throws Exception {
        int maxBlock = 0;
        byte[] buff;
        if (opmode == Cipher.DECRYPT_MODE) {
            // 2048 / 8 = 256, so each ciphertext block is one whole key length; e.g. 768 decoded
            // bytes make three blocks.
            maxBlock = (RSA_KEY_SIZE / NUM_8);
            buff = Base64.getDecoder().decode(datas);
        } else {
            // 256 - 2 * 20 - 2 = 214 plaintext bytes per block (OAEP with SHA-1); e.g. 600 bytes
            // go in as 214 + 214 + 172 and come out as three 256-byte blocks.
            maxBlock = (RSA_KEY_SIZE / NUM_8 - 2 * 20 - 2);
            buff = datas.getBytes(Constants.UTF_8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffRead = null;
        InputStream in = new ByteArrayInputStream(buff);
        buffRead = new byte[maxBlock];
        int readSize = 0;
        // Each read returns up to maxBlock bytes, so only the last chunk can be short. Empty input
        // ends at once and gives an empty result.
        while ((readSize = in.read(buffRead)) != -1) {
            byte[] streamCursor;
            if (maxBlock == readSize) {
                streamCursor = buffRead;
            } else {
                // doFinal takes the whole array, so a short final chunk is copied to an exact-size
                // array rather than passing the stale bytes left in buffRead by the previous
                // block.
                streamCursor = new byte[readSize];
                System.arraycopy(buffRead, 0, streamCursor, 0, readSize);
            }
            // doFinal resets the cipher to its initialised state, which lets the same Cipher
            // process every block in turn.
            byte[] doFinal = cipher.doFinal(streamCursor);
            out.write(doFinal);
        }
        return out.toByteArray();
    }
}
