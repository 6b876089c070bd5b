/*
 * On true, shows a short toast from identify_more_tips with 4 as its format argument. It then sets
 * showSpeakerManyToast back to false, so a later emission does not repeat the toast.
 */
package app.playback.convert

import com.renlano.base.BaseApplication
import com.renlano.base.utils.ToastManager
import com.renlano.common.R

class RoleIdentifyMoreToastObserver(private val fragment: PlaybackConvertFragment) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it == true) {
            val appContext = BaseApplication.getAppContext()
            ToastManager.showShortToast(
                appContext,
                appContext.resources?.getString(R.string.identify_more_tips, 4)
            )
            fragment.mConvertViewModel.showSpeakerManyToast.value = false
        }
    }
}
