/*
 * Turns a hex string back into text: hexTobytes parses it to bytes, decrypt undoes a chained XOR
 * over them in place, and getString runs both, then decodes the bytes as text, returning an empty
 * string when any step fails. turnToV2 is a separate character substitution.
 */
package com.renlano.convertservice.okhttphelper;

import util.StringBuilders;

import com.renlano.common.constant.Constants;

public class SignatureKeyUtils {

    private static final String TAG = "SignatureKeyUtils";
    private static final int NUM_2 = 2;
    private static final int NUM_16 = 16;

    /**
     * Undoes the chained XOR: every byte is XORed with its predecessor, the first one with a fixed key.
     */
    public static byte[] decrypt(byte[] data) {
        byte x = 0x12;
        if (data == null) {
            return null;
        }
        // Runs from the end so each byte is XORed with its still-encrypted predecessor; e.g. bytes
        // 0x13, 0x20 become 0x01, 0x33. The array passed in is changed and returned.
        for (int i = data.length - 1; i > 0; i--) {
            data[i] = (byte) (data[i] ^ data[i - 1]);

        }
        data[0] = (byte) (data[0] ^ x);
        return data;
    }

    public static String getString(String result) {
        String returnValue = "";
        try {
            byte[] encrypted = hexTobytes(result);
            byte[] selSecret = decrypt(encrypted);
            if (selSecret == null) {
                return returnValue;
            }
            returnValue = new String(selSecret, Constants.UTF_8);
        } catch (Exception e) {
            StringBuilders.logException("hexTobytes: ", e, TAG);
        }
        return returnValue;
    }

    public static byte[] hexTobytes(String hex) {
        byte[] buff;
        try {
            if (hex.length() < 1) {
                return null;
            } else {
                buff = new byte[hex.length() / 2];
                int j = 0;
                // Two hex digits per byte, e.g. "0aff" gives 10 and -1. An odd length or a non-hex
                // digit throws inside the loop, so the catch logs it and returns null.
                for (int i = 0; i < hex.length(); i += NUM_2) {
                    buff[j] = (byte) Integer.parseInt(hex.substring(i, i + NUM_2), NUM_16);
                    j++;
                }
            }
        } catch (Exception e) {
            StringBuilders.logException("hexTobytes: ", e, TAG);
            return null;
        }
        return buff;
    }

    public static String turnToV2(String oldKey) {
        // Replaces every '1', not only the first; a null key throws.
        return oldKey.replace("1","2");
    }
}
