package app.cydavia

class RecommendSelectCoroutine(private val helper: DraviRiaRecommendHelper) {
    /**
     * Shows the delegate's view; does nothing when no delegate is set.
     */
    fun run() {
        helper.delegate?.setVisible(true)
    }
}
