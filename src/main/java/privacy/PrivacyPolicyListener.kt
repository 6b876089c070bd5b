/*
 * Reports privacy policy success, failure and span clicks, each tagged with a page state.
 */
package privacy

interface PrivacyPolicyListener {
    fun onPrivacyPolicySuccess(pageState: Int)
    fun onPrivacyPolicyFail(pageState: Int)
    fun onClickSpan(pageState: Int)
}
