/*
 * Holds one key/value pair; setKey stores an empty string when it is given a null or empty key.
 */
package app.cynenix;

import android.text.TextUtils;

public final class CloudKeyValue {

    public String key;

    public String value;

    public final void setKey(String newKey) {
        if (TextUtils.isEmpty(newKey)) {
            key = "";
            return;
        }
        key = newKey;
    }
}
