/*
 * Loads a cached CDP space entry, picks a card or banner view from its spaceType, binds the data
 * and reports the outcome through CdpEventListener. It also counts exposures, handles ignore and
 * jump clicks with event reporting, and routes links to an H5 activity or a VIEW intent.
 * updateSpaceByCacheData fills the shared fields spaceData, contentInfo and contentView. The
 * click, jump and title methods read contentInfo, so they only act on a link after cached data has
 * loaded. The init block forwards CdpViewModel update events to the listener for as long as
 * lifecycleOwner is alive.
 */
package com.oplus.questionnaire.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import banner.BannerView
import banner.ConvertData
import banner.ViewStatusCallback
import com.customer.feedback.sdk.R
import com.oplus.questionnaire.CDPCallback
import com.oplus.questionnaire.CdpH5Activity
import com.oplus.questionnaire.data.bean.ContentInfo
import com.oplus.questionnaire.data.SpaceDataEntityWrapper
import kotlinx.coroutines.flow.flow
import questionnaire4.GetLocalCacheDataCoroutine
import com.oplus.questionnaire.data.constant.DataSource
import com.oplus.questionnaire.data.entity.SpaceDataEntity
import com.oplus.questionnaire.data.update.UpdateModel
import com.oplus.questionnaire.ui.ICdpComponent
import util.AppLogger
import util.NetworkChecker
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import common.ArrayUtils
import questionnaire4.CdpViewModel

/**
 * The listener is a nullable var so that removeCdpEventListener can detach it. Work launched in
 * coroutineScope ends when that scope is cancelled.
 */
class CdpEngine(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private var cdpEventListener: CdpEventListener?,
    private val coroutineScope: CoroutineScope
) {

    companion object {
        const val TAG = "CdpSpaceService"
        /**
         * Saved as the service id when a click arrives with a null space.
         */
        const val DEFAULT_SERVICE_ID = -1 //默认serviceId
        const val LINK_TYPE_H5 = 1
        const val LINK_TYPE_DP = 2
        /**
         * jumpToTargetPage handles this type with the same DP path after logging it.
         */
        const val LINK_TYPE_INSTANT = 3 // 即时小程序(目前应该和DP是一样的)
    }

    interface CdpEventListener {
        fun requestCdpUpdate(event: UpdateModel)
        fun onCdpLaunchFinished(contentView: ICdpComponent<View>?, source: DataSource?, spaceData: SpaceDataEntity?)
    }

    /**
     * 展示CDP-资源位模块对应的卡片
     * */
    private var contentInfo: ContentInfo? = null
    private var contentView: ICdpComponent<View>? = null
    private var spaceData: SpaceDataEntity? = null

    /**
     * 数据重新刷新，通知到页面
     * */
    init {
        // LiveData only delivers while lifecycleOwner is active and drops the observer on destroy,
        // so no manual unregistering is done here.
        CdpViewModel.updateModelLiveData.observe(lifecycleOwner) { refreshSource ->
            AppLogger.debug(TAG, "收到view更新回调：$refreshSource")
            cdpEventListener?.requestCdpUpdate(refreshSource)
        }
    }

    /**
     * After this the LiveData forwarding does nothing. View callbacks from an earlier render still
     * reach the listener, because renderContentView captured it as a parameter.
     */
    fun removeCdpEventListener() {
        cdpEventListener = null
    }

    //从缓存中获取CDP数据
    fun updateSpaceByCacheData(callback: CDPCallback?) {
        coroutineScope.launch {
            // Every wrapper the cache coroutine emits into this flow replaces spaceData and
            // contentInfo, so later clicks use the most recent emission.
            flow<SpaceDataEntityWrapper> { GetLocalCacheDataCoroutine.invoke(this) }.collect { spaceDataWrapper ->
                /**
                 * 更新后续业务使用的数据
                 * */
                spaceData = spaceDataWrapper?.spaceDataEntity
                contentInfo = spaceData?.convertContent()
                // Both values must be non-null. If convertContent yields null, the else branch
                // reports a null view and null data, even though spaceData itself is set.
                if (spaceData != null && contentInfo != null) {
                    callback?.callback(
                        5, "Data is valid",
                        "serviceID:" + spaceData?.serviceId
                    )
                    /**
                     * 数据更新成功后，需要刷新UI
                     * */
                    renderContentView(cdpEventListener, spaceDataWrapper?.dataSource)
                } else {
                    // The listener still gets a finish call with no view, so the caller is not
                    // left waiting for one.
                    cdpEventListener?.onCdpLaunchFinished(null, spaceDataWrapper?.dataSource, null)
                }
            }
        }
    }

    //刷新界面
    fun refreshUI() {
        contentView?.refreshUI()
    }

    /**
     * 曝光事件
     * */
    fun logExposeEvent() {
        val spaceDataEntity = spaceData
        // The counter is raised before the limit check. Suppose getExposureSumTime returns this
        // raised count and antifatigueExposureMax is 3, starting from 0: calls one to three
        // report, and from the fourth call the count 4 > 3 stops reporting.
        spaceDataEntity?.serviceId?.let { ArrayUtils.increaseExposureSumTime(context, it) }

        if (!checkIfExceedMaxExposureSumTime(spaceData)) {
            ArrayUtils.reportEvent(
                context, "operation_card_exposure", buildStatisticsParamsMap(spaceData)
            )
        }
    }

    /**
     * 弹窗关闭
     * */
    fun performIgnoreClick(context: Context, space: SpaceDataEntity?) {
        AppLogger.info(TAG, "updateCardLayoutByUiData -> click ignore")
        // 运行在io线程
        coroutineScope.launch(Dispatchers.IO) {
            // The time is captured once at launch and used as the saved operation timestamp.
            val currentSystemTime = System.currentTimeMillis()
            CdpViewModel.INSTANCE.recordIgnoredService(space?.serviceId)
            AppLogger.debug(TAG, "delete ~~~~~~~~~~~~~~~~~~~~~~ 3")
            // The ignore path passes 0 as the fourth argument and performJumpClick passes 1. The
            // earlier operation and its content type come from the "last_user_operation" and
            // "last_operation_content_type_id" prefs.
            ArrayUtils.saveOperation(
                context, space?.serviceId ?: DEFAULT_SERVICE_ID,
                space?.contentTypeId ?: 0, 0,
                ArrayUtils.getIntPref(context, "last_user_operation"),
                ArrayUtils.getIntPref(context, "last_operation_content_type_id"),
                currentSystemTime
            )
            ArrayUtils.reportEvent(
                context, "operation_card_click_close", buildStatisticsParamsMap(space)
            )

            // 关闭弹窗
            withContext(Dispatchers.Main) {
                // The listener is called back on the main thread rather than on the IO thread that
                // did the saving.
                notifyViewHide("点击忽略按钮")
            }
        }
    }

    /**
     * 弹窗参与点击
     * */
    fun performJumpClick(context: Context, space: SpaceDataEntity?) {
        AppLogger.info(TAG, "updateCardLayoutByUiData -> click DoAction")
        //运行在io线程
        coroutineScope.launch(Dispatchers.IO) {
            ArrayUtils.saveOperation(
                context, space?.serviceId ?: DEFAULT_SERVICE_ID,
                space?.contentTypeId ?: 0, 1,
                ArrayUtils.getIntPref(context, "last_user_operation"),
                ArrayUtils.getIntPref(context, "last_operation_content_type_id"),
                System.currentTimeMillis()
            )
            ArrayUtils.reportEvent(
                context, "operation_card_click_participate", buildStatisticsParamsMap(space)
            )

            // startActivity and Toast in the jump path run on the main thread.
            withContext(Dispatchers.Main) {
                jumpToTargetPage(context, space)
            }
        }
    }

    // 构建统计参数Map，用于事件上报和埋点
    private fun buildStatisticsParamsMap(spaceDataEntity: SpaceDataEntity?): MutableMap<String, String?> {
        // On a null entity or field, Kotlin's nullable toString gives the string "null" for type
        // and materialType, while serviceId stays a real null through the safe call.
        return mutableMapOf(
            "type" to spaceDataEntity?.contentTypeId.toString(),
            "serviceId" to spaceDataEntity?.serviceId?.toString(),
            "materialType" to spaceDataEntity?.spaceType.toString()
        )
    }

    //卡片跳转到H5页面
    private fun jumpToH5(context: Context, space: SpaceDataEntity?, linkUrl: String? = contentInfo?.linkUrl) {
        // Without a network only a toast is shown and no activity starts.
        if (NetworkChecker.instance.isNetworkAvailable(context)) {
            val intent = Intent(context, CdpH5Activity::class.java)
            intent.putExtra("url", linkUrl)
            intent.putExtra("id", space?.serviceId)
            intent.putExtra("content_type", space?.contentTypeId)
            intent.putExtra("title", getH5LinkTitle(contentInfo))
            intent.putExtra("is_has_title_bar", contentInfo?.isContainTitle)
            context.startActivity(intent)
        } else {
            val warnMsg = context.resources.getText(R.string.no_internet_connection)
            //无网络连接提示
            Toast.makeText(context, warnMsg, Toast.LENGTH_SHORT).show()
        }
    }

    //卡片跳转到DP页面
    private fun jumpToDP(context: Context, space: SpaceDataEntity?) {
        try {
            AppLogger.debug(TAG, "jumpToDP url -> ${contentInfo?.linkUrl}")
            // Any exception from parsing or from startActivity, such as ActivityNotFoundException
            // when no app handles the URI, falls through to the H5 backup link.
            val uri = Uri.parse(contentInfo?.linkUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK lets the VIEW intent start from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            AppLogger.warn(TAG, "jump to dp failed: + ${e.message},jump to backup url -> ${contentInfo?.bakLinkUrl}")
            //跳转失败的禄后果为跳H5页面
            jumpToH5(context, space, contentInfo?.bakLinkUrl)
        }
    }

    /**
     * 获取H5的“linkTitle”数据
     * */
    fun getH5LinkTitle(contentInfo: ContentInfo?): String {
        // The result is an empty string when contentInfo, linkTitle or the "text" key is missing.
        // For example, linkTitle {"text":"Help"} gives "Help".
        var title = ""
        contentInfo?.let {
            it.linkTitle?.let { titleMapData ->
                titleMapData["text"]?.let { titleStr ->
                    title = titleStr
                }
            }
        }
        return title
    }

    /**
     * 单个view模式，通知view 隐藏
     * */
    private fun notifyViewHide(reason: String) {
        cdpEventListener?.requestCdpUpdate(
            UpdateModel(null, reason, 2)
        )
    }

    /**
     * 点击跳转
     * */
    private fun jumpToTargetPage(context: Context, space: SpaceDataEntity?) {
        // A null contentInfo or unknown type reaches the else branch and nothing is opened.
        when (contentInfo?.linkType) {
            LINK_TYPE_H5 -> {
                jumpToH5(context, space)
            }

            LINK_TYPE_DP -> {
                jumpToDP(context, space)
            }

            LINK_TYPE_INSTANT -> {
                AppLogger.error(
                    TAG, "jump instant -> ${contentInfo?.linkType}"
                )
                jumpToDP(context, space)
            }

            else -> {
                AppLogger.warn(TAG, "unsupported link type -> ${contentInfo?.linkType}")
            }
        }
    }

    //设置多国语言
    fun updateTextByLanguage(view: TextView?, titleMap: MutableMap<String, String>?) {
        // The key is the default locale's tag. If it is absent or empty, the "zh-CN" entry is
        // used. For example, with an "en-US" locale and only "zh-CN" present, the Chinese text
        // shows. A null titleMap sets the text to null.
        view?.text = if (titleMap?.get(ArrayUtils.getLanguageTag(Locale.getDefault())).isNullOrEmpty()) {
            titleMap?.get("zh-CN")
        } else {
            titleMap?.get(ArrayUtils.getLanguageTag(Locale.getDefault()))
        }
    }

    //渲染UI
    private fun renderContentView(cdpEventListener: CdpEventListener?, dataSource: DataSource?) {
        /**
         * 根据类型区分是使用卡片还是banner的展示样式
         * */
        var layoutStyle = spaceData?.spaceType ?: ""
        // The exact strings "card" and "banner" choose the view class. Any other value, including
        // a null spaceType mapped to "", creates no view here.
        if (layoutStyle == "card") {
            AppLogger.debug(TAG, "init card")
            contentView = ConvertData(context, this)
        } else if (layoutStyle == "banner") {
            AppLogger.debug(TAG, "init banner")
            contentView = BannerView(context, this)
        } else {
            AppLogger.error(TAG, "init nothing")
        }
        // onViewCreated reports the built view, and onCancel reports a null view but still passes
        // spaceData and the source.
        contentView?.initView(object : ViewStatusCallback {
            override fun onViewCreated() {
                cdpEventListener?.onCdpLaunchFinished(contentView, dataSource, spaceData)
            }

            override fun onCancel() {
                cdpEventListener?.onCdpLaunchFinished(null, dataSource, spaceData)
            }

        })

        /**
         * 绑定数据
         * */
        contentView?.bindData(spaceData)
    }

    // 检查是否超过最大曝光时长.超过最大值则跳过曝光数据上报
    private fun checkIfExceedMaxExposureSumTime(spaceDataEntity: SpaceDataEntity?): Boolean {
        // A null entity counts as not exceeded, so logExposeEvent still reports with "null"
        // parameters.
        spaceDataEntity ?: return false
        val exposureSumTime = ArrayUtils.getExposureSumTime(context, spaceDataEntity.serviceId)
        // The comparison is strict: a count equal to antifatigueExposureMax still reports.
        if (exposureSumTime > spaceDataEntity.antifatigueExposureMax) {
            AppLogger.debug(
                TAG,
                "超过曝光限制，当前已经曝光次数${exposureSumTime},最大可曝光次数${spaceDataEntity.antifatigueExposureMax}"
            )
            return true
        }
        return false
    }
}
