/*
 * Holds a default mode of zero; its static block decodes a Base64 string as UTF-8 when the class
 * loads.
 */
package app.config;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class AppConstants {
    public static final int DEFAULT_MODE = 0;

    static {
        // The decoded value is not kept.
        new String(Base64.decode("Y29tLm5lYXJtZS5zdGF0aXN0aWNzLnJvbQ==", 0), StandardCharsets.UTF_8);
    }
}
