/*
 * Drives the transcription screen inside a supplied container, switching it between an initial
 * prompt layout, a converting layout, an empty layout and a scrolling content list, and reacting
 * to resizes, clicks and playback time. Layout-change listeners recompute image scale and
 * constraints when a layout is resized. An alpha animator fades groups of views out and in. The
 * rename bottom sheet edits speaker role names: in-memory items change first, then IO-thread
 * actions on the view model's scope persist them. Marks are spread over sub-sentences by time, the
 * text file can be rewritten, and updateBySentence moves the focus highlight and scroll as
 * playback advances.
 */
package com.renlano.playback.newconvert.convert

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.COUIRecyclerView
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.milelia.cloudkit.tipstatus.TipStatusRunnable
import com.renlano.base.BaseApplication
import com.renlano.base.splitwindow.WindowLayoutChangeListener
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.DensityUtil
import com.renlano.common.R
import com.renlano.common.buryingpoint.ConvertStaticsUtil
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.utils.ConvertDbUtil
import com.renlano.common.utils.CoroutineUtils
import com.renlano.common.utils.DensityHelper
import com.renlano.common.utils.PathInterpolatorHelper
import com.renlano.common.widget.OSImageView
import com.renlano.convertservice.convert.NewConvertResultUtil
import com.renlano.playback.R.drawable
import com.renlano.playback.R.id
import com.renlano.playback.R.layout
import com.renlano.playback.newconvert.ui.ConvertRenameBottomSheetDialog
import com.renlano.playback.newconvert.view.CustomLinearLayoutManager
import app.convert.callbacks.AlphaAnimatorUpdateListener
import app.convert.callbacks.AlphaInStartAction
import app.convert.callbacks.AlphaOutEndAction
import app.convert.callbacks.AnimatorEndListener
import app.convert.callbacks.AnimatorStartListener
import app.convert.callbacks.ClearRecordRoleNameAction
import app.convert.callbacks.ConvertClickListener
import app.convert.callbacks.DeleteHistoryRoleNameAction
import app.convert.callbacks.SaveRoleNameAction
import app.convert.callbacks.SaveRoleNameRetryAction
import convertcallback.ScrollStateCallback
import app.popup.ContentScrollHelper
import app.popup.TextImageItemAdapter
import app.mark.sort.ConvertContentItem
import app.playback.convert.PlaybackConvertViewModel
import app.convert.search.SearchHelper
import app.convert.ConvertListUtil
import app.convert.ConvertContentUtil
import app.playback.PlaybackViewModel
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Supplier
import keyword.ConditionChecker

/**
 * 转写主视图控制层
 */
class ConvertViewController(val container: ViewGroup?, val lifecycleOwner: LifecycleOwner) :
    TextImageItemAdapter.OnItemClickListener, ScrollStateCallback {

    @JvmField var convertingImageView: OSImageView? = null
    @JvmField var convertingScrollView: ScrollView? = null
    @JvmField var convertingLayout: View? = null
    @JvmField var convertingView: View? = null
    @JvmField var convertContentView: View? = null
    @JvmField var emptyView: View? = null
    @JvmField var tvCancel: TextView? = null
    @JvmField var initLayout: View? = null
    @JvmField var initTitleView: View? = null
    @JvmField var initDescView: View? = null
    @JvmField var emptyImageView: OSImageView? = null
    @JvmField var emptyLayout: View? = null
    @JvmField var emptyScrollView: ScrollView? = null
    @JvmField var convertHeaderView: View? = null
    @JvmField var recyclerView: COUIRecyclerView? = null
    @JvmField var constraintLayout: ConstraintLayout? = null
    @JvmField var backTextView: TextView? = null
    @JvmField var backTextLayout: View? = null
    @JvmField var initImageView: OSImageView? = null
    @JvmField var initScrollView: ScrollView? = null
    @JvmField var initContentLayout: View? = null
    @JvmField var tvTransferTitle: TextView? = null
    @JvmField var tvTransferringText: TextView? = null
    @JvmField var tvTransferProgress: TextView? = null
    @JvmField var adapter: TextImageItemAdapter? = null
    // The owner the content view's observers are registered with (ConvertContentInitAction)
    @JvmField var observedOwner: LifecycleOwner? = null

    /**
     * Last scale seen by convertingLayoutListener and initLayoutListener. Starting at -1 makes the
     * first layout pass rebuild constraints, unless the computed scale is itself -1.
     */
    @JvmField var lastConvertingScale = -1f
    @JvmField var lastInitScale = -1f

    val easeInterpolator: COUIEaseInterpolator = PathInterpolatorHelper.couiEaseInterpolator
    /**
     * Height threshold in dp for backTextLayoutListener; the back-text view is hidden when its
     * layout is shorter than this.
     */
    val minHeightDp = 140
    @JvmField var layoutManager: CustomLinearLayoutManager? = null
    @JvmField var scrollHelper: ContentScrollHelper? = null
    @JvmField var subSentenceMarkHelper: SearchHelper? = null
    /**
     * Tracks only the most recently started alpha animator; runAlphaAnimator cancels it if it is
     * still running before replacing it.
     */
    @JvmField var animator: ValueAnimator? = null
    @JvmField var renameListener: ConvertRenameBottomSheetDialog.RenameListener? = null
    @JvmField var clickListener: ClickListenerCallback? = null
    @JvmField var tipClickListener: TipClickListenerCallback? = null
    @JvmField var startConvertButton: View? = null
    /**
     * Null when container is null or its context is not an AppCompatActivity. In that case the
     * inflater is null, the layout listeners skip scaling and no rename dialog can be shown.
     */
    @JvmField var activity: AppCompatActivity? = container?.context as? AppCompatActivity
    @JvmField var layoutInflater: LayoutInflater? = activity?.layoutInflater
    @JvmField var renameDialog: ConvertRenameBottomSheetDialog? = null
    @JvmField var dialog: AlertDialog? = null
    @JvmField var convertData: PlaybackViewModel? = null
    /**
     * Index into speakerData.convertContents of the item whose speaker was last clicked. onClick
     * sets it, and onSaveRole renames nothing while it is null.
     */
    @JvmField var speakerRoleNumber: Int? = null
    @JvmField var speakerData: PlaybackConvertViewModel? = null
    /**
     * Backs isScrolledToTop; when no supplier is set the list reports that it is not at the top.
     */
    @JvmField var popupSupplier: Supplier<Boolean>? = null
    @JvmField var keyWordChecker: ConditionChecker? = null

    /**
     * The rename callbacks are built once here, and showRenameDialog attaches the same object to
     * every new dialog.
     */
    init {
        this.renameListener = object : ConvertRenameBottomSheetDialog.RenameListener {
            override fun onSaveRole(recordId: Long, isUpdateAll: Boolean, roleName: String, modifyAllChecked: Boolean) {
                DebugUtil.d("ConvertViewController", "showRenameDialog $recordId $isUpdateAll")
                // A save renames only after a speaker click has set the index; the dialog
                // reference is released below in either case.
                if (speakerRoleNumber != null) {
                    DebugUtil.i("ConvertViewController", "renameSpeaker recordId $recordId, dataPosition ${speakerRoleNumber}")
                    // Rename all: every item whose name equals the clicked item's old name gets
                    // the new one. Example: three items named A and one named B; clicking an A
                    // renames all three A items and leaves B unchanged.
                    if (isUpdateAll) {
                        val index = speakerRoleNumber!!
                        val speakerItem = speakerData?.convertContents?.get(index)
                        val oldName = speakerItem?.roleName
                        speakerData?.convertContents?.forEach { item ->
                            if (item.roleName == oldName) {
                                item.roleName = roleName
                                item.changeRoleNameForTimeDivider(roleName)
                            }
                        }
                        // Names and time dividers change in memory and the list redraws at once;
                        // saving happens afterwards on the IO thread.
                        adapter?.refreshRoleName()
                        // The save runs on speakerData's viewModelScope, so speakerData must be
                        // set whenever a rename is saved.
                        CoroutineUtils.doInIOThread(SaveRoleNameAction(this@ConvertViewController, recordId, roleName), speakerData!!.viewModelScope)
                        ConvertStaticsUtil.addSpeakerRenameAllEvent()
                    } else {
                        // Rename one: only the clicked item and its time divider change, and the
                        // save goes through SaveRoleNameRetryAction instead.
                        val index = speakerRoleNumber!!
                        val speakerItem = speakerData?.convertContents?.get(index)
                        speakerItem?.roleName = roleName
                        speakerItem?.changeRoleNameForTimeDivider(roleName)
                        adapter?.refreshRoleName()
                        CoroutineUtils.doInIOThread(SaveRoleNameRetryAction(this@ConvertViewController, recordId, roleName), speakerData!!.viewModelScope)
                        ConvertStaticsUtil.addSpeakerRenameCurrentEvent()
                    }
                    if (modifyAllChecked) {
                        ConvertStaticsUtil.addSpeakerRenameByHistoryEvent()
                    }
                }
                // Save and cancel both detach the listener and drop the reference, so a dialog
                // that has finished no longer calls back into this controller.
                renameDialog?.renameListener = null
                renameDialog = null
            }

            override fun onCancelRole() {
                renameDialog?.renameListener = null
                renameDialog = null
            }

            // Picking a history name runs showRoleName with isClearAll false, which passes that
            // single name to DeleteHistoryRoleNameAction.
            override fun onRoleItemClick(recordId: Long, roleName: String) {
                showRoleName(recordId, false, roleName)
            }

            // Deleting runs showRoleName with isClearAll true, which clears role names for the
            // whole record; the empty name is not used there.
            override fun onRoleDelete(recordId: Long) {
                showRoleName(recordId, true, "")
            }
        }
    }

    interface ClickListenerCallback {
        fun onClick()
    }

    interface TipClickListenerCallback {
        fun onClick()
    }

    /**
     * Hides the back-text view once its layout is shorter than minHeightDp. Example: a 300 px rect
     * at density 2.5 is 120 dp, which hides the view. This listener never makes the view visible
     * again. A null container or context counts as height 0, which also hides it.
     */
    val backTextLayoutListener = object : WindowLayoutChangeListener() { override fun onLayoutChange(view: View?, newRect: android.graphics.Rect, old: android.graphics.Rect) {
        val densityHelper = container?.context?.let { DensityHelper.px2dip(it, newRect.height()) } ?: 0
        if (densityHelper < minHeightDp && backTextView?.visibility != View.GONE) {
            backTextView?.visibility = View.GONE
        }
    } }

    /**
     * Rescales the empty-state image to the new size in dp on every layout pass, with no check for
     * change, then schedules the round-corner refresh.
     */
    val emptyLayoutListener = object : WindowLayoutChangeListener() { override fun onLayoutChange(view: View?, newRect: android.graphics.Rect, old: android.graphics.Rect) {
        val width = newRect.width()
        val height = newRect.height()
        DebugUtil.i("ConvertViewController", "mEmptyLayoutChangeListener $width   $height  ${container?.width}  ${container?.height}")
        activity?.let {
            emptyImageView?.setScaleByEmptySize(DensityHelper.px2dip(it, newRect.width()).toInt(), DensityHelper.px2dip(it, newRect.height()).toInt(), "mEmptyLayoutChangeListener")
            updateRoundCorner(emptyScrollView)
        }
    } }

    /**
     * Computes the init image's scale for the new size in dp. The content is re-anchored and the
     * image rescaled only when the scale differs from the previous pass.
     */
    val initLayoutListener = object : WindowLayoutChangeListener() { override fun onLayoutChange(view: View?, newRect: android.graphics.Rect, old: android.graphics.Rect) {
        val width = newRect.width()
        val height = newRect.height()
        DebugUtil.d("ConvertViewController", "mInitLayoutChangeListener $width   $height  ${container?.width}  ${container?.height}")
        activity?.let {
            initImageView?.let { view ->
                val scale = view.getNeedScale(DensityHelper.px2dip(it, newRect.width()).toInt(), DensityHelper.px2dip(it, newRect.height()).toInt())
                if (lastInitScale != scale) {
                    initContentLayout?.let { content ->
                        val layoutParams = content.layoutParams as ConstraintLayout.LayoutParams
                        // Scale 0 ties top and bottom to the parent (0 is ConstraintLayout's
                        // PARENT_ID), which centres the content. Any other scale pins the top to
                        // the guideline and clears the bottom constraint (-1 is UNSET).
                        if (scale == 0f) {
                            layoutParams.topToTop = 0
                            layoutParams.bottomToBottom = 0
                        } else {
                            layoutParams.topToTop = id.guide_convert_init
                            layoutParams.bottomToBottom = -1
                        }
                        content.layoutParams = layoutParams
                    }
                    view.setScaleByEmptySize(DensityHelper.px2dip(it, newRect.width()).toInt(), DensityHelper.px2dip(it, newRect.height()).toInt(), "mConvertingLayoutChangeListener")
                } else {
                    DebugUtil.d("ConvertViewController", "mInitLayoutChangeListener scale一样，不需要更新 = $scale")
                }
                // Runs on every pass, changed scale or not; lastInitScale is then updated so the
                // next pass compares against this one.
                updateRoundCorner(initScrollView)
                lastInitScale = scale
            }
        }
    } }

    /**
     * Same scale-and-constraint logic as initLayoutListener, applied to the converting layout, its
     * image and its guideline.
     */
    val convertingLayoutListener = object : WindowLayoutChangeListener() { override fun onLayoutChange(view: View?, newRect: android.graphics.Rect, old: android.graphics.Rect) {
        val width = newRect.width()
        val height = newRect.height()
        DebugUtil.d("ConvertViewController", "mConvertingLayoutChangeListener $width   $height  ${container?.width}  ${container?.height}")
        activity?.let {
            convertingImageView?.let { view ->
                val scale = view.getNeedScale(DensityHelper.px2dip(it, newRect.width()).toInt(), DensityHelper.px2dip(it, newRect.height()).toInt())
                if (lastConvertingScale != scale) {
                    convertingLayout?.let { layout ->
                        val layoutParams = layout.layoutParams as ConstraintLayout.LayoutParams
                        if (scale == 0f) {
                            layoutParams.topToTop = 0
                            layoutParams.bottomToBottom = 0
                        } else {
                            layoutParams.topToTop = id.guide_converting
                            layoutParams.bottomToBottom = -1
                        }
                        layout.layoutParams = layoutParams
                    }
                    view.setScaleByEmptySize(DensityHelper.px2dip(it, newRect.width()).toInt(), DensityHelper.px2dip(it, newRect.height()).toInt(), "mConvertingLayoutChangeListener")
                } else {
                    DebugUtil.d("ConvertViewController", "mConvertingLayoutChangeListener scale一样，不需要更新 = $scale")
                }
                lastConvertingScale = scale
                updateRoundCorner(convertingScrollView)
            }
        }
    } }

    /**
     * Asked by the scroll callback; the answer comes from popupSupplier, or false when none is
     * set.
     */
    override fun isScrolledToTop(): Boolean = popupSupplier?.get() ?: false

    fun cancelConvertAnimation() {
        convertingImageView?.cancelJsonAnimation()
    }

    fun refreshInitImage() {
        initImageView?.initImageResource()
    }

    /**
     * Only a dialog that is showing gets dismissed and cleared; a non-null dialog that is not
     * showing keeps its reference.
     */
    fun dismissDialog() {
        if (dialog != null && dialog?.isShowing == true) {
            dialog?.dismiss()
            dialog = null
        }
    }

    /**
     * Closes only the popup inside the rename dialog; the bottom sheet itself stays open.
     */
    fun dismissPopupWindow() {
        renameDialog?.let {
            if (it.isPopupShowing()) {
                it.popupWindow?.dismiss()
            }
        }
    }

    /**
     * Replaces whatever the container shows with the init layout. The layout and its child
     * references are inflated on the first call only and reused after that; the start button gets
     * a ConvertClickListener bound to this controller.
     */
    fun showInitView() {
        cancelConvertAnimation()
        container?.let {
            it.removeAllViews()
            if (initLayout == null) {
                initLayout = layoutInflater?.inflate(layout.fragment_convert_init, null)
                initTitleView = initLayout?.findViewById(id.tv_convert_init_title)
                initDescView = initLayout?.findViewById(id.tv_convert_init_desc)
                initImageView = initLayout?.findViewById(id.img_init_convert)
                initScrollView = initLayout?.findViewById(id.sv_convert_init)
                initContentLayout = initLayout?.findViewById(id.ll_convert_init)
                startConvertButton = initLayout?.findViewById(id.tv_start_convert)
                startConvertButton?.setOnClickListener(ConvertClickListener(this, 2))
            }
            it.addView(initLayout)
            // The image resource is reapplied each time the layout is shown, not only when it is
            // first inflated.
            initImageView?.initImageResource()
        }
        initLayout?.addOnLayoutChangeListener(initLayoutListener)
        dismissDialog()
    }

    /**
     * Fades alphaOutViewList out immediately and alphaInViewList in after 163 ms, each over 180
     * ms. Clearing animator between the two calls stops the second runAlphaAnimator from
     * cancelling the fade-out just started, so both run; only the fade-in stays tracked.
     */
    fun startAlphaAnimation(alphaInViewList: List<View?>, alphaOutViewList: List<View?>, callback: (() -> Unit)?) {
        runAlphaAnimator(AlphaAnimatorUpdateListener(this, alphaOutViewList, 0), null, AlphaOutEndAction(this, alphaOutViewList, null), 0L)
        animator = null
        runAlphaAnimator(AlphaAnimatorUpdateListener(this, alphaInViewList, 1), AlphaInStartAction(this, alphaInViewList, callback), null, 163L)
    }

    /**
     * The header is adapter position 0. This returns null when that holder is not currently laid
     * out, for example when it is scrolled away or not yet bound, or when it is not a
     * HeaderViewHolder.
     */
    fun findConvertHeader(): TextImageItemAdapter.HeaderViewHolder? {
        val viewHolder = recyclerView?.findViewHolderForAdapterPosition(0)
        if (viewHolder == null) {
            DebugUtil.e("ConvertViewController", "findConvertHeader position 0 holder is null")
            return null
        }
        return viewHolder as? TextImageItemAdapter.HeaderViewHolder
    }

    /** Leaving the search: the header's keyword animations stop before the header is redrawn. */
    fun prepareSearchAnim() {
        findConvertHeader()?.searchAnimation?.value?.release()
    }

    /**
     * Passes the record id and the current play path value, either of which may be null, to
     * ConvertListUtil.getCreateTime and returns its string.
     */
    fun getRecordSummary(): String {
        val recordSummary = convertData?.playPathLive
        return ConvertListUtil.getCreateTime(speakerData?.recordId, recordSummary?.value)
    }

    /**
     * Collapses the keyword group by setting its height and top margin to 0. A group whose
     * measured height is already 0 is left alone, so this also does nothing before the first
     * layout.
     */
    fun hideKeywordView() {
        DebugUtil.d("ConvertViewController", "隐藏关键词View")
        val headerView = findConvertHeader() ?: return
        val height = headerView.keyWordGroup.height
        DebugUtil.d("TextImageItemAdapter", "hideKeyWordView height:$height")
        if (height != 0) {
            val layoutParams = headerView.keyWordGroup.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = 0
            layoutParams.topMargin = 0
            headerView.keyWordGroup.layoutParams = layoutParams
        }
    }

    /**
     * Assigns each mark to one sub-sentence of the given items according to its time, flags
     * sub-sentences with missing mark files, and rebuilds each item's text/image entries. A null
     * or empty list is only logged.
     */
    fun loadSubSentenceMarks(list: List<ConvertContentItem>?) {
        if (!list.isNullOrEmpty()) {
            // This is a working copy, and each mark is removed once it is assigned, so no mark
            // lands in two sub-sentences. A CopyOnWriteArrayList lets remove run inside forEach,
            // because the iteration walks a snapshot.
            val evenMarks = convertData?.markManager?.marks?.value ?: ArrayList()
            val copyOnWriteArrayList = CopyOnWriteArrayList<MarkDataBean>()
            copyOnWriteArrayList.addAll(evenMarks)

            // 按时间区间把标记分配到各个子句
            list.forEachIndexed { index, convertContentItem ->
                val sentenceList = convertContentItem.listSubSentence
                if (!sentenceList.isNullOrEmpty()) {
                    sentenceList.forEachIndexed { innerIndex, convertSubSentence ->
                        convertSubSentence.hasMissingPicture = false
                        // A window starts at the item's startTime for the first sub-sentence and
                        // at the sub-sentence's own time otherwise. It ends at the next
                        // sub-sentence's time, or the next item's startTime, or, for the very
                        // last, the player duration, falling back to the item's endTime.
                        val startTime = if (innerIndex == 0) {
                            convertContentItem.startTime.toFloat()
                        } else {
                            convertSubSentence.time
                        }
                        // Example: item A starts at 0 with sub times [0, 4000], and item B starts
                        // at 9000. Then A's first sub-sentence covers [0, 4000) and its second
                        // covers [4000, 9000).
                        val endTime = if (innerIndex < sentenceList.size - 1) {
                            sentenceList[innerIndex + 1].time
                        } else {
                            (if (index < list.size - 1) {
                                list[index + 1].startTime
                            } else {
                                convertData?.player?.getDuration() ?: convertContentItem.endTime
                            }).toFloat()
                        }
                        val isFirstSentence = index == 0 && innerIndex == 0
                        val isLastSentence = index == list.size - 1 && innerIndex == sentenceList.size - 1
                        val allMarks = ArrayList<MarkDataBean>()
                        copyOnWriteArrayList.forEach { markDataBean ->
                            val isMatch = if (isLastSentence) markDataBean.correctTime <= endTime else markDataBean.correctTime < endTime
                            val containsStart = markDataBean.correctTime >= startTime
                            if (isMatch && containsStart) {
                                // Any assigned mark whose file is missing marks the sub-sentence;
                                // the mark is still added to its list.
                                if (!markDataBean.fileExists() && !convertSubSentence.hasMissingPicture) {
                                    convertSubSentence.hasMissingPicture = true
                                }
                                allMarks.add(markDataBean)
                                copyOnWriteArrayList.remove(markDataBean)
                            } else if (isFirstSentence && markDataBean.correctTime < startTime && markDataBean.correctTime >= 0L && markDataBean.fileExists()) {
                                allMarks.add(markDataBean)
                                copyOnWriteArrayList.remove(markDataBean)
                            }
                        }
                        DebugUtil.i("ConvertViewController", "getMarkListOfTime needAddDraviRiaBeforeFirstSentce: $isFirstSentence, lastSentenceInTheFile $isLastSentence, startTime: $startTime  endTime: $endTime size: ${allMarks.size}, inputMarkList: $copyOnWriteArrayList")
                        convertSubSentence.markDataBeanList = allMarks
                    }
                }
                // Runs for every item, even one without sub-sentences, after its marks are set;
                // the flag is false only for the first item.
                convertContentItem.parceNewTextOrImageItems(index != 0)
            }

            // An active search is run again over the reloaded items. The SearchHelper is created
            // from this list on first need and reused on later calls.
            val lastSearchText = speakerData?.lastSearchText
            if (lastSearchText != null) {
                if (subSentenceMarkHelper == null) {
                    subSentenceMarkHelper = SearchHelper(list)
                }
                subSentenceMarkHelper?.searchByKeyword(lastSearchText)
            }
        } else {
            DebugUtil.i("ConvertViewController", "loadSubSentenceMarkBean convert data is null or empty return")
        }
    }

    /**
     * 重写转写文本文件
     */
    fun reWriteConvertFile(recordId: Long, list: List<ConvertContentItem?>?) {
        val convertRecord = ConvertDbUtil.selectByRecordId(recordId)
        val textFilePath = convertRecord?.convertTextfilePath
        DebugUtil.i("ConvertViewController", "reWriteConvertFile textFilePath: $textFilePath")
        list?.forEach { item ->
            DebugUtil.i("ConvertViewController", "==>reWriteConvertFile item: $item")
        }
        synchronized(ConvertContentUtil::class.java) {
            val startTime = System.currentTimeMillis()
            if (!NewConvertResultUtil.isExternalStorageWritable()) {
                throw IOException("external storage not writeable!")
            }
            val file = File(textFilePath)
            if (!file.exists()) {
                val parentFile = file.parentFile
                if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                    throw IOException("$textFilePath make file path failed!")
                }
                if (!file.createNewFile()) {
                    throw IOException("$textFilePath make file failed!")
                }
            }
            DebugUtil.d("ConvertToUtils", "writeConvertFile: $textFilePath")
            // A null or empty list leaves an existing file untouched. A non-empty list truncates
            // the file when the stream opens and writes it again from the start.
            if (!list.isNullOrEmpty()) {
                var fileOutputStream: FileOutputStream? = null
                var outputStreamWriter: OutputStreamWriter? = null
                var bufferedWriter: BufferedWriter? = null
                try {
                    fileOutputStream = FileOutputStream(file)
                    outputStreamWriter = OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8)
                    bufferedWriter = BufferedWriter(outputStreamWriter)
                    for (item in list) {
                        if (item != null) {
                            bufferedWriter.write(ConvertContentUtil.combineContents(item))
                        }
                        // Flushes after every entry, null entries included, so the text written so
                        // far reaches the file even if a later item throws.
                        bufferedWriter.flush()
                    }
                } catch (e: Exception) {
                    DebugUtil.e("ConvertToUtils", "writeConvertFile error", e)
                } finally {
                    try {
                        fileOutputStream?.close()
                    } catch (e: Exception) {
                        DebugUtil.e("ConvertToUtils", "writeConvertFile fileOutputStream close error", e)
                    }
                    try {
                        outputStreamWriter?.close()
                    } catch (e: Exception) {
                        DebugUtil.e("ConvertToUtils", "writeConvertFile outputStreamWriter close error", e)
                    }
                    try {
                        bufferedWriter?.close()
                    } catch (e: Exception) {
                        DebugUtil.e("ConvertToUtils", "writeConvertFile BufferedWriter close error", e)
                    }
                }
            }
            val endTime = System.currentTimeMillis()
            DebugUtil.d("ConvertToUtils", "writeConvertFile: size:${list?.size ?: 0}, time:${endTime - startTime}")
        }
    }

    /**
     * Ends a search view: vertical scrolling is re-enabled and the list returns to the last
     * sentence position. The search-result flag is posted false, and speaker roles are enabled
     * again.
     */
    fun restorePageScroll() {
        DebugUtil.i("ConvertViewController", "restorePageScroll")
        layoutManager?.let {
            it.mCanScrollVertically = true
            DebugUtil.d("CustomLinearLayoutManager", "CustomLinearLayoutManager mCanScrollVertically:true")
        }
        scrollHelper?.scrollToLastPositionByManualSentence()
        speakerData?.searchResultState?.postValue(false)
        speakerData?.isSpeakerRoleEnabled?.setValue(true)
    }

    /**
     * Passes the edit and same/different flags straight to the adapter's expanded state.
     */
    fun updateRoleControl(inIsRecordEdit: Boolean, inAllowSameDiff: Boolean) {
        DebugUtil.i("ConvertViewController", "roleControl needShowRole $inIsRecordEdit, refresh: $inAllowSameDiff")
        adapter?.setExpandedState(inIsRecordEdit, inAllowSameDiff)
    }

    /**
     * Speaker-name tap, debounced by ClickUtils.isQuickClick and ignored when there is no record
     * id. It stores the clicked index for onSaveRole, then uses that item's role name, or empty,
     * as lastSearchText and as both the dialog's content and its title.
     */
    override fun onClick(inSpeakerRoleNumber: Int) {
        if (!ClickUtils.isQuickClick()) {
            speakerData?.recordId ?: return
            speakerRoleNumber = inSpeakerRoleNumber
            val roleName = speakerRoleNumber?.let { roleNumber ->
                speakerData?.convertContents?.get(roleNumber)?.roleName ?: ""
            } ?: ""
            speakerData?.lastSearchText = roleName
            showRenameDialog(roleName, true, speakerData?.lastSearchText ?: "")
            ConvertStaticsUtil.addSpeakerClickSpeakerTipEvent()
        }
    }

    fun setCanScroll(inCanScroll: Boolean) {
        scrollHelper?.canScroll = inCanScroll
    }

    /**
     * Clamps alpha into [0, 1] before applying it. Example: 1.2 becomes 1.0 and -0.1 becomes 0.0.
     * Null entries are skipped.
     */
    fun setViewsAlpha(inAlpha: Float, inViewList: List<View?>) {
        val coercedAlpha = when {
            inAlpha < 0.0f -> 0.0f
            inAlpha > 1.0f -> 1.0f
            else -> inAlpha
        }
        inViewList.forEach { it?.alpha = coercedAlpha }
    }

    /**
     * Opens a fresh rename sheet for the current record and dismisses any sheet already open, so
     * only one is live. It returns without showing anything when recordId or activity is null. The
     * history lookup goes to the database on the calling thread.
     */
    fun showRenameDialog(originalRoleName: String, isFromRole: Boolean, title: String) {
        val recordId = speakerData?.recordId ?: return
        DebugUtil.i("ConvertViewController", "showRenameDialog recordId:$recordId")
        DebugUtil.i("RoleNameUtil", "getHistoryRoleName recordId:$recordId")
        val convertRecord = ConvertDbUtil.selectByRecordId(recordId)
        val historyRoles = convertRecord?.historyRoleName ?: ""
        // History names are stored separated by '/'. Example: "A//B" splits to [A, "", B], and
        // removing blanks leaves [A, B]. Empty history gives an empty list.
        val roleNameList = historyRoles.split("/").toMutableList()
        roleNameList.removeAll(listOf(""))
        roleNameList.forEach { name ->
            DebugUtil.i("ConvertViewController", "showRenameDialog i:$name")
        }
        val activity = this.activity ?: return
        renameDialog?.dismiss()
        renameDialog = ConvertRenameBottomSheetDialog(activity)
        renameDialog?.originalContent = originalRoleName
        renameDialog?.originalRoleName = title
        renameDialog?.roleId = recordId
        renameDialog?.roleNames = roleNameList
        renameDialog?.modifyAllChecked = isFromRole
        renameDialog?.renameListener = renameListener
        renameDialog?.show()
    }

    /**
     * Starts a 180 ms animator from 0 to 1 after the given delay and wires optional start and end
     * callbacks. A still-running tracked animator is cancelled first, and this one then becomes
     * the tracked one.
     */
    private fun runAlphaAnimator(updateListener: ValueAnimator.AnimatorUpdateListener, startListener: ((android.animation.Animator) -> Unit)?, endListener: ((android.animation.Animator) -> Unit)?, delay: Long) {
        if (animator != null && animator?.isRunning == true) {
            animator?.cancel()
        }
        animator = ValueAnimator.ofFloat(1.0f).apply {
            duration = 180L
            startDelay = delay
            addUpdateListener(updateListener)
            startListener?.let { addListener(AnimatorStartListener(it)) }
            endListener?.let { addListener(AnimatorEndListener(it)) }
            start()
        }
    }

    /**
     * 根据当前播放时间定位焦点句子和子句，并在需要时滚动到该位置
     */
    fun updateBySentence(currentTimeMillis: Long) {
        // Nothing happens without a scroll helper or search results; each result pairs an adapter
        // position (first) with its text item (second), in list order.
        val helper = scrollHelper ?: return
        val focusItems = helper.playbackConvertViewModel?.searchResults
        if (focusItems.isNullOrEmpty()) return
        val lastPosition = helper.playbackViewModel?.lastPosition ?: -1
        // The item focused last time, found by its position, or the first entry when there is no
        // previous position or it is not in the list.
        val lastFocusItem = if (lastPosition != -1) {
            helper.getTextItemMetaDataForPosition(focusItems, lastPosition) ?: focusItems.first().second
        } else {
            focusItems.first().second
        }
        DebugUtil.i("ContentScrollHelper", "updateBySentence lastFocusItem $lastFocusItem")
        var focusPosition = helper.playbackViewModel?.lastPosition ?: -1
        if (focusItems.isEmpty()) {
            focusPosition = 1
        } else {
            val firstSentenceStartTime = focusItems[0].second.getTime()
            DebugUtil.i("ContentScrollHelper", "findFocusPositionCursor begin firstSentenceStartTime $firstSentenceStartTime, currentTimeMillis $currentTimeMillis, focusPositionCursor $focusPosition list ${focusItems.size}")
            // Before the first entry's time, focus goes to the first entry.
            if (currentTimeMillis >= firstSentenceStartTime) {
                var listIndex = -1
                // Finds the list index of the previous focus position; it stays -1 when that
                // position is not among the results.
                for ((index, pair) in focusItems.withIndex()) {
                    if (pair.first == focusPosition) {
                        listIndex = index
                        break
                    }
                }
                DebugUtil.i("ContentScrollHelper", "getListIndexForPosition position $focusPosition, resultPair $listIndex")
                // Moving forward: start after the previous entry (or at 0 if not found) and
                // advance while playback has reached each entry's time. Example: times [0, 5000,
                // 9000], previous focus on the first entry, time 9500; entries two and three both
                // pass, so focus ends on the third.
                if (currentTimeMillis >= lastFocusItem.getTime()) {
                    var index = if (listIndex < 0) 0 else listIndex + 1
                    val size = focusItems.size
                    while (index < size) {
                        val pair = focusItems[index]
                        if (currentTimeMillis < pair.second.getTime()) {
                            break
                        }
                        focusPosition = pair.first
                        index++
                    }
                } else {
                    // Moving backward after a seek: scan down from the previous entry, or from the
                    // last if it was not found, to the first entry whose time is at or before
                    // playback. If none qualifies, the old position is kept.
                    var index = if (listIndex < 0) focusItems.size - 1 else listIndex
                    while (index > -1) {
                        val pair = focusItems[index]
                        if (currentTimeMillis >= pair.second.getTime()) {
                            focusPosition = pair.first
                            break
                        }
                        index--
                    }
                }
            } else {
                focusPosition = focusItems.first().first
            }
        }
        if (focusPosition < 0) {
            DebugUtil.e("ContentScrollHelper", "=====>focusPositionCursor: $focusPosition is illegal!")
            return
        }
        DebugUtil.i("ContentScrollHelper", "findSubFocusPositionCursor currentTimeMillis $currentTimeMillis, focusPositionCursor $focusPosition")
        val focusItem = helper.getTextItemMetaDataForPosition(focusItems, focusPosition)
        var subFocusPosition = -1
        val sentenceList = focusItem?.textParagraph
        if (sentenceList == null) {
            DebugUtil.e("ContentScrollHelper", "=====> listSubSentence is null!")
        } else {
            // Picks the sub-sentence whose successor starts after the current time, or the last
            // one. Example: sub times [0, 3000, 6000] at 4000 gives index 1. A single sub-sentence
            // is always index 0.
            subFocusPosition = 0
            if (sentenceList.size != 1) {
                for (index in sentenceList.indices) {
                    if (index == sentenceList.size - 1 || currentTimeMillis < sentenceList[index + 1].time) {
                        subFocusPosition = index
                        break
                    }
                }
            }
        }
        if (subFocusPosition < 0) {
            DebugUtil.e("ContentScrollHelper", "=====>focusSubPositionCursor: $subFocusPosition is illegal!")
            return
        }
        val data = helper.playbackViewModel
        // Work happens only when the position or sub-sentence differs from the stored lastPosition
        // and lastSeekPosition. Then every sub-sentence of the previous item loses focus, the new
        // one gains it, backgrounds switch, and the list scrolls.
        if (data?.lastPosition != focusPosition || data.lastSeekPosition != subFocusPosition) {
            val newFocusItem = helper.getTextItemMetaDataForPosition(focusItems, focusPosition)
            // The previous item must have a non-null paragraph list here.
            lastFocusItem.textParagraph!!.forEach { it.isFocused = false }
            val currentFocusItem = helper.getTextItemMetaDataForPosition(focusItems, focusPosition)
            val currentSentence = currentFocusItem?.textParagraph?.get(subFocusPosition)
            DebugUtil.i("ContentScrollHelper", "prepareToScroll currentFocusItem $currentFocusItem, currentSentence $currentSentence, set focus true")
            currentSentence?.isFocused = true
            helper.switchSentenceBackground(focusPosition, subFocusPosition)
            val text = newFocusItem?.getTextBefore(subFocusPosition)
            // Vertical offset of the line where the focused sub-sentence starts, measured from the
            // text before it; 0 when no text is available.
            val offset = if (text != null) helper.measureLineTop(text, text.length) else 0
            DebugUtil.i("ContentScrollHelper", "updateBySentence offset $offset")
            // Scrolling is skipped while search results are shown or while scrolling is disabled
            // through setCanScroll; focus and background still update.
            if (helper.playbackConvertViewModel?.searchResultState?.value == false) {
                if (helper.canScroll) {
                    helper.scrollToPosition(focusPosition, offset)
                }
            }
        }
    }

    /**
     * Works only while the back-text view is visible. Scrolling shows the down arrow, otherwise
     * the up arrow. RTL layouts put the icon in the right slot and use the mirrored drawable;
     * other layouts use the left slot.
     */
    fun setScroll(inScroll: Boolean) {
        if (backTextView?.visibility != View.VISIBLE) return
        if (inScroll) {
            if (BaseApplication.sIsRTLanguage) {
                backTextView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable.ic_back_text_down_rtl, 0)
            } else {
                backTextView?.setCompoundDrawablesWithIntrinsicBounds(drawable.ic_back_text_down, 0, 0, 0)
            }
        } else {
            if (BaseApplication.sIsRTLanguage) {
                backTextView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable.ic_back_text_up_rtl, 0)
            } else {
                backTextView?.setCompoundDrawablesWithIntrinsicBounds(drawable.ic_back_text_up, 0, 0, 0)
            }
        }
    }

    /**
     * The progress label gets the progress format string with an empty argument; the second label
     * gets the transferring text.
     */
    fun updateTransferText() {
        val isRTL = BaseApplication.sIsRTLanguage
        activity?.let {
            val transferTitle = it.getString(R.string.transfer_text_progress, "")
            val transferringContent = it.getString(R.string.transferring_content_v2)
            tvTransferProgress?.text = transferTitle
            tvTransferringText?.text = transferringContent
        }
    }

    /**
     * A true isClearAll runs ClearRecordRoleNameAction for the record; otherwise
     * DeleteHistoryRoleNameAction gets the single name. Both run on speakerData's scope, so
     * speakerData must be set.
     */
    private fun showRoleName(recordId: Long, isClearAll: Boolean, roleName: String) {
        if (isClearAll) {
            CoroutineUtils.doInIOThread(ClearRecordRoleNameAction(recordId), speakerData!!.viewModelScope)
        } else {
            CoroutineUtils.doInIOThread(DeleteHistoryRoleNameAction(recordId, roleName), speakerData!!.viewModelScope)
        }
    }

    /**
     * Acts only on a visible scroll view. TipStatusRunnable runs 100 ms later from the view's
     * message queue, after the layout pass that triggered it has finished.
     */
    private fun updateRoundCorner(view: ScrollView?) {
        view?.let {
            if (it.visibility == View.VISIBLE) {
                it.postDelayed(TipStatusRunnable(it, 10), 100L)
            }
        }
    }
}
