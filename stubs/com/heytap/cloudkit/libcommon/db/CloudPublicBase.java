// Stands in for the cloud SDK's public-scope Room database base (com.heytap.cloudkit.libcommon.db.CloudPublicBase).
package com.heytap.cloudkit.libcommon.db;

import app.cloud.db.CloudSliceRuleDao;
import app.track.db.TrackDao;

public abstract class CloudPublicBase extends CloudDataBase {
    public abstract CloudSliceRuleDao getSliceRuleDao();

    public abstract TrackDao getTrackDao();
}
