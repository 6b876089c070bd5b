package app.bridge

import stitch.StitchManager
import util.DimenUtil

/**
 * Routes the card providers' life-cycle calls to the "CardAction" component, which picks the card
 * manager by the widget code's card type.
 */
object DragonFlyCardManager {

    /**
     * Read once on first use and then cached, so a later registration is not seen.
     */
    private val enabled by lazy { DimenUtil.isSupported("CardAction") }

    @JvmStatic
    fun isCardEnabled(): Boolean = enabled

    @JvmStatic
    fun isReady(): Boolean = enabled

    /** A new card registers its widget code and gets its first data. */
    @JvmStatic
    fun onCardCreate(widgetCode: String) {
        if (enabled) StitchManager.execute<Unit>("CardAction", "addWidgetCodes", widgetCode)
    }

    @JvmStatic
    fun onCardObserved(widgetCode: String) = onCardCreate(widgetCode)

    @JvmStatic
    fun onSubscribed(widgetCode: String) = onCardCreate(widgetCode)

    /** A card shown again is redrawn even when its code is known. */
    @JvmStatic
    fun onCardResume(widgetCode: String) {
        if (enabled) StitchManager.execute<Unit>("CardAction", "addWidgetCodesOnResume", widgetCode)
    }

    @JvmStatic
    fun onCardUnsubscribed(widgetCode: String) {
        if (enabled) StitchManager.execute<Unit>("CardAction", "removeWidgetCodeOnPause", widgetCode)
    }

    @JvmStatic
    fun onUnSubscribed(widgetCode: String) = onCardUnsubscribed(widgetCode)
}
