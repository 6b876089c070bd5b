/*
 * Gson type token for CloudBaseResponse with Long data, used to read the replacement time.
 */
package app.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

class Code402LongResponseToken extends TypeToken<CloudBaseResponse<Long>> {
    public Code402LongResponseToken() {}
}
