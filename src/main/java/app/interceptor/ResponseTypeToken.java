/*
 * Captures the generic type CloudBaseResponse<Object> so Gson can parse response bodies into it.
 */
package app.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

class ResponseTypeToken extends TypeToken<CloudBaseResponse<Object>> {
}
