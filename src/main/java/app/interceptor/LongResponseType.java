/*
 * Captures CloudBaseResponse<Long> so Gson can parse the data field as Long.
 */
package app.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

class LongResponseType extends TypeToken<CloudBaseResponse<Long>> {
    public LongResponseType() {
    }
}
