/*
 * Captures CloudBaseResponse<Object> so Gson can read a response's code without fixing the data
 * type.
 */
package app.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

class ObjectResponseType extends TypeToken<CloudBaseResponse<Object>> {
    public ObjectResponseType() {
    }
}
