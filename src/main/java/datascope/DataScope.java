package datascope;

import com.heytap.cloudkit.libcommon.db.CloudCkSpecialBase;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;
import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * The cloud SDK's database scopes: the private and the public data each keep their own Room database file.
 */
public enum DataScope {
    PRIVATE("cloudkit_private.db", CloudCkSpecialBase.class),
    PUBLIC("cloudkit_public.db", CloudPublicBase.class);

    /** The scope's database class; Room builds its generated _Impl. */
    public final Class<? extends CloudDataBase> cloudDataBaseClass;
    private final String dbName;

    DataScope(String dbName, Class<? extends CloudDataBase> cloudDataBaseClass) {
        this.dbName = dbName;
        this.cloudDataBaseClass = cloudDataBaseClass;
    }

    public String getDbName() {
        return dbName;
    }

    /** Public data has the public database; private and special-sync data share the private one. */
    public static DataScope getCloudDataBaseType(CloudDataType cloudDataType) {
        return CloudDataType.PUBLIC.getType().equals(cloudDataType.getType()) ? PUBLIC : PRIVATE;
    }
}
