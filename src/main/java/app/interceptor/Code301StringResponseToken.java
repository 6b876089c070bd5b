/*
 * Gson type token for CloudBaseResponse with String data, used to read the announced host.
 */
package app.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

class Code301StringResponseToken extends TypeToken<CloudBaseResponse<String>> {
    public Code301StringResponseToken() {}
}
