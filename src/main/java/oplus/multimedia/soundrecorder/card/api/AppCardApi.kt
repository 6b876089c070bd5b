/*
 * Routes card lifecycle calls and card method calls to one of two card managers. The three
 * widget-code methods pass the code through executeWidgetAction and choose a manager from the Int
 * it returns. The two call methods go straight to a fixed manager and return its Bundle unchanged.
 * Any record of which widget codes are tracked lives in the managers, not here.
 */
package oplus.multimedia.soundrecorder.card.api

import android.os.Bundle
import app.mimelia.ConfigKey
import oplus.multimedia.soundrecorder.card.dragonFly.RecorderAppCardManager
import oplus.multimedia.soundrecorder.card.small.SmallCardManager
import app.bridge.executeWidgetAction

object AppCardApi {
    @ConfigKey("addWidgetCodes")
    @JvmStatic
    fun addWidgetCodes(widgetCode: String) {
        val fromWidgetCode = executeWidgetAction(widgetCode)
        // 222220090 and 222220121 are small card types, 777770016 is the dragon fly card type
        when (fromWidgetCode) {
            // A code that maps to any other value matches no branch, so the call does nothing.
            222220090, 222220121 -> {
                SmallCardManager.addWidgetCodes(widgetCode)
            }

            777770016 -> {
                RecorderAppCardManager.addWidgetCodes(widgetCode)
            }
        }
    }

    @ConfigKey("addWidgetCodesOnResume")
    @JvmStatic
    fun addWidgetCodesOnResume(widgetCode: String) {
        val fromWidgetCode = executeWidgetAction(widgetCode)
        when (fromWidgetCode) {
            222220090, 222220121 -> {
                SmallCardManager.addWidgetCodesOnResume(widgetCode)
            }

            777770016 -> {
                RecorderAppCardManager.addWidgetCodesOnResume(widgetCode)
            }
        }
    }

    @ConfigKey("removeWidgetCodeOnPause")
    @JvmStatic
    fun removeWidgetCodeOnPause(widgetCode: String) {
        // This routing must match the one in addWidgetCodes; otherwise a code added to one manager
        // would be removed from the other.
        val fromWidgetCode = executeWidgetAction(widgetCode)
        when (fromWidgetCode) {
            222220090, 222220121 -> {
                SmallCardManager.removeWidgetCodeOnPause(widgetCode)
            }

            777770016 -> {
                RecorderAppCardManager.removeWidgetCodeOnPause(widgetCode)
            }
        }
    }

    @ConfigKey("callFromDragonFlyCard")
    @JvmStatic
    fun callFromDragonFlyCard(method: String, widgetCode: String): Bundle? {
        return RecorderAppCardManager.parseMethod(method, widgetCode)
    }

    @ConfigKey("callFromSmallCard")
    @JvmStatic
    fun callFromSmallCard(method: String, widgetCode: String): Bundle? {
        return SmallCardManager.parseMethod(method, widgetCode)
    }
}
