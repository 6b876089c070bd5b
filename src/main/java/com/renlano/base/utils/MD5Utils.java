/*
 * Produces lowercase hex MD5 digests of strings, files and content URIs. Strings are encoded as
 * UTF-8 and hashed in one pass, while files and URIs are streamed through the digest in 1024-byte
 * chunks. Each digest is turned into text by convertToHexString, two hex digits per byte, giving
 * 32 characters for MD5.
 */
package com.renlano.base.utils;

import android.annotation.SuppressLint;
import android.net.Uri;

import com.renlano.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * this is a MD5 tools tool class.
 * 
 */

@SuppressLint("UnsafeHashAlgorithmDetector")
public class MD5Utils {

    private static final String TAG = "MD5Utils";

    private static final int BYTE_BUFFER_LENGTH = 1024;

    /**
     * calcMd5
     * 
     * @param input
     *            input
     * @return calcMd5
     */
    public static String calcMd5(String input) {
        return calcMd5(input, "UTF-8");
    }

    private static String calcMd5(String input, String charset) {
        // Null input gives null rather than the digest of an empty string.
        if (input == null) {
            return null;
        }
        try {
            // A null charset falls back to UTF-8, the same encoding the public overload passes.
            if (charset == null) {
                charset = "UTF-8";
            }
            byte[] bytes = input.getBytes(charset);
            return calcMd5(bytes);
        } catch (UnsupportedEncodingException e) {
            DebugUtil.e(TAG,"calcMd5 first with an exception", e);
            return null;
        }
    }

    private static String calcMd5(byte[] bytes) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(bytes);
            byte[] byteDigest = digester.digest();
            return convertToHexString(byteDigest);
        } catch (NoSuchAlgorithmException e) {
            //指定的算法不对的话，这里怎么都会转不了。
            DebugUtil.e(TAG,"calcMd5 second with an exception", e);
            // If MD5 is unavailable the result is the decimal String.hashCode of the decoded text,
            // so it is not 32 hex characters and cannot be compared with real digests.
            return String.valueOf(new String(bytes, Charset.forName("UTF-8")).hashCode());
        }
    }

    private static String convertToHexString(byte[] byteDigest) {
        StringBuffer result = new StringBuffer("");
        for (int i = 0; i < byteDigest.length; i++) {
            // Java bytes are signed; adding 256 maps them to 0..255, e.g. -1 becomes 255 and
            // prints "ff".
            int v = byteDigest[i];
            if (v < 0) {
                v += 256;
            }
            // Values below 16 print a single hex digit, so a leading zero keeps two digits per
            // byte, e.g. 10 becomes "0a".
            if (v < 16) {
                result.append("0");
            }
            result.append(Integer.toHexString(v));
        }
        return result.toString();
    }

    /**
     * getMD5:read from file.
     * 
     * @param file
     *            file
     * @return getMD5
     */
    public static String getMD5(File file) {
        // Returns "" when the file cannot be opened, because the digest is created only after the
        // stream. If reading fails part way, "" is returned as well.
        FileInputStream inputStream = null;
        MessageDigest messageDigest = null;
        try {
            inputStream = new FileInputStream(file);
            messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[BYTE_BUFFER_LENGTH];
            int length = inputStream.read(bytes, 0, BYTE_BUFFER_LENGTH);
            // Only the bytes actually read are added, so a final short read of e.g. 300 bytes
            // hashes 300 bytes, not the whole buffer; the loop ends when read returns -1 at end of
            // stream.
            while (length > 0) {
                messageDigest.update(bytes, 0, length);
                length = inputStream.read(bytes, 0, BYTE_BUFFER_LENGTH);
            }
        } catch (Throwable th) {
            DebugUtil.e(TAG,"getMD5 from file with an exception", th);
            // Clearing the digest here is what makes the check after the finally block return ""
            // instead of a partial hash.
            messageDigest = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    DebugUtil.e(TAG,"inputStream close with an exception", e);
                }
            }
        }
        if (messageDigest != null) {
            return convertToHexString(messageDigest.digest());
        }
        return "";
    }

    /**
     * getMD5:read from uri.
     * 
     * @param uri
     *            uri
     * @return getMD5
     */
    public static String getMD5(Uri uri) {
        // Returns "" when opening throws. If the resolver returns a null stream, or reading
        // fails part way, "" is returned as well.
        InputStream inputStream = null;
        MessageDigest messageDigest = null;
        try {
            inputStream = BaseApplication.getAppContext().getContentResolver().openInputStream(uri);
            messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[BYTE_BUFFER_LENGTH];
            int length = -1;
            if (inputStream != null) {
                length = inputStream.read(bytes, 0, BYTE_BUFFER_LENGTH);
                while (length > 0) {
                    messageDigest.update(bytes, 0, length);
                    length = inputStream.read(bytes, 0, BYTE_BUFFER_LENGTH);
                }
            }
        } catch (Throwable th) {
            DebugUtil.e(TAG,"getMD5 from uri with an exception", th);
            messageDigest = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    DebugUtil.e(TAG,"inputStream uri close with an exception", e);
                }
            }
        }

        // The inputStream check separates a null stream from an empty one: a null stream leaves
        // the digest untouched and must not yield the MD5 of no data.
        if (messageDigest != null && inputStream != null) {
            return convertToHexString(messageDigest.digest());
        }
        return "";
    }

}
