/*
 * Maps each conversion status code to a change of what the conversion screen shows. Codes 1 and 4
 * switch to the init view, passing false and true, and refresh it. Code 3 fades in either the
 * empty layout or the content view, then unbinds the conversion service. Code 5 resets and sets
 * the status back to 1. Code 2 builds or reuses the converting view. Null and other codes do
 * nothing.
 */
package app.convert.callbacks

import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.playback.R
import com.renlano.playback.newconvert.convert.ConvertManagerImpl

class ConvertStatusObserver(private val convertManagerImpl: ConvertManagerImpl) :
    (Int?) -> Unit {
    override fun invoke(value: Int?) {
        DebugUtil.i("ConvertManagerImpl", "convertViewModelChange mConvertStatus changed: $value")
        when (value) {
            1 -> {
                convertManagerImpl.switchInitView(false)
                convertManagerImpl.updateConvertView()
            }

            4 -> {
                convertManagerImpl.switchInitView(true)
                convertManagerImpl.updateConvertView()
            }

            3 -> {
                convertManagerImpl.let {
                    // 处理完成逻辑
                    val textContents = it.convertViewModel?.convertContents

                    DebugUtil.d(
                        "ConvertManagerImpl",
                        "======= updateConvertCompletedUI, contents size = ${textContents?.size}" +
                                " ======="
                    )
                    // Null and empty contents are handled alike: both fade in the empty layout and
                    // drop the three progress views.
                    if (textContents == null || textContents.isEmpty()) {
                        // 显示空状态
                        it.convertViewController?.apply {
                            DebugUtil.i(
                                "ConvertViewController",
                                "switchConvertEmptyView = $emptyLayout"
                            )
                            startAlphaAnimation(
                                listOf(emptyLayout),
                                listOf(tvTransferProgress, tvTransferringText, tvCancel),
                                EmptyViewInitAction(this)
                            )
                        }
                    } else {
                        // 显示完成状态
                        it.convertViewController?.apply {
                            DebugUtil.i(
                                "ConvertViewController", "switchConvertContentView = $convertContentView"
                            )
                            // Marks that content exists before starting the fade to the content
                            // view.
                            convertData?.hasConvertContentLive?.postValue(true)
                            startAlphaAnimation(
                                listOf(convertContentView),
                                listOf(convertingView),
                                ConvertContentInitAction(this)
                            )
                        }
                    }
                    // Runs on both the empty and the content path, so the service is unbound once
                    // a finished result is shown.
                    it.convertServiceManager?.unbindConvertService(it.activity)
                }
            }

            5 -> {
                // 处理状态变化
                convertManagerImpl.resetConvertState()
                // The reset runs before the status is written, so anything reacting to code 1 sees
                // the cleared state.
                convertManagerImpl.convertViewModel?.convertStatus?.value = 1
            }

            // The converting view is inflated only while the controller holds none. Later visits
            // reuse the cached view and re-add it to the cleared container.
            2 -> {
                // 处理执行中逻辑
                convertManagerImpl.convertViewController?.also {
                    it.updateTransferText()
                    DebugUtil.i(
                        "ConvertViewController", "switchConvertingView = ${it.convertingView}"
                    )
                    it.initImageView?.cancelJsonAnimation()
                    it.container?.apply {
                        // Alpha is forced back to 1 because the empty-state path of code 3
                        // animates these same three views.
                        it.setViewsAlpha(
                            1.0f, listOf(it.tvTransferProgress, it.tvTransferringText, it.tvCancel)
                        )
                        // Clearing the container also detaches a cached convertingView left in it,
                        // since addView throws if the view still has a parent.
                        removeAllViews()
                        if (it.convertingView == null) {
                            it.convertingView =
                                it.layoutInflater?.inflate(R.layout.fragment_converting, null)
                            it.tvCancel = it.convertingView?.findViewById(R.id.convert_cancel)
                            it.tvTransferProgress =
                                it.convertingView?.findViewById(R.id.convert_progress)
                            it.tvTransferringText =
                                it.convertingView?.findViewById(R.id.convert_desc)
                            it.convertingImageView =
                                it.convertingView?.findViewById(R.id.loadingView)

                            it.convertingScrollView =
                                it.convertingView?.findViewById(R.id.sv_converting)
                            it.convertingLayout =
                                it.convertingView?.findViewById(R.id.ll_converting)
                            // The cancel button's listener gets this controller and the code 0.
                            it.tvCancel?.setOnClickListener(ConvertClickListener(it, 0))
                            it.updateTransferText()
                            COUITextViewCompatUtil.setPressRippleDrawable(it.tvCancel)
                        }
                        it.convertingView?.let { it1 -> addView(it1) }
                        it.convertingImageView?.initImageResource()
                    }
                    // Runs whenever a converting view exists, even if the container is null.
                    it.convertingView?.addOnLayoutChangeListener(it.convertingLayoutListener)
                }
            }

            else -> {}
        }
    }
}
