/*
 * Ignores the progress value passed in and posts the view model's speaker-role count to the
 * controller, using 0 when the model or count is missing.
 */
package app.convert.callbacks

import com.renlano.playback.newconvert.convert.ConvertManagerImpl

class ProgressObserver(private val convertManagerImpl: ConvertManagerImpl): (Int?)-> Unit{
    override fun invoke(value: Int?) {
        convertManagerImpl.convertViewController?.apply {

            val number = convertManagerImpl.convertViewModel?.speakerRoleNumber?.value ?: 0
            this.convertData?.speakerNumberLive?.postValue(number)
        }
    }
}
