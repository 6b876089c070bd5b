/*
 * Reports whether DimenUtil supports the Questionnaire feature, checked once lazily and then
 * cached.
 */
package questionnaire2

import util.DimenUtil

object QuestionnaireSwitch {
    private val questionnaireEnabled by lazy {
        DimenUtil.isSupported("Questionnaire")
    }

    fun isEnabled(): Boolean {
        return this.questionnaireEnabled
    }

}
