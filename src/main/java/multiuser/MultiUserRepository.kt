package multiuser

import android.os.UserHandle
import com.oplus.multiuser.OplusMultiUserManager

/**
 * Tells whether a user is the system's cloned "multi system" user.
 */
class MultiUserRepository {

    fun isMultiSystemUserHandle(userHandle: UserHandle): Boolean =
        OplusMultiUserManager.getInstance().isMultiSystemUserHandle(userHandle)

    companion object {
        @JvmStatic
        val instance = MultiUserRepository()
    }
}
