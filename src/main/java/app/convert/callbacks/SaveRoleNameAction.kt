/*
 * Rewrites the record's convert file from speakerData's current contents, then adds the role name
 * to that record's history names. The file is written before the history is updated.
 */
package app.convert.callbacks

import app.convert.RoleNameUtil
import com.renlano.playback.newconvert.convert.ConvertViewController

//保存roleName，并写入文件和数据库
class SaveRoleNameAction(private val controller: ConvertViewController, private val recordId: Long, private val roleName: String) : () -> Unit {
    override fun invoke(){
        controller.reWriteConvertFile(recordId, controller.speakerData?.convertContents)
        RoleNameUtil.RoleNameHelper.addHistoryRoleName(recordId, roleName)
    }
}
