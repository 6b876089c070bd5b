// Stands in for the cloud SDK's public-scope Room database base (com.heytap.cloudkit.libcommon.db.CloudPublicBase).
package com.heytap.cloudkit.libcommon.db;

import app.cloud.db.CloudSliceRuleDao;

public abstract class CloudPublicBase extends CloudDataBase {
    public abstract CloudSliceRuleDao getSliceRuleDao();
}
