package datascope;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * The cloud SDK's database scopes: the private and the public data each keep their own Room database file.
 */
public enum DataScope {
    PRIVATE("cloudkit_private.db"),
    PUBLIC("cloudkit_public.db");

    public final Class<CloudDataBase> cloudDataBaseClass = CloudDataBase.class;
    private final String dbName;

    DataScope(String dbName) {
        this.dbName = dbName;
    }

    public String getDbName() {
        return dbName;
    }

    /** Public data has the public database; private and special-sync data share the private one. */
    public static DataScope getCloudDataBaseType(CloudDataType cloudDataType) {
        return CloudDataType.PUBLIC.getType().equals(cloudDataType.getType()) ? PUBLIC : PRIVATE;
    }
}
