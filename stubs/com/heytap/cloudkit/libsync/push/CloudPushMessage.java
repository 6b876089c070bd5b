// Stands in for the cloud SDK's CloudPushMessage (com.heytap.cloudkit, vendor code): a cloud push's content, read
// from its JSON ({"module": "cloudkit", "handleType": "SYNC"}).
package com.heytap.cloudkit.libsync.push;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudPushMessage {

    public static final String MODULE = "cloudkit";

    public enum HandleType {
        SYNC,
        FULL_SYNC,
        UNKNOWN
    }

    private final HandleType handleType;

    public CloudPushMessage(HandleType handleType) {
        this.handleType = handleType;
    }

    public HandleType getHandleType() {
        return handleType;
    }

    /** Null when the content is no cloud push. */
    public static CloudPushMessage parse(String content) {
        if (content == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            if (!MODULE.equals(json.optString("module"))) {
                return null;
            }
            HandleType type;
            try {
                type = HandleType.valueOf(json.optString("handleType"));
            } catch (IllegalArgumentException e) {
                type = HandleType.UNKNOWN;
            }
            return new CloudPushMessage(type);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "CloudPushMessage{handleType=" + handleType + '}';
    }
}
