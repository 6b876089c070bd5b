package app.click

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.garberex.appcompat.emptypage.COUIEmptyStatusPage
import com.garberex.appcompat.input.COUILockScreenPwdInputLayout
import com.garberex.appcompat.statement.COUICheckBoxItemView
import com.zennevel.ui.PhotoViewerActivity
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.XORUtil
import com.renlano.common.permission.PermissionUtils
import com.renlano.record.draviria.PopViewLoadingActivity
import com.renlano.record.draviria.PopViewWidget
import com.renlano.setting.about.RecordAboutActivity
import util.LogUtil

/**
 * Click listener shared by several views; [type] selects which handler runs on [target].
 */
class SwitchingClickListener(
    val target: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> COUIEmptyStatusPage.a(target as COUIEmptyStatusPage, view)
            1 -> COUILockScreenPwdInputLayout.a(target as COUILockScreenPwdInputLayout, view)
            2 -> COUICheckBoxItemView.a(target as COUICheckBoxItemView, view)
            7 -> (target as PhotoViewerActivity).onBackPressed()
            // Branches 3 to 20 (but 7) wait for classes or members that no built file holds (FeedbackActivity.a,
            // ContainerView, PopupPanel, PopupDialogFragment, CustomSwitchPreference.onViewClick,
            // DialogHostFragment, SummaryMenuPanel, SubTitleLayout's listener, CancelableBottomDialog,
            // SummaryItemViewHolder, EditRecordFragment/EditViewModel's cut members, SubPageActivity,
            // NoticePanelDialog, ConvertRenameBottomSheetDialog's clear dialog, PlaySettingFooterPreference's
            // listener, DetailFragment); no built caller passes these types. Their first-commit lines:
            in 3..20, 24 -> DebugUtil.w(TAG, "no handler in this build for type $type")
            // 3 -> FeedbackActivity.a(target as FeedbackActivity, view)
            // 4 -> ContainerView.a(target as ContainerView, view)
            // 5 -> {
            // val panel = target as PopupPanel
            // panel.popupHelper.dismiss()
            // panel.callback.onClose()
            // }
            // 6 -> (target as PopupDialogFragment).dismiss()
            // 8 -> CustomSwitchPreference.onViewClick(target as m_2, view)
            // 9 -> (target as DialogHostFragment).bottomDialog?.onClickCancel()
            // 10 -> (target as SummaryMenuPanel).onMenuClick(view)
            // 11 -> {
            // val layout = target as SubTitleLayout
            // layout.onSubTitleClickListener?.onClick(layout.subTitle)
            // }
            // 12 -> (target as CancelableBottomDialog).onClickCancel()
            // 13 -> {
            // val holder = target as SummaryItemViewHolder
            // if (ClickUtils.isQuickClick()) {
            // DebugUtil.i(holder.logTag, "initSummaryItem isQuickClick")
            // } else {
            // val listener = holder.summaryClickListener
            // if (listener != null) {
            // listener.onSummaryClick(holder.getSummaryItem())
            // }
            // }
            // }
            // 14 -> {
            // val fragment = target as EditRecordFragment
            // // Clicks within 700 ms of the previous one are ignored
            // val elapsedRealtime = SystemClock.elapsedRealtime()
            // var isQuickClick = false
            // if (elapsedRealtime - EditViewModel.lastClickTime < 700L) {
            // isQuickClick = true
            // } else {
            // EditViewModel.lastClickTime = elapsedRealtime
            // }
            // if (!isQuickClick && view.id == EditR.id.red_circle_icon) {
            // val viewModel = fragment.viewModel
            // if (!viewModel.playerController.isPlaying() &&
            // viewModel.playerController.currentTime.getValueWithDefault() >= viewModel.cutEndTime.getValueWithDefault()
            // ) {
            // viewModel.playerController.seekTime(viewModel.cutStartTime.getValueWithDefault())
            // }
            // viewModel.playerController.playBtnClick()
            // PermissionUtils.checkNotificationPermission(fragment.activity)
            // }
            // }
            // 15 -> {
            // val viewModel = target as EditViewModel
            // when (view.id) {
            // EditR.id.remove -> {
            // viewModel.cutRecord(2L)
            // CuttingStaticsUtil.addTrimDelete()
            // }
            // EditR.id.extract -> {
            // viewModel.cutRecord(1L)
            // CuttingStaticsUtil.addTrimExtract()
            // }
            // }
            // }
            // 16 -> (target as SubPageActivity).onBackPressed()
            // 17 -> (target as NoticePanelDialog).onClickCancel()
            // 18 -> {
            // val renameDialog = target as ConvertRenameBottomSheetDialog
            // if (!renameDialog.isClosing() && renameDialog.clearDialog == null) {
            // val builder = COUIAlertDialogBuilder(
            // renameDialog.activity as Context,
            // SupportR.style.COUIAlertDialog_Bottom
            // )
            // builder.setNeutralButton(R.string.role_name_tag_clear, DialogClickListener(renameDialog, 4))
            // builder.setNegativeButton(R.string.cancel, null)
            // builder.setOnDismissListener(TipStatusDismissListener(renameDialog, 4))
            // builder.setCancelable(true)
            // val alertDialog = builder.create()
            // renameDialog.clearDialog = alertDialog
            // alertDialog?.show()
            // ViewUtils.updateWindowLayoutParams(renameDialog.clearDialog?.window)
            // }
            // }
            // 19 -> (target as PlaySettingFooterPreference).footerClickListener?.onClick()
            // 20 -> (target as DetailFragment).activity?.onBackPressed()
            21 -> {
                val context = (target as View).context
                PermissionUtils.goToAppSettingConfigurePermissions(context as? Activity)
            }
            22 -> {
                val activity = target as PopViewLoadingActivity
                if (!ClickUtils.isFastDoubleClick()) {
                    activity.finishSilently()
                }
            }
            23 -> (target as PopViewWidget).hidePopView()
            // 24: PictureSelectActivity's add button runs these lines in place (selectHelper is in no file):
            // 24 -> {
            // val activity = target as PictureSelectActivity
            // val intent = Intent()
            // val value = activity.viewModel.selectedPictures.value
            // val list: List<PopPicture> = value ?: ArrayList()
            // intent.putParcelableArrayListExtra("selectedPhotos", ArrayList(list))
            // activity.selectHelper.release()
            // activity.setResult(-1, intent)
            // activity.finish()
            // }
            else -> {
                val activity = target as RecordAboutActivity
                runCatching {
                    val uri = Uri.parse(XORUtil.enOrDecrypt("", 8))
                    val intent = Intent("android.intent.action.VIEW", uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                }.exceptionOrNull()?.let {
                    LogUtil.logError("jumpToICPPage error ", it, "TAG")
                }
            }
        }
    }

    companion object {
        private const val TAG = "SwitchingClickListener"
    }
}
