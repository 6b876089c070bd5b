/*
 * object2Base64Str serializes with Java serialization into a byte buffer and Base64-encodes the
 * bytes; base64Str2Object reverses both steps. Both return null for null input, for an empty
 * string when decoding, and for any failure, which is also logged. A null result therefore does
 * not tell missing input apart from a failure.
 */
package com.renlano.base.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a serializable object into a Base64 string and back, for storing it in preferences.
 */
public class Base64Util {
    private static final String TAG = "Base64Util";

    public static String object2Base64Str(Object object) {
        if (object == null) {
            return null;
        }
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
            // flush pushes the stream's buffered bytes into the array before toByteArray reads it.
            out.flush();
            // DEFAULT breaks the output into lines; decoding with DEFAULT accepts those line
            // breaks.
            return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            DebugUtil.e(TAG, "object2Base64Str error", e);
            return null;
        }
    }

    public static Object base64Str2Object(String base64Str) {
        if (base64Str == null || base64Str.isEmpty()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(base64Str, Base64.DEFAULT)))) {
            // Any exception, such as malformed Base64 or an unknown class, is caught and gives
            // null.
            return in.readObject();
        } catch (Exception e) {
            DebugUtil.e(TAG, "base64Str2Object error", e);
            return null;
        }
    }
}
