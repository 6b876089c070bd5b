package route;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORoute;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORouteData;
import com.heytap.cloudkit.libcommon.netrequest.bean.GetRouteAndSliceRuleRequest;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import app.cloud.CloudKitLog;
import app.compat.CloudHelper;
import retrofit2.Response;

/**
 * Keeps the user's file-transfer route (the IO hosts and the OOS payload and key sent with each transfer) and
 * the magic token the server hands out, and refreshes route and slice rule from the server when asked.
 */
public final class CloudIORouteController {
    private static final String TAG = "CloudIORouteController";

    /** The magic token from the server's last answer that carried one. */
    public static volatile String sMgc = "";
    public static volatile CloudIORoute cloudUserRoute;
    /** The route callback the IO manager sets at init. */
    public static volatile Object channel;

    private CloudIORouteController() {
    }

    public static String getToken() {
        return sMgc == null ? "" : sMgc;
    }

    public static String magicHeader() {
        return getToken();
    }

    public static String getOosPayload() {
        CloudIORoute route = cloudUserRoute;
        return route == null || route.getPayloadData() == null ? "" : route.getPayloadData();
    }

    public static String oosPayloadHeader() {
        return getOosPayload();
    }

    public static String getOosDek() {
        CloudIORoute route = cloudUserRoute;
        return route == null || route.getPayloadDek() == null ? "" : route.getPayloadDek();
    }

    public static String oosDekHeader() {
        return getOosDek();
    }

    public static synchronized void saveUserRoute(CloudIORoute route, String from) {
        CloudKitLog.info(TAG, "saveUserRoute from:" + from);
        cloudUserRoute = route;
    }

    /**
     * Asks the server for the module's route and slice rule and keeps what comes back. Any failure comes back
     * as a response whose code is not 200.
     */
    public static synchronized CloudBaseResponse<CloudIORouteData> refreshUserRoute(String module, CloudDataType dataType) {
        CloudBaseResponse<CloudIORouteData> result = new CloudBaseResponse<>();
        if (TextUtils.isEmpty(module) || dataType == null) {
            result.code = -1;
            result.errmsg = "refreshUserRoute module or dataType is empty";
            return result;
        }
        try {
            CloudCommonService service = (CloudCommonService) CloudHelper.getService(CloudCommonService.class);
            Response<CloudBaseResponse<CloudIORouteData>> response =
                    service.getRouteAndSliceRule(module, dataType.getType(), new GetRouteAndSliceRuleRequest()).execute();
            if (response.body() == null) {
                result.code = response.code();
                result.errmsg = "refreshUserRoute http code " + response.code();
                return result;
            }
            result = response.body();
            if (result.code == 200 && result.data != null) {
                if (result.data.userRoute != null) {
                    saveUserRoute(result.data.userRoute, "refresh");
                }
                if (result.data.sliceRule != null) {
                    CloudSliceRuleController.saveSliceRule(result.data.sliceRule);
                }
            }
        } catch (Exception e) {
            CloudKitLog.error(TAG, "refreshUserRoute error " + e.getMessage());
            result.code = -1;
            result.errmsg = "refreshUserRoute error " + e.getMessage();
        }
        return result;
    }

    public static CloudBaseResponse<CloudIORouteData> refreshRoute(String module, CloudDataType dataType) {
        return refreshUserRoute(module, dataType);
    }

    public static void refreshNodeRoutes(String module, CloudDataType dataType) {
        refreshUserRoute(module, dataType);
    }
}
