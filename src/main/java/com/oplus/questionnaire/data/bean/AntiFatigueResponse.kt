/*
 * Wraps a code, a message and a nullable, mutable AntiFatigueEntity list.
 */
package com.oplus.questionnaire.data.bean

import com.oplus.questionnaire.data.entity.AntiFatigueEntity

data class AntiFatigueResponse(var code: Int, var msg: String, var data: MutableList<AntiFatigueEntity>?)
