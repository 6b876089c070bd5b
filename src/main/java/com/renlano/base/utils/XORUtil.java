/*
 * Flips every UTF-8 byte of a string with an integer key using XOR and builds a new UTF-8 string
 * from the result.
 */
package com.renlano.base.utils;

import java.nio.charset.StandardCharsets;

public class XORUtil {

    public static String enOrDecrypt(String cipherText, int key) {
        byte[] cipherTextByte = cipherText.getBytes(StandardCharsets.UTF_8);
        for (int i=0; i<cipherTextByte.length; i++) {
            // The cast keeps only the low eight bits, so only the key's low byte affects the
            // output.
            cipherTextByte[i] = (byte) (cipherTextByte[i] ^ (key));
        }
        return new String((cipherTextByte), 0, cipherTextByte.length, StandardCharsets.UTF_8);
    }
}
