/*
 * Ignores the flag it receives and posts whether the view model's speaker-role setting is true to
 * the controller's live switch flag; a missing setting posts false.
 */
package app.convert.callbacks

import com.renlano.playback.newconvert.convert.ConvertManagerImpl

class CompletedStateObserver(private val convertManagerImpl: ConvertManagerImpl) : (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) {
        convertManagerImpl.convertViewController?.apply {
            val isSpeakerRoleEnabled = convertManagerImpl.convertViewModel?.isSpeakerRoleEnabled?.value == true
            this.convertData?.convertShowSwitchLive?.postValue(isSpeakerRoleEnabled)
        }
    }
}
