/*
 * Builds the sharing checklist in one TextView from strings 5 through 18, taken in pairs, where
 * each pair is a highlighted lead string followed by plain text. The seven pairs are separated by
 * six newlines, with none after the last pair. Adding an item therefore means adding a newline and
 * then its highlighted and plain parts.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class SharingCheckListBuilder(private val fragment: PrivacyPolicyInfoFragment) :
    Function1<TextView, Unit> {
    override fun invoke(contentView: TextView) {
        // Every call appends to the same view in call order, so each highlighted string must come
        // before its plain partner.
        fragment.appendHighlightedText(
            contentView,
            R.string.privacy_policy_sharing_check_list_5
        )
        fragment.appendText(
            contentView,
            R.string.privacy_policy_sharing_check_list_6
        )
        fragment.appendNewline(contentView)
        fragment.appendHighlightedText(
            contentView,
            R.string.privacy_policy_sharing_check_list_7
        )
        fragment.appendText(
            contentView,
            R.string.privacy_policy_sharing_check_list_8
        )
        fragment.appendNewline(contentView)
        fragment.appendHighlightedText(
            contentView,
            R.string.privacy_policy_sharing_check_list_9
        )
        fragment.appendText(
            contentView,
            R.string.privacy_policy_sharing_check_list_10
        )
        fragment.appendNewline(contentView)
        fragment.appendHighlightedText(
            contentView,
            R.string.privacy_policy_sharing_check_list_11
        )
        fragment.appendText(
            contentView,
            R.string.privacy_policy_sharing_check_list_12
        )
        fragment.appendNewline(contentView)
        fragment.appendHighlightedText(
            contentView,
            R.string.privacy_policy_sharing_check_list_13
        )
        fragment.appendText(
            contentView,
            R.string.privacy_policy_sharing_check_list_14
        )
        fragment.appendNewline(contentView)
        fragment.appendHighlightedText(
            contentView,
            R.string.privacy_policy_sharing_check_list_15
        )
        fragment.appendText(
            contentView,
            R.string.privacy_policy_sharing_check_list_16
        )
        fragment.appendNewline(contentView)
        // This is the last pair, and no newline follows it, so the text ends without an empty
        // trailing line.
        fragment.appendHighlightedText(
            contentView,
            R.string.privacy_policy_sharing_check_list_17
        )
        fragment.appendText(
            contentView,
            R.string.privacy_policy_sharing_check_list_18
        )
    }
}
