/*
 * Takes the same two steps as SaveRoleNameAction: it rewrites the record's convert file from
 * speakerData's contents, then adds the role name to the history.
 */
package app.convert.callbacks

import app.convert.RoleNameUtil
import com.renlano.playback.newconvert.convert.ConvertViewController

class SaveRoleNameRetryAction(private val controller: ConvertViewController, private val recordId: Long, private val roleName: String) : () -> Unit {
    override fun invoke(){
        controller.reWriteConvertFile(recordId, controller.speakerData?.convertContents)
        RoleNameUtil.RoleNameHelper.addHistoryRoleName(recordId, roleName)
    }
}
