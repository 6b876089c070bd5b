/*
 * Builds synthetic successful responses that carry a JSON object, and reads the force-allow flag
 * from a request's annotation.
 */
package app.interceptor;

import android.util.Base64;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;

import app.compat.CloudHelper;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonResponseInterceptor extends PreParseInterceptor {
    public final MediaType jsonMediaType = MediaType.get("application/json; charset=UTF-8");

    public final Response buildJsonResponse(Request request, Object object) {
        String rspData = gson.toJson(object);
        // The same JSON is also put Base64-encoded in the CLOUD-KIT-OOS-DOWNLOAD header, which
        // parseResponse reads before the body.
        String oosDownload = new String(Base64.encode(rspData.getBytes(), Base64.NO_WRAP));
        ResponseBody responseBody = ResponseBody.create(jsonMediaType, rspData);
        Response.Builder responseBuilder = new Response.Builder();
        responseBuilder.body(responseBody).request(request).header("CLOUD-KIT-OOS-DOWNLOAD",
                oosDownload).protocol(Protocol.HTTP_1_1).code(200).message("");
        return responseBuilder.build();
    }

    public final boolean isForceAllow(Request request) {
        CloudForceAllow cloudForceAllow = CloudHelper.findAnnotation(request, CloudForceAllow.class);
        if (cloudForceAllow != null) {
            return cloudForceAllow.value();
        }
        // Requests without the annotation are not force-allowed.
        return false;
    }
}
