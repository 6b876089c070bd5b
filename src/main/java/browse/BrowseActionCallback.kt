/*
 * Turns questionnaire result codes into changes to the list's questionnaire header card. Code 1
 * (card ignored) animates the card out and then drops it. Code 2 (card shown) adds the card. Codes
 * 3 and 4, and any unknown code, remove it. Code 5 only logs.
 */
package browse

import accessibility.BrowseAdapter
import com.renlano.base.utils.DebugUtil
import questionnaire2.ResultCallback

class BrowseActionCallback(
    private val fragment: BrowseFragment
) : ResultCallback {
    override fun onResult(action: Int, msg: String) {
        when (action) {
            1 -> {
                DebugUtil.d(
                    BrowseFragment.TAG,
                    "ACTION_CARD_IGNORED ->$action\t${msg}"
                )
                val adapter: BrowseAdapter = fragment.mAdapter
                // -4 is the header type that updateHeaderCards uses. The tip is released only once
                // the animation has ended.
                adapter.animateHeaderOut(-4) {
                    fragment.dismissQuestionnaireTip()
                }
            }

            2 -> {
                DebugUtil.d(
                    BrowseFragment.TAG,
                    "ACTION_CARD_SHOWN ->$action\t${msg}"
                )
                // If questionnaireTip is null, updateHeaderCards removes the card instead of
                // showing it.
                fragment.updateHeaderCards(isShow = true, tip = fragment.questionnaireTip)
            }

            4 -> {
                DebugUtil.d(
                    BrowseFragment.TAG,
                    "ACTION_NO_DATA ->$action\t${msg}"
                )
                fragment.updateHeaderCards(isShow = false, null)
            }
            3 ->{
                val msgLog="ACTION_SURVEY_SUBMITTED ->"
                DebugUtil.d(BrowseFragment.TAG,msgLog+"$action\t${msg}")
                fragment.updateHeaderCards(isShow = false, null)

            }
            // Data valid changes nothing; the header stays as it is.
            5 -> {
                DebugUtil.d(
                    BrowseFragment.TAG,
                    "ACTION_DATA_VALID ->$action\t${msg}"
                )
            }

            else -> {
                DebugUtil.d(
                    BrowseFragment.TAG,
                    "else -> $action\t$msg"
                )

                fragment.updateHeaderCards(isShow = false, null)
            }

        }
    }

}
