/*
 * Places the buttons in the convert and playback bottom bars by rewriting the gravity and end
 * margin of their FrameLayout params. Each method returns at once when its bar is not visible. The
 * offsets come from measured widths, so before layout they work out to 0 and the buttons get no
 * offset.
 */
package app.playback

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import app.playback.binding.ActivityPlaybackBinding
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.FunctionOption

class ContainerBottomButtonHelper {

    fun setConvertBottomViewPosition(
        binding: ActivityPlaybackBinding,
        showRoleSwitch: Boolean,
        isCenter: Boolean = false
    ) {
        // A hidden bar is left untouched, which also avoids working with widths that are not
        // meaningful.
        if (binding.layoutConvertExportActivity.visibility != View.VISIBLE) {
            return
        }
        DebugUtil.i(TAG, "setConvertBottomViewPosition,showRoleSwitch=$showRoleSwitch")
        // Centering overrides everything else: both buttons are centered whatever the value of
        // showRoleSwitch.
        if (isCenter) {
            binding.tvConvertRoleActivity.updateLayoutParams<FrameLayout.LayoutParams> {
                gravity = Gravity.CENTER
            }
            binding.tvConvertSearchActivity.updateLayoutParams<FrameLayout.LayoutParams> {
                gravity = Gravity.CENTER
            }
            return
        }
        if (showRoleSwitch) {
            // Half of the space left around the role button, for example a container of 600 and a
            // button of 200 gives an offset of 200 and a search margin of 100.
            val needOffsetX = (binding.convertContainer.width - binding.tvConvertRoleActivity.width) / 2
            DebugUtil.i(TAG, "setConvertBottomViewPosition,offsetX=$needOffsetX")
            binding.tvConvertRoleActivity.updateLayoutParams<FrameLayout.LayoutParams> {
                gravity = Gravity.START or 3
            }
            binding.tvConvertSearchActivity.updateLayoutParams<FrameLayout.LayoutParams> {
                gravity = Gravity.CENTER
                marginEnd = needOffsetX / 2
            }
        } else {
            // With no role switch only the search button moves, and its margin is reset to 0 so
            // that an offset left from the role-switch layout does not remain.
            binding.tvConvertSearchActivity.updateLayoutParams<FrameLayout.LayoutParams> {
                gravity = Gravity.START or 3
                marginEnd = 0
            }
        }
    }

    fun setPlaybackBottomViewPosition(binding: ActivityPlaybackBinding, boolean: Boolean) {
        if (binding.layoutMarkListActivity.visibility != View.VISIBLE) {
            return
        }

        val speechToTextFeature = FunctionOption.loadSpeechToTextFeature()
        // Both the feature and the flag true gives 5 (both centered), both false gives 3 (the mark
        // button alone), and exactly one true falls through to 4.
        val modeFlag = if (speechToTextFeature && boolean) {
            5
        } else if (!speechToTextFeature && !boolean) {
            3
        } else {
            4
        }

        when (modeFlag) {
            5 -> {
                binding.tvMarkActivity.updateLayoutParams<FrameLayout.LayoutParams> {
                    gravity = Gravity.CENTER
                }
                binding.viewTransferTextActivity.updateLayoutParams<FrameLayout.LayoutParams> {
                    gravity = Gravity.CENTER
                }
            }

            3 -> {
                binding.tvMarkActivity.updateLayoutParams<FrameLayout.LayoutParams> {
                    gravity = Gravity.START or 3
                }
            }

            else -> {
                // 两个元素, 居中显示，添加边距
                binding.viewTransferTextActivity.updateLayoutParams<FrameLayout.LayoutParams> {
                    gravity = Gravity.START or 3
                }
                // 如果第一个view的宽度小于父容器：计算居中的偏移量
                val containerWidth = binding.transferContainer.width
                val viewWidth = binding.viewTransferTextActivity.width
                // A container of 600 and a transfer view of 200 give offsetX 200 and a mark margin
                // of 100. A view as wide as the container, or wider, gives 0.
                val offsetX = if (viewWidth < containerWidth) {
                    (containerWidth - viewWidth) / 2
                } else {
                    0
                }
                // Only the margin changes here, so the mark button keeps its current gravity.
                binding.tvMarkActivity.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    marginEnd = offsetX / 2
                }
                DebugUtil.i(TAG, "setPlaybackBottomViewPosition,offsetX=$offsetX")
            }
        }
    }

    companion object {
        private const val TAG = "ContainerBottomButtonHelper"
    }
}
