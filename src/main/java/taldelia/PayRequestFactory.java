/*
 * Builds a PayRequest from order and product arguments plus values read from the device: the
 * package name, version code, application label and the current account token. The amount arrives
 * in hundredths and becomes a decimal. The auto-order channel is set only when
 * CloudDeviceInfoUtil.isCN() returns true, and the count is fixed at one.
 */
package taldelia;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.client.platform.opensdk.pay.PayRequest;
import com.client.platform.opensdk.pay.Utils;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;

import app.cloud.CloudKitLog;
import cloud.melberio.CloudAccountManager;
import util.StringBuilders;
public final class PayRequestFactory {
    public static PayResultReceiver receiver;

    public static PayRequest buildRequest(Context context, String partnerOrder, String sign, int amount,
            String productName, String productDesc, int autoRenew, String notifyUrl, String autoOrderChannel,
            String countryCode, String currencyCode, int type, String signAgreementNotifyUrl, String renewalExtra,
            String partnerId, String creditEnable) {
        String packageName = context.getPackageName();
        PayRequest payRequest = new PayRequest();
        payRequest.mCountryCode = countryCode;
        payRequest.mCurrencyCode = currencyCode;
        // Whole hundredths become a double: 1999 gives 19.99.
        payRequest.mAmount = ((double) amount) / 100.0d;
        payRequest.mAppVersion = String.valueOf(Utils.getVersionCode(context, packageName));
        payRequest.mCurrencyName = currencyCode;
        // A negative type falls back to 2; zero and positive values pass through unchanged.
        if (type < 0) {
            type = 2;
        }
        payRequest.mType = type;
        payRequest.mNotifyUrl = notifyUrl;
        payRequest.mPartnerId = partnerId;
        payRequest.mProductDesc = productDesc;
        payRequest.mProductName = productName;
        payRequest.mPackageName = packageName;
        payRequest.mPartnerOrder = partnerOrder;
        // the source is the application's label
        String appLabel = null;
        String labelPackageName = context.getPackageName();
        // If the package name is empty, the lookup fails or applicationInfo is null, mSource stays
        // null; a NameNotFoundException only prints its trace.
        if (!TextUtils.isEmpty(labelPackageName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageItemInfo applicationInfo = packageManager.getPackageInfo(labelPackageName, 1).applicationInfo;
                if (applicationInfo != null) {
                    appLabel = applicationInfo.loadLabel(packageManager).toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        payRequest.mSource = appLabel;
        String token = CloudAccountManager.Holder.INSTANCE.queryAccountInfo().token;
        // A null or empty token becomes "", so mToken is never null.
        payRequest.mToken = TextUtils.isEmpty(token) ? "" : token;
        payRequest.mCount = 1;
        payRequest.mAutoRenew = autoRenew;
        if (CloudDeviceInfoUtil.isCN()) {
            payRequest.mAutoOrderChannel = autoOrderChannel;
        }
        payRequest.signAgreementNotifyUrl = signAgreementNotifyUrl;
        payRequest.renewalExtra = renewalExtra;
        payRequest.mSign = sign;
        // Only null falls back to "N"; an empty string is kept as it is.
        payRequest.creditEnable = creditEnable == null ? "N" : creditEnable;
        CloudKitLog.debug("TaldeLiaManager", StringBuilders.newBuilder("payRequest.mToken:").append(payRequest.toString()).toString());
        return payRequest;
    }
}
