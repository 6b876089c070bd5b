// Stands in for the cloud SDK's private-scope Room database base (com.heytap.cloudkit.libcommon.db.CloudCkSpecialBase):
// the private data's database, whose tables and DAOs CloudCkSpecialBase_Impl builds.
package com.heytap.cloudkit.libcommon.db;

public abstract class CloudCkSpecialBase extends CloudDataBase {
}
