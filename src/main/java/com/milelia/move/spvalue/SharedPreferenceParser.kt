/*
 * Restores what SharedPreferenceComposer wrote; the two are matched by the shared XML file name.
 * Each attribute is stored as an int preference named after the attribute, and createData has
 * nothing to build.
 */
package com.milelia.move.spvalue

import com.milelia.move.BaseXmlParser
import com.milelia.move.MoveUtils
import com.renlano.base.BaseApplication
import com.renlano.base.StorageManager
import com.renlano.base.utils.DebugUtil

class SharedPreferenceParser : BaseXmlParser<Unit>() {
    override fun getXmlName(): String = SharedPreferenceComposer.SHARED_PREFERENCE_XML_NAME

    override fun setDataAttr(data: Unit, name: String, value: String) {
        if (MoveUtils.checkCanBackUserNotice()) {
            DebugUtil.i("SharedPreferenceParser", "setDataAttr,name=$name,value=$value")
            // Values that are not a decimal Int, such as "abc" or a number beyond Int range, come
            // back null and are dropped silently.
            val intValue = value.toIntOrNull()
            if (intValue != null) {
                StorageManager.setIntPref(BaseApplication.getAppContext(), name, intValue)
            }
        }
    }

    override fun createData() {}
}
