package app.privacypolicy

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment

import com.garberex.appcompat.clickablespan.COUIClickableSpan
import com.garberex.appcompat.toolbar.COUIToolbar
import com.renlano.base.BaseApplication
import com.renlano.base.ext.dismissWhenShowing
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.LanguageUtil
import com.renlano.common.utils.ViewUtils
import com.renlano.privacypolicy.R
import com.renlano.common.R as CommonR

import java.util.Locale

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.plus

import app.holder.HtmlParser

class PrivacyPolicyInfoFragment : Fragment() {

    private var privacyDialog: AlertDialog? = null

    private var secondaryDialog: AlertDialog? = null


    /**
     * Adds a fixed-height gap of dp converted to pixels, 1px wide. Returns the same container so
     * calls can be chained.
     */
    private fun addSpacer(container: LinearLayoutCompat, dp: Float): LinearLayoutCompat {
        val spacer = View(container.context)
            .apply {
                layoutParams = ViewGroup.LayoutParams(1, ViewUtils.dp2px(dp).toInt())
            }
        container.addView(spacer)
        return container
    }

    /**
     * Body text defaults are 14sp, start-aligned, with extra line spacing. init runs after the
     * defaults so it can override them, and the view is added only once it is filled.
     */
    private fun LinearLayoutCompat.addTextView(
        init: TextView.() -> Unit
    ): LinearLayoutCompat {
        val target = TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.START
            textSize = 14f
            setTextColor(textColor)
            includeFontPadding = false
            setLineSpacingScaled(5f)
        }
        target.init()
        addView(target)
        return this
    }

    /**
     * Title defaults are 16sp with no extra line spacing. Callers add the medium typeface
     * themselves when it is wanted.
     */
    private fun LinearLayoutCompat.addTitleTextView(
        init: TextView.() -> Unit
    ): LinearLayoutCompat {
        val target = TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.START
            textSize = 16f
            setTextColor(textColor)
            includeFontPadding = false
        }
        target.init()
        addView(target)
        return this
    }

    private fun TextView.applyMediumTypeface() {
        typeface = mediumTypeface
    }

    private fun TextView.appendLocalizedText(resId: Int, vararg formatArgs: String) {
        append(getLocalizedString(resId, *formatArgs))
    }

    /**
     * The color span covers exactly this appended text; EXCLUSIVE_EXCLUSIVE keeps it from
     * spreading to text appended later.
     */
    private fun TextView.appendHighlightedText(resId: Int) {
        val content = getLocalizedString(resId)
        append(SpannableStringBuilder(content).apply {
            setSpan(ForegroundColorSpan(textColor), 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
    }

    private fun TextView.appendNewline() {
        append("\n")
    }

    private fun TextView.appendNewlineThenLocalizedText(resId: Int, vararg formatArgs: String) {
        // The newline comes first, so the text starts on its own line with no trailing break.
        append("\n")
        append(getLocalizedString(resId, *formatArgs))
    }

    private fun TextView.setCenterGravity() {
        gravity = Gravity.CENTER
    }

    /**
     * The resource is formatted with args before the HTML is parsed, so the args may carry markup
     * or links.
     */
    private fun TextView.addHtmlText(
        resId: Int,
        args: Array<out String>,
        removeSpans: Boolean,
        listener: ((String) -> Unit)?
    ) {
        val raw = getLocalizedString(resId, *args)
        // The cast assumes HtmlParser returns a SpannableStringBuilder; any other Spanned type
        // throws ClassCastException here.
        val spanned = HtmlParser.fromHtml(raw) as SpannableStringBuilder

        // Only spans whose typeface equals mediumTypeface get the text color, and clickable ranges
        // inside them are stepped over so links keep their own styling.
        val typefaceSpans = spanned.getSpans(0, spanned.length, TypefaceSpan::class.java)
            .filter { it.typeface == mediumTypeface }
        typefaceSpans.forEach { typefaceSpan ->
            var currentStart = spanned.getSpanStart(typefaceSpan)
            val end = spanned.getSpanEnd(typefaceSpan)
            val flags = spanned.getSpanFlags(typefaceSpan)
            val colorSpan = ForegroundColorSpan(textColor)
            val clickableSpans = spanned.getSpans(currentStart, end, ClickableSpan::class.java)
            if (clickableSpans.isEmpty()) {
                spanned.setSpan(colorSpan, currentStart, end, flags)
            } else {
                clickableSpans.forEach { clickableSpan ->
                    val clickableStart = spanned.getSpanStart(clickableSpan)
                    val clickableEnd = spanned.getSpanEnd(clickableSpan)
                    spanned.setSpan(colorSpan, currentStart, clickableStart, flags)
                    currentStart = clickableEnd
                }
                spanned.setSpan(colorSpan, currentStart, end, flags)
            }
        }

        // Every URLSpan from the HTML is removed, so the platform never opens links on its own;
        // taps go only through the replacement span below.
        spanned.getSpans(0, spanned.length, URLSpan::class.java).forEach { urlSpan ->
            val start = spanned.getSpanStart(urlSpan)
            val end = spanned.getSpanEnd(urlSpan)
            val flags = spanned.getSpanFlags(urlSpan)
            spanned.removeSpan(urlSpan)
            if (removeSpans) {
                spanned.setSpan(null, start, end, flags)
            } else {
                // The tap hands the original url to the listener; with a null listener, tapping
                // the link does nothing.
                val clickableSpan = COUIClickableSpan(context).apply {
                    setStatusBarClickListener { listener?.invoke(urlSpan.url) }
                }
                spanned.setSpan(clickableSpan, start, end, flags)
            }
        }

        // Appends the Spanned with its spans, after any text already in the view.
        append(spanned)
        // ClickableSpan only receives taps when a LinkMovementMethod is set; it is set again on
        // every call, which leaves the same single instance.
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * This shortcut always keeps links clickable; removeSpans is fixed to false.
     */
    private fun TextView.addHtmlText(
        resId: Int,
        vararg args: String,
        listener: ((String) -> Unit)? = null
    ) {
        addHtmlText(resId, args, false, listener)
    }

    private val coroutineScope by lazy { MainScope() + CoroutineName("PrivacyPolicy") }
    private val textColor: Int = Color.argb(0.85f, 0.0f, 0.0f, 0.0f)
    private val mediumTypeface: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    /**
     * Built once per fragment on first use, from the application configuration with its locale set
     * to English.
     */
    private val englishResources by lazy {
        val configuration = BaseApplication.getApplication().resources.configuration
        configuration.setLocale(Locale.ENGLISH)
        BaseApplication.getApplication().createConfigurationContext(configuration).resources
    }


    /**
     * Chinese locales (mainland, Hong Kong, Taiwan) read the fragment's own resources, and every
     * other language uses the English resources. getString needs the fragment attached, so this
     * must run while attached.
     */
    private fun getLocalizedString(resId: Int, vararg formatArgs: String): String {
        return if (LanguageUtil.isZHCN() || LanguageUtil.isZHHK() || LanguageUtil.isZHTW()) {
            getString(resId, *formatArgs)
        } else {
            englishResources.getString(resId, *formatArgs)
        }
    }

    /**
     * 读取调整行间距
     */
    private fun TextView.setLineSpacingScaled(lineSpace: Float) {
        val fontScale = resources.configuration.fontScale
        // Converts dp to px and follows the user's font scale. For example, 5dp at density 3.0 and
        // fontScale 1.15 gives 17.25px of extra spacing, with the multiplier kept at 1.0.
        val spaceF = lineSpace * resources.displayMetrics.density * fontScale
        this.setLineSpacing(spaceF, 1.0f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_privacy_policy_info, container, false)


    companion object {
        @JvmStatic
        fun newInstance(type: Int): PrivacyPolicyInfoFragment {
            return PrivacyPolicyInfoFragment().apply {
                arguments = Bundle().apply { putInt("key_fragment_type_value", type) }
            }
        }

        // Starts a new instance of the caller's own activity class with the given type as an
        // extra; the current activity is not finished.
        private fun Activity.restartForFragment(fragmentTypeValue: Int) {
            startActivity(Intent(this, javaClass).apply {
                putExtra("fragment_class_name_type", fragmentTypeValue)
            })
        }
    }

    /**
     * Dialogs still showing when the host is destroyed would leak their window, so they are
     * dismissed first. Both references are then cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        privacyDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        privacyDialog = null
        secondaryDialog.dismissWhenShowing()
        secondaryDialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val container = view.findViewById<LinearLayoutCompat>(R.id.container).apply {
            // Clears any children the layout brings so only the sections built below are shown.
            removeAllViews()
        }
        // With no arguments the value is null, and a missing key reads as 0. Both fall to the else
        // branch, which builds the full policy.
        val fragmentTypeValue = arguments?.getInt("key_fragment_type_value")
        when (fragmentTypeValue) {
            2 -> {
                addSpacer(container, 16F)
                container.addTitleTextView {
                    applyMediumTypeface()
                    appendLocalizedText(R.string.soundrecorder_privacy_collection_title_v1)
                }
                addSpacer(container, 34F)
                container.addTextView {
                    appendHighlightedText(R.string.soundrecorder_privacy_collection_intro_v1)
                    appendNewlineThenLocalizedText(R.string.soundrecorder_privacy_collection_intro2_v1)
                }
                addSpacer(container, 24F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_policy_sharing_check_list_3)
                }
                addSpacer(container, 16F)
                container.addTitleTextView {
                    appendLocalizedText(R.string.privacy_policy_sharing_check_list_4)
                }
                addSpacer(container, 8F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_collection_sharing_check_list_10_v1)
                    append("  ")
                    addHtmlText(R.string.soundrecorder_express_section_13)

                    // The number and its label are joined with no separator and end the line.
                    val phoneNumber = getLocalizedString(R.string.uploadto_kefu_phone_number)
                    val phoneLabel = getLocalizedString(R.string.soundrecorder_express_num_13)

                    val nextLabel = phoneNumber.plus(phoneLabel)
                    append("$nextLabel\n")
                    appendLocalizedText(R.string.privacy_collection_sharing_check_list_11_v1)
                    append("  ")
                    addHtmlText(R.string.hardware_onlineprice_serviceprovider_title_item6_v1)
                    val dialNumber = getLocalizedString(R.string.collection_dial_number_v1)
                    val dialPhone = getLocalizedString(R.string.collection_dial_phone_v1)
                    val nextNum = dialNumber.plus(dialPhone)
                    append(nextNum)

                    append("\n")
                    appendLocalizedText(R.string.soundrecorder_express_section_2)
                }
            }

            3 -> {
                // Light OS builds a shorter type-3 page ending in the contact link; the other
                // branch lists the full contact and overseas storage text.
                if (BaseUtil.isLightOS()) {
                    addSpacer(container, 12F)
                    container.addTitleTextView {
                        applyMediumTypeface()
                        appendLocalizedText(R.string.soundrecorder_conents_section_title)
                    }
                    addSpacer(container, 34F)
                    container.addTextView {
                        appendLocalizedText(R.string.soundrecorder_conents_section_1)
                    }
                    addSpacer(container, 24F)
                    container.addTextView {
                        appendLocalizedText(R.string.privacy_policy_express_3_soundrecorder)
                    }
                    addSpacer(container, 16F)
                    container.addTextView {
                        appendLocalizedText(R.string.soundrecorder_express_section_12_1)
                    }
                    addSpacer(container, 16F)
                    container.addTextView {
                        appendLocalizedText(R.string.privacy_collection_data_storage_principle_v1)

                        appendNewline()
                        appendLocalizedText(R.string.privacy_collection_data_storage_principle_2_v1)
                        appendNewline()
                        appendLocalizedText(R.string.privacy_collection_data_storage_principle_3_v1)

                        appendNewline()
                        appendLocalizedText(R.string.privacy_collection_data_storage_principle_4_v1)
                        appendNewline()
                        appendLocalizedText(R.string.privacy_collection_data_storage_principle_5_v1)

                        appendNewline()
                        appendLocalizedText(R.string.privacy_collection_data_storage_principle_6_v1)
                        appendNewline()
                        appendLocalizedText(R.string.privacy_collection_data_storage_principle_7_v1)
                        appendNewline()
                        addHtmlText(
                            R.string.privacy_legal_contact_phone_1,
                            getLocalizedString(R.string.privacy_collection_email_name_1_v1),
                            listener = { url ->
                                Intent(Intent.ACTION_SENDTO).apply {
                                    data = url.toUri()
                                }.takeIf { it.resolveActivity(requireActivity().packageManager) != null }?.run {
                                    startActivity(this)
                                }
                            }
                        )
                    }
                } else {
                    addSpacer(container, 12F)
                    container.addTitleTextView {
                        applyMediumTypeface()
                        appendLocalizedText(R.string.soundrecorder_conents_section_title)
                    }
                    addSpacer(container, 34F)
                    container.addTextView {
                        appendLocalizedText(R.string.soundrecorder_conents_section_1)
                    }
                    addSpacer(container, 24F)
                    container.addTextView {
                        appendLocalizedText(R.string.privacy_policy_express_3_soundrecorder)
                    }
                    addSpacer(container, 16F)
                    container.addTextView {
                        appendLocalizedText(R.string.soundrecorder_express_section_12_1)
                    }
                    addSpacer(container, 16F)
                    container.addTextView {
                        applyMediumTypeface()
                        addHtmlText(R.string.privacy_policy_express_12)
                    }
                    addSpacer(container, 16F)
                    container.addTextView {
                        addHtmlText(R.string.soundrecorder_account_section_4)
                        append("  ")
                        append(queryFilePath(SoundRecorderCommon.PRIVACY_HANDLING_URI_CN))
                        appendNewline()
                        append(getLocalizedString(R.string.privacy_collection_dial_number_and_phone_v1))
                        addHtmlText(R.string.privacy_collection_dial_number_and_phone_2_v1)
                        appendLocalizedText(R.string.privacy_collection_dear_phone_name_v1)
                        addHtmlText(R.string.privacy_collection_dial_phone_hk_v1)
                        appendNewline()
                        append(getLocalizedString(R.string.collection_dial_phone_2_v1))
                        append(getLocalizedString(R.string.collection_dial_number_4_v1))
                        addHtmlText(R.string.privacy_collection_dial_number_5_v2_v1)
                        appendLocalizedText(R.string.privacy_collection_dial_phone_service_name_v1)
                        addHtmlText(R.string.privacy_collection_dial_phone_hk_v1)
                        appendLocalizedText(R.string.privacy_collection_send_io_chat_v1)
                        appendNewline()
                        appendLocalizedText(R.string.soundrecorder_account_section_5)
                        appendNewline()
                        addHtmlText(R.string.soundrecorder_account_section_7)
                        appendNewline()
                        appendNewlineThenLocalizedText(
                            R.string.privacy_collection_model_contentje_v1,
                            getLocalizedString(R.string.privacy_collection_model_contentje_1_v1)
                        )
                        appendNewlineThenLocalizedText(
                            R.string.privacy_collection_check_info_sourced_from_public_info_1_v1,
                            getLocalizedString(R.string.privacy_collection_check_info_sourced_from_public_info_v1)
                        )
                        appendNewlineThenLocalizedText(
                            R.string.privacy_collection_oversea_sourced_phone_v1,
                            getLocalizedString(R.string.privacy_collection_oversea_sourced_phone_v2_v1)
                        )
                        appendNewlineThenLocalizedText(
                            R.string.privacy_collection_overseas_storage_responsibility_v1,
                            getLocalizedString(R.string.privacy_collection_overseas_storage_responsibility_1_v1)
                        )
                        appendNewlineThenLocalizedText(
                            R.string.privacy_collection_overseas_cross_border_persmission_v1,
                            getLocalizedString(R.string.privacy_collection_overseas_cross_border_persmission_1_v1)
                        )
                        appendNewline()
                        append(getLocalizedString(R.string.privacy_collection_overseas_storage_data_1_v1))
                        appendHighlightedText(R.string.privacy_collection_overseas_storage_data_2_v1)
                        append(getLocalizedString(R.string.privacy_collection_overseas_storage_data_3_v1))
                        append("：")
                    }
                }
            }

            else -> {
                addSpacer(container, 16F)
                container.addTitleTextView {
                    applyMediumTypeface()
                    appendLocalizedText(R.string.privacy_policy_personalized_information_protection_title)
                }
                addSpacer(container, 24F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_policy_personalized_information_protection_1_1)
                    appendNewline()
                    appendLocalizedText(R.string.privacy_policy_personalized_information_protection_1_2)
                    appendNewline()
                }
                addSpacer(container, 24F)
                container.addTitleTextView {
                    appendLocalizedText(R.string.privacy_policy_personalized_information_protection_changei_taitle)
                }
                addSpacer(container, 8F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_policy_personalized_information_protection_changei)
                }
                addSpacer(container, 24F)
                container.addTitleTextView {
                    appendLocalizedText(R.string.privacy_policy_manage_the_data_you_provide_title)
                }
                addSpacer(container, 8F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_policy_manage_the_data_you_provide_content)
                }
                addSpacer(container, 24F)
                container.addTitleTextView {
                    appendLocalizedText(R.string.privacy_policy_data_brief_title)
                }
                addSpacer(container, 16F)
                container.addTextView {
                    // Chinese locales get privacy_policy_data; all others get the _foreign
                    // variant, which is then read from the English resources.
                    if (LanguageUtil.isZHCN() || LanguageUtil.isZHHK() || LanguageUtil.isZHTW()) {
                        appendLocalizedText(R.string.privacy_policy_data)
                    } else {
                        appendLocalizedText(R.string.privacy_policy_data_foreign)
                    }
                    appendNewlineThenLocalizedText(R.string.privacy_policy_data_2)
                }
                addSpacer(container, 16F)
                container.addTitleTextView {
                    appendHighlightedText(R.string.privacy_policy_use_section_title)
                }
                addSpacer(container, 16F)
                container.addTitleTextView {
                    appendHighlightedText(R.string.privacy_policy_use_section_title_1)
                }
                addSpacer(container, 8F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_policy_use_section_title_2)

                    appendNewline()
                    appendLocalizedText(R.string.privacy_policy_use_section_title_3)
                    appendNewline()
                    appendLocalizedText(R.string.privacy_policy_use_section_title_4)
                    appendNewline()
                    appendLocalizedText(R.string.privacy_policy_use_section_title_5)

                    appendNewline()
                    appendLocalizedText(R.string.privacy_policy_use_section_title_6)
                    appendNewline()
                    appendLocalizedText(R.string.privacy_policy_use_section_title_7)
                }
                addSpacer(container, 16F)
                container.addTitleTextView {
                    appendHighlightedText(R.string.privacy_policy_share_section_title)
                }
                addSpacer(container, 16F)
                container.addTitleTextView {
                    appendHighlightedText(R.string.privacy_policy_share_section_title_1)
                }
                addSpacer(container, 8F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_policy_share_section_title_2)
                    appendNewline()
                    appendLocalizedText(R.string.privacy_policy_share_section_title_3)
                    appendNewlineThenLocalizedText(R.string.privacy_policy_share_section_title_4)
                    // Section 5 of sharing appears only for Chinese locales.
                    if (LanguageUtil.isZHCN() || LanguageUtil.isZHHK() || LanguageUtil.isZHTW()) {
                        appendNewlineThenLocalizedText(R.string.privacy_policy_share_section_title_5)
                    }
                }
                addSpacer(container, 16F)
                container.addTitleTextView {
                    appendLocalizedText(R.string.privacy_collection_model_quality_v1)
                }
                addSpacer(container, 8F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_collection_model_quality_2_v1)
                    appendNewlineThenLocalizedText(R.string.privacy_collection_model_quality_3_v1)
                }
                addSpacer(container, 16F)
                container.addTitleTextView {
                    appendLocalizedText(R.string.privacy_policy_account_4_v1)
                }
                addSpacer(container, 8F)
                container.addTextView {
                    appendHighlightedText(R.string.privacy_policy_account_5_v1)
                    appendNewline()
                    appendLocalizedText(R.string.privacy_policy_account_6_v1)
                    appendNewline()
                    appendLocalizedText(R.string.privacy_policy_account_7_v1)
                }
                addSpacer(container, 16F)
                container.addTitleTextView {
                    appendLocalizedText(R.string.soundrecorder_express_section_12_title)
                }
                addSpacer(container, 8F)
                container.addTextView {
                    addHtmlText(R.string.soundrecorder_express_section_12)
                    append("  ")
                    addHtmlText(R.string.soundrecorder_account_section_intro_3)
                    appendNewline()
                    addHtmlText(R.string.soundrecorder_conents_section5_3)
                    appendNewline()
                    addHtmlText(R.string.soundrecorder_conents_section5_4, getAppPckName())
                    appendNewline()
                    append(getLocalizedString(R.string.privacy_policy_account_4_v1))
                    appendHighlightedText(R.string.privacy_policy_account_5_v1)
                    appendNewline()
                    appendNewlineThenLocalizedText(R.string.hardware_onlineprice_serviceprovider_title_item6_v1)
                    appendNewlineThenLocalizedText(R.string.insufficient_storage_version)
                }
                addSpacer(container, 24F)
                container.addTitleTextView {
                    applyMediumTypeface()
                    appendLocalizedText(R.string.privacy_policy_p2_title_v2)
                }
                addSpacer(container, 16F)
                container.addTitleTextView {
                    appendLocalizedText(R.string.privacy_policy_p2_1_title_v2)
                }
                addSpacer(container, 8F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_policy_p2_1_content_v2)
                }
                addSpacer(container, 16F)
                container.addTitleTextView {
                    appendLocalizedText(R.string.privacy_policy_p2_2_title_v2)
                }
                addSpacer(container, 8F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_policy_p2_2_content_v2)
                }
                addSpacer(container, 24F)
                container.addTitleTextView {
                    appendLocalizedText(R.string.privacy_policy_p3_title_v2)
                }
                addSpacer(container, 16F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_policy_p3_content_v2)
                }
                addSpacer(container, 24F)
                container.addTitleTextView {
                    appendLocalizedText(R.string.privacy_policy_p4_title_v2)
                }
                addSpacer(container, 16F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_policy_p4_content_v2)
                }
                addSpacer(container, 24F)
                container.addTitleTextView {
                    appendLocalizedText(R.string.privacy_policy_p5_title_v2)
                }
                addSpacer(container, 16F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_policy_p5_content_v2)
                }
                addSpacer(container, 24F)
                container.addTitleTextView {
                    appendLocalizedText(R.string.privacy_policy_p6_title_v2)
                }
                addSpacer(container, 16F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_policy_p6_content_v2)
                }
                addSpacer(container, 24F)
                container.addTitleTextView {
                    applyMediumTypeface()
                    appendLocalizedText(R.string.privacy_title_appendix_v1)
                }
                addSpacer(container, 16F)
                container.addTextView {
                    // The appendix resource is chosen by the same Chinese-locale test used in
                    // getLocalizedString.
                    addHtmlText(
                        if (LanguageUtil.isZHCN() || LanguageUtil.isZHHK() || LanguageUtil.isZHTW()) R.string.privacy_appendix_v1 else R.string.privacy_appendix_foreign_v1,
                        getAppPckName(),
                        listener = { url ->
                            Intent(Intent.ACTION_VIEW).apply {
                                data = url.toUri()
                            }.takeIf { it.resolveActivity(requireActivity().packageManager) != null }?.run {
                                startActivity(this)
                            }
                        }
                    )
                }
                addSpacer(container, 24F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_policy_p7_content_v2)
                }
                addSpacer(container, 24F)
                container.addTextView {
                    appendLocalizedText(R.string.privacy_policy_p8_content_v2)
                }
                addSpacer(container, 48F)
            }
        }

        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<COUIToolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow)
        toolbar.setNavigationContentDescription(CommonR.string.back)
        toolbar.setNavigationOnClickListener {
            // Back in the toolbar goes through the activity's back handling, so this screen closes
            // the same way as the system back key.
            activity?.onBackPressed()
        }
        // Without an activity the toolbar still works, but window insets setup is skipped.
        val activity = activity ?: return
        activity.window?.let {
            // The window draws behind the system bars, so the insets listener must supply any
            // spacing needed around them.
            WindowCompat.setDecorFitsSystemWindows(it, false)
        }
        val rootView = activity.findViewById<View>(R.id.root_layout)
        // 添加 WindowInsetsListener
        val insetsListener = InsetsListener(rootView, activity)
        // Insets for the root layout are delivered to this listener from now on.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener)

    }

    private fun getAppPckName(): String = requireContext().packageName

    /**
     * 查询 uri 对应的文件路径
     */
    private fun queryFilePath(uri: Uri): String {
        var filePath = ""
        try {
            // Returns an empty string when there is no activity or cursor, the DATA column is
            // missing, its value is null, or the query throws.
            val contentResolver = activity?.contentResolver ?: return filePath
            val cursor = contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            cursor?.use {
                // The result of moveToFirst is ignored; on an empty cursor getString throws, and
                // the catch turns that into an empty string.
                it.moveToFirst()
                val columnIndex = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (columnIndex < 0) {
                    return filePath
                }
                filePath = it.getString(columnIndex) ?: ""
                return filePath
            }
        } catch (e: Exception) {
            Log.e("PrivacyPolicyInfoFragment", "deleteFile error", e)
        }
        return filePath
    }
}
