/*
 * Builds a policy page in code instead of from a layout: onViewCreated reads the int type stored
 * by newInstance, clears the container, and then adds spacers and styled TextViews in page order.
 * Each TextView is filled by an init block, usually a builder object given this fragment. Those
 * builders use the internal helpers here to append localized plain, highlighted or HTML text. All
 * text is coloured with the same 85% black and uses one shared medium typeface. The fragment also
 * holds two dialogs that onDestroy dismisses and clears, and it sets up the toolbar and
 * edge-to-edge insets once the content exists.
 */
package app.privacypolicy

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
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
import com.renlano.base.utils.DebugUtil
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

    /**
     * Kept so onDestroy can dismiss it while it is showing and then drop the reference.
     */
    internal var networkTipsDialog: AlertDialog? = null

    /**
     * Released in onDestroy through dismissWhenShowing and then set to null.
     */
    internal var secondaryDialog: AlertDialog? = null


    /**
     * Adds a view 1 px wide whose height is ViewUtils.dp2px(dp) truncated to Int, giving vertical
     * gaps between text blocks; returns the container so calls can chain.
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
     * Body-text factory: full width, wrap height, start gravity, 14sp, textColor, no font padding
     * and line spacing from setLineSpacingScaled(5). Builder objects passed as init get the new
     * TextView as receiver.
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
            setLineSpacingScaled(this, 5f)
        }
        // init runs after the defaults, so anything it sets, such as setCenterGravity, overrides
        // them.
        target.init()
        addView(target)
        return this
    }

    /**
     * Same as addTextView but at 16sp and with no extra line spacing, for headings.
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

    internal fun applyMediumTypeface(textView: TextView) {
        textView.typeface = mediumTypeface
    }

    /**
     * With the default separator only the localized string is appended.
     */
    internal fun appendText(textView: TextView, resId: Int, separator: String = "") {
        textView.append(getLocalizedString(resId))
        textView.append(separator)
    }

    /**
     * The whole string gets a textColor span; EXCLUSIVE_EXCLUSIVE keeps text appended later from
     * inheriting it.
     */
    internal fun appendHighlightedText(textView: TextView, resId: Int) {
        val content = getLocalizedString(resId)
        textView.append(SpannableStringBuilder(content).apply {
            setSpan(ForegroundColorSpan(textColor), 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
    }

    internal fun appendNewline(textView: TextView) {
        textView.append("\n")
    }

    /**
     * The newline comes first, so the new text starts on its own line after whatever the TextView
     * already holds.
     */
    internal fun appendNewlineThenText(textView: TextView, resId: Int, separator: String = "") {
        textView.append("\n")
        appendText(textView, resId, separator)
    }

    internal fun setCenterGravity(textView: TextView) {
        textView.gravity = Gravity.CENTER
    }

    /**
     * Formats the localized string with args, parses it as HTML, recolours medium-typeface runs
     * and turns links into COUIClickableSpans, then appends the result. HtmlParser must return a
     * SpannableStringBuilder, or the cast throws ClassCastException.
     */
    internal fun addHtmlText(
        textView: TextView,
        resId: Int,
        args: Array<out String>,
        removeSpans: Boolean = false,
        listener: ((String) -> Unit)? = null
    ) = with(textView) {
        val raw = getLocalizedString(resId, *args)
        val spanned = HtmlParser.fromHtml(raw) as SpannableStringBuilder

        // Only TypefaceSpans whose typeface equals mediumTypeface are recoloured; other bold or
        // styled runs keep their parsed look.
        val typefaceSpans = spanned.getSpans(0, spanned.length, TypefaceSpan::class.java)
            .filter { it.typeface == mediumTypeface }
        typefaceSpans.forEach { typefaceSpan ->
            var currentStart = spanned.getSpanStart(typefaceSpan)
            val end = spanned.getSpanEnd(typefaceSpan)
            val flags = spanned.getSpanFlags(typefaceSpan)
            val colorSpan = ForegroundColorSpan(textColor)
            // URLSpan extends ClickableSpan, and links are not yet converted at this step, so HTML
            // links inside the run are found here.
            val clickableSpans = spanned.getSpans(currentStart, end, ClickableSpan::class.java)
            if (clickableSpans.isEmpty()) {
                spanned.setSpan(colorSpan, currentStart, end, flags)
            } else {
                // Colour is laid only on the gaps between links. Example: a run 0..20 with a link
                // 5..10 gets colour on 0..5 and 10..20, so the link keeps its own styling. The
                // walk expects the links in ascending order and inside the run.
                clickableSpans.forEach { clickableSpan ->
                    val clickableStart = spanned.getSpanStart(clickableSpan)
                    val clickableEnd = spanned.getSpanEnd(clickableSpan)
                    spanned.setSpan(ForegroundColorSpan(textColor), currentStart, clickableStart, flags)
                    currentStart = clickableEnd
                }
                spanned.setSpan(ForegroundColorSpan(textColor), currentStart, end, flags)
            }
        }

        // Each URLSpan is removed and, unless removeSpans is set, replaced over the same range and
        // with the same flags by a COUIClickableSpan.
        spanned.getSpans(0, spanned.length, URLSpan::class.java).forEach { urlSpan ->
            val start = spanned.getSpanStart(urlSpan)
            val end = spanned.getSpanEnd(urlSpan)
            val flags = spanned.getSpanFlags(urlSpan)
            spanned.removeSpan(urlSpan)
            if (removeSpans) {
                spanned.setSpan(null, start, end, flags)
            } else {
                val clickableSpan = COUIClickableSpan(context).apply {
                    // The original url is captured, so a click hands it to listener; with a null
                    // listener the click does nothing.
                    setStatusBarClickListener { listener?.invoke(urlSpan.url) }
                }
                spanned.setSpan(clickableSpan, start, end, flags)
            }
        }

        // Appends rather than replaces, so earlier text in the TextView stays. LinkMovementMethod
        // is what lets taps reach the clickable spans.
        append(spanned)
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Keeps links clickable and defaults to no format arguments.
     */
    internal fun addHtmlTextWithDefault(
        textView: TextView,
        resId: Int,
        args: Array<out String> = emptyArray(),
        onUrlClick: ((String) -> Unit)? = null
    ) {
        addHtmlText(textView, resId, args, false, onUrlClick)
    }

    /**
     * Created on first use; MainScope runs on the main dispatcher with a SupervisorJob, and the
     * name labels its coroutines.
     */
    internal val coroutineScope by lazy { MainScope() + CoroutineName("PrivacyPolicy") }
    /**
     * 85% opaque black, shared by the view defaults and every recolouring span.
     */
    private val textColor: Int = Color.argb(0.85f, 0.0f, 0.0f, 0.0f)
    /**
     * One shared instance, because addHtmlText picks spans by comparing typefaces against it.
     */
    private val mediumTypeface: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    /**
     * Copies the application configuration, forces Locale.ENGLISH on the copy and keeps that
     * context's resources. Lazy, so it is built once per fragment instance.
     */
    private val englishResources by lazy {
        val configuration = Configuration(BaseApplication.getApplication().resources.configuration)
        configuration.setLocale(Locale.ENGLISH)
        BaseApplication.getApplication().createConfigurationContext(configuration).resources
    }


    /**
     * Mainland, Hong Kong and Taiwan Chinese read through the fragment's own resources, in the
     * current locale. Every other language gets the English text whatever the device locale. The
     * Chinese path needs the fragment to be attached.
     */
    internal fun getLocalizedString(resId: Int, vararg formatArgs: String): String {
        return if (LanguageUtil.isZHCN() || LanguageUtil.isZHHK() || LanguageUtil.isZHTW()) {
            getString(resId, *formatArgs)
        } else {
            englishResources.getString(resId, *formatArgs)
        }
    }

    /**
     * 读取调整行间距
     */
    internal fun setLineSpacingScaled(textView: TextView, scale: Float) = with(textView) {
        val lineSpace = scale
        val fontScale = resources.configuration.fontScale
        val spaceF = lineSpace * resources.displayMetrics.density * fontScale
        this.setLineSpacing(spaceF, 1.0f)
    }

    /**
     * Inflated without attaching; the layout must contain R.id.container and R.id.toolbar for
     * onViewCreated.
     */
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

    }

    /**
     * Starts a new instance of the current activity class with the type as an extra; the current
     * activity is not finished here.
     */
    internal fun restartWithType(activity: Activity, fragmentTypeValue: Int) {
        activity.startActivity(Intent(activity, activity.javaClass).apply {
            putExtra("fragment_class_name_type", fragmentTypeValue)
        })
    }

    /**
     * False when the fragment is detached.
     */
    internal fun isInMultiWindowMode(): Boolean = activity?.isInMultiWindowMode == true

    /**
     * Opens the policy text just saved to Downloads in a viewer; without one nothing happens.
     */
    internal fun previewDownloadFile(filePath: String, uri: Uri) {
        DebugUtil.i("PrivacyPolicyInfoFragment", "preview $filePath")
        Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "text/plain")
            // Lets the receiving viewer read the content uri without its own storage access.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }.takeIf { it.resolveActivity(requireActivity().packageManager) != null }?.run {
            startActivity(this)
        }
    }

    /**
     * Both dialogs are closed only if showing and then cleared, so no window stays tied to a
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        networkTipsDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        networkTipsDialog = null
        secondaryDialog.dismissWhenShowing()
        secondaryDialog = null
    }

    /**
     * removeAllViews lets the content be rebuilt without duplicate views when the view is created
     * again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val container = view.findViewById<LinearLayoutCompat>(R.id.container).apply {
            removeAllViews()
        }
        // With no arguments this is null and a missing key gives 0; both fall to the else branch.
        val fragmentTypeValue = arguments?.getInt("key_fragment_type_value")
        when (fragmentTypeValue) {
            2 -> {
                addSpacer(container, 16F)
                container.addTitleTextView(ShareTitleTextBuilder(this))
                addSpacer(container, 34F)
                container.addTextView(SharingCheckListTextBuilder(this))
                addSpacer(container, 24F)
                // An inline init is used where a block needs only one string.
                container.addTextView {
                    appendText(this, R.string.privacy_policy_sharing_check_list_3)
                }
                addSpacer(container, 16F)
                container.addTitleTextView {
                    appendText(this, R.string.privacy_policy_sharing_check_list_4)
                }
                addSpacer(container, 8F)
                container.addTextView(SharingCheckListBuilder(this))
            }

            3 -> {
                addSpacer(container, 12F)
                container.addTitleTextView(CollectionTitleBuilder(this))
                addSpacer(container, 34F)
                container.addTextView(ExpressTextBuilder(this))
                addSpacer(container, 24F)
                container.addTextView(ExpressSection3Builder(this))
                addSpacer(container, 16F)
                container.addTextView(AddExpressElevenLine(this))
                addSpacer(container, 16F)
                container.addTextView(ExpressSection12Builder(this))
                addSpacer(container, 16F)
                container.addTextView(AccountSectionBuilder(this))
            }

            else -> {
                addSpacer(container, 16F)
                container.addTitleTextView(LargeTitleBinder(this))
                addSpacer(container, 24F)
                container.addTitleTextView(PrivacyUpdateTitleInitializer(this))
                addSpacer(container, 8F)
                container.addTextView(PrivacyUpdateContentInitializer(this))
                addSpacer(container, 16F)
                container.addTextView(PersonalInfoProtectionTextBuilder(this, container))
                addSpacer(container, 8F)
                container.addTextView(PrivacyHistoryTextInitializer(this))
                addSpacer(container, 24F)
                container.addTitleTextView(TitleBinder(this))
                addSpacer(container, 8F)
                container.addTextView(PrivacyContentBinder(this))
                addSpacer(container, 24F)
                container.addTitleTextView(SecondTitleBinder(this))
                addSpacer(container, 8F)
                container.addTextView(CollectionLinkBinder(this))
                addSpacer(container, 16F)
                container.addTitleTextView(FirstTitleBinder(this))
                addSpacer(container, 8F)
                container.addTitleTextView(AddP1TitleLine(this))
                addSpacer(container, 8F)
                container.addTextView(AddP1ContentLine(this))
                addSpacer(container, 16F)
                container.addTitleTextView(AddP2TitleLine(this))
                addSpacer(container, 8F)
                container.addTitleTextView(PrivacyTitleInitializer(this))
                addSpacer(container, 8F)
                container.addTextView(PrivacyContentInitializer(this))
                addSpacer(container, 8F)
                container.addTitleTextView(PrivacyTitleInitializer2(this))
                addSpacer(container, 8F)
                container.addTextView(AccountContentBinder(this))
                addSpacer(container, 8F)
                container.addTitleTextView(ProviderTitleBinder(this))
                addSpacer(container, 8F)
                container.addTextView(ContentBinder(this))
                addSpacer(container, 16F)
                container.addTitleTextView(ThirdTitleBinder(this))
                addSpacer(container, 8F)
                container.addTextView(TaskTextBuilder(this))
                addSpacer(container, 24F)
                // The typeface is set before the text, so the whole heading is medium.
                container.addTitleTextView {
                    applyMediumTypeface(this)
                    appendText(this, R.string.privacy_policy_p2_title_v2)
                }
                addSpacer(container, 16F)
                container.addTitleTextView {
                    appendText(this, R.string.privacy_policy_p2_1_title_v2)
                }
                addSpacer(container, 8F)
                container.addTextView(P2SectionOneContentBuilder(this))
                addSpacer(container, 16F)
                container.addTitleTextView(P2TitleBuilder(this))
                addSpacer(container, 8F)
                container.addTextView(P2ContentBuilder(this))
                addSpacer(container, 24F)
                container.addTitleTextView(P3TitleBuilder(this))
                addSpacer(container, 16F)
                container.addTextView(P3ContentBuilder(this))
                addSpacer(container, 24F)
                container.addTitleTextView(P4TitleBuilder(this))
                addSpacer(container, 16F)
                container.addTextView(AddP4ContentLine(this))
                addSpacer(container, 24F)
                container.addTitleTextView(AddP5TitleLine(this))
                addSpacer(container, 16F)
                container.addTextView(AddP5ContentLine(this))
                addSpacer(container, 24F)
                container.addTitleTextView(AddP6TitleLine(this))
                addSpacer(container, 16F)
                container.addTextView(AddP6ContentLine(this))
                addSpacer(container, 24F)
                container.addTitleTextView(AddP7TitleLine(this))
                addSpacer(container, 16F)
                container.addTextView(AddP7ContentLine(this))
                addSpacer(container, 24F)
                container.addTextView(PrivacyAddressInitializer(this))
                // The final 48dp gap is bottom padding after the last block.
                addSpacer(container, 48F)
            }
        }

        // super runs only after the content is built; the back arrow delegates to the activity's
        // back handling.
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<COUIToolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow)
        toolbar.setNavigationContentDescription(CommonR.string.back)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        // The window setup below needs an activity, so a detached fragment stops here.
        val activity = activity ?: return
        activity.window?.let {
            // With decor fitting off, content draws under the system bars, and the insets are
            // delivered to InsetsListener on the activity's root_layout.
            WindowCompat.setDecorFitsSystemWindows(it, false)
        }
        val rootView = activity.findViewById<View>(R.id.root_layout)
        // 添加 WindowInsetsListener
        val insetsListener = InsetsListener(rootView, activity)
        ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener)

    }

    /**
     * requireContext throws if the fragment is not attached.
     */
    private fun getAppPckName(): String = requireContext().packageName

    /**
     * 查询 uri 对应的文件路径
     */
    internal fun queryFilePath(uri: Uri): String {
        var filePath = ""
        try {
            val contentResolver = activity?.contentResolver ?: return filePath
            val cursor = contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            // use closes the cursor even on the early returns inside it.
            cursor?.use {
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
