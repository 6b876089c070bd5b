/*
 * Holds one message for the provider insert. Only messageId takes part in equality, and every
 * optional field starts as null.
 */
package com.renlano.base.splitwindow.bracketspace

/**
 * 写入SpaceData实体类
 */
data class MessageEntryBean(val messageId: String){
    var packageName: String? = null
    var content: String? = null
    var summary: String? = null
    var playProgress: Int? = null
    var title: String? = null
    var targetIntent: String? = null
    var pictureName: String? = null
}
