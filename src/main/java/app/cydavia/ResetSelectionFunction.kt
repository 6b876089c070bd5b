package app.cydavia

import recorder2.RecorderActionBridge

class ResetSelectionFunction(private val helper: DraviRiaRecommendHelper) : () -> Unit{
    /**
     * The loading flag is cleared even when no delegate is set.
     */
    override fun invoke() {
        helper.delegate?.setVisible(false)
        RecorderActionBridge.setDoMultiDraviRiaLoading(false)
    }
}
