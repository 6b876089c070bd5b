// Stand-in for the vendor SDK's com.oplus.multiuser.OplusMultiUserManager: tells whether a user
// is the vendor's cloned "multi system" user, which the vendor OS runs as user 999.
package com.oplus.multiuser;

import android.os.UserHandle;

public class OplusMultiUserManager {
    private static final int MULTI_SYSTEM_USER_ID = 999;
    private static final OplusMultiUserManager INSTANCE = new OplusMultiUserManager();

    public static OplusMultiUserManager getInstance() {
        return INSTANCE;
    }

    public boolean isMultiSystemUserHandle(UserHandle userHandle) {
        // UserHandle's hash code is its user id.
        return userHandle != null && userHandle.hashCode() == MULTI_SYSTEM_USER_ID;
    }
}
