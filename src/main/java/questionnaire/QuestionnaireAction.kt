package questionnaire

import android.content.Context
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import questionnaire2.QuestionnaireSwitch
import questionnaire2.ResultCallback
import stitch.StitchManager

/**
 * Calls into the "Questionnaire" component (the questionnaire card) through the router. Each call
 * does nothing, or gives null, when the feature is off or the component is not there.
 */
object QuestionnaireAction {

    fun initView(context: Context?, group: ViewGroup?): View? {
        if (!QuestionnaireSwitch.isEnabled()) return null
        return StitchManager.execute<View>("Questionnaire", "initView", context, group)
    }

    fun setCDPCallback(cdpView: View?, callback: ResultCallback?, listener: CdpListener?) {
        if (!QuestionnaireSwitch.isEnabled() || cdpView == null) return
        StitchManager.execute<Unit>("Questionnaire", "setCDPCallback", cdpView, callback, listener)
    }

    fun updateSpace(coroutineScope: CoroutineScope, cdpView: View) {
        if (!QuestionnaireSwitch.isEnabled()) return
        StitchManager.execute<Unit>("Questionnaire", "updateSpace", coroutineScope, cdpView)
    }

    fun releaseSpace(cdpView: View?) {
        if (!QuestionnaireSwitch.isEnabled()) return
        StitchManager.execute<Unit>("Questionnaire", "releaseSpace", cdpView)
    }
}
