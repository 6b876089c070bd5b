package upgradeparams;

import app.cloud.ContextSupplier;

import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;

/**
 * What the cloud space upgrade dialog is opened with: the offer the server made (null when there
 * is none) and where its context comes from.
 */
public class UpgradeDialogParams {
    public ContextSupplier contextSupplier;
    public CloudGetUpgradeResponse response;
}
