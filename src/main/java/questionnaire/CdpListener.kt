package questionnaire

import com.oplus.questionnaire.CdpView

/**
 * Told of the questionnaire card's show and hide animations.
 */
interface CdpListener : CdpView.CdpViewAnimCallBack
