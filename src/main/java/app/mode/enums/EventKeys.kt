/*
 * Holds event, keyword, name, alias and brand keys, each the result of DimenUtil.t, computed once
 * when the object is first used. Property initialisers and init blocks run in source order.
 */
package app.mode.enums

import util.DimenUtil

object EventKeys {
    val EVENT_PROJECT = DimenUtil.t("")

    val KEYWORD_PRO = DimenUtil.t("")

    val KEYWORD_LEAR = DimenUtil.t("")

    val KEYWORD_RPS = DimenUtil.t("")

    val KEYWORD_CHAPTER = DimenUtil.t("")

    // 返回值未使用
    init {
        // These calls run after the CHAPTER key and before the ONLINE keys are set.
        DimenUtil.t("")
        DimenUtil.t("")
    }

    val ONLINE_KEYWORD_PRO = DimenUtil.t("")

    val ONLINE_KEYWORD_LEAR = DimenUtil.t("")

    val ONLINE_KEYWORD_RPS = DimenUtil.t("")

    val ONLINE_KEYWORD_CHAPTER = DimenUtil.t("")
    //埋点完整性校验
    val EVENT_KW_COUNT = DimenUtil.t("")

    val EVENT_KEY_RESERVED = DimenUtil.t("")

    val EVENT_KEY_EXTRA = DimenUtil.t("")

    // 返回值未使用
    init {
        // This call runs after EVENT_KEY_EXTRA and before the name keys.
        DimenUtil.t("")
    }

    val nameKeyPrimary = DimenUtil.t("")

    val nameKeySecondary = DimenUtil.t("")

    val nameKeyTertiary = DimenUtil.t("")

    val nameKeyDefault = DimenUtil.t("")

    val aliasKey = DimenUtil.t("")

    val fallbackAliasKey = DimenUtil.t("")

    val brandOfType1 = DimenUtil.t("")

    val brandOfType2 = DimenUtil.t("")

    val brandOfType3 = DimenUtil.t("")
}
