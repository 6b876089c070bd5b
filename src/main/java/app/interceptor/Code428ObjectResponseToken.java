/*
 * Gson type token for CloudBaseResponse with Object data, used to check for code 428.
 */
package app.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

class Code428ObjectResponseToken extends TypeToken<CloudBaseResponse<Object>> {
    public Code428ObjectResponseToken() {}
}
