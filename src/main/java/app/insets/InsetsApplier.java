/*
 * Applies system bar insets as padding to views of one of several screens, chosen by the kind
 * fixed at construction. The target object is cast to match that kind: 0 is PhotoViewerActivity, 1
 * is RecorderActivity and 2 is PictureSelectActivity. Any other kind treats the target as a
 * FrameLayout and hands it to TransparentActivity.applyWindowInsetsPadding, returning whatever
 * that helper returns. The first three cases return CONSUMED, so those insets are not dispatched
 * further down to child views. Case 1 also moves a centre divider and shows or hides a taskbar
 * spacer.
 */
package app.insets;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennevel.ui.PhotoViewerActivity;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.utils.taskbar.TaskBarUtil;
import com.renlano.record.R;
import com.renlano.record.RecorderActivity;
import com.renlano.record.draviria.view.PictureSelectActivity;

import java.util.Objects;

import app.databinding.PictureSheetBinding;

import graphics.Insets;
import view.OnApplyWindowInsetsListener;
import view.WindowInsetsCompat;

import oplus.multimedia.soundrecorder.slidebar.TransparentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class InsetsApplier implements OnApplyWindowInsetsListener {
    /**
     * 0, 1 and 2 pick the activity type in onApplyWindowInsets; any other value means a
     * FrameLayout.
     */
    public final int kind;
    /**
     * Its runtime type must agree with kind, otherwise the cast at the start of the chosen case
     * throws ClassCastException.
     */
    public final Object target;

    public InsetsApplier(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 0:
                PhotoViewerActivity photoViewerActivity = (PhotoViewerActivity) this.target;
                int photoViewerValue = PhotoViewerActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(photoViewerActivity, "this$0");
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
                // 7 is the inset type mask, which the check message below names as systemBars().
                Insets insetsOfSystemBars = insets.getInsetsIgnoringVisibility(7);
                Intrinsics.checkNotNullExpressionValue(insetsOfSystemBars, "insets.getInsetsIgnoring…Compat.Type.systemBars())");
                View singleSaveRootView = photoViewerActivity.getSingleSaveRootView();
                Intrinsics.checkNotNullExpressionValue(singleSaveRootView, "singleSaveRootView");
                int rootTop = insetsOfSystemBars.top;
                // The root keeps its own left and right padding and takes only top and bottom;
                // with top 80 and bottom 40 it gets top padding 80 and bottom padding 40.
                singleSaveRootView.setPadding(singleSaveRootView.getPaddingLeft(), rootTop, singleSaveRootView.getPaddingRight(), insetsOfSystemBars.bottom);
                View layoutHeader = photoViewerActivity.getHeaderLayout();
                int headerTop = insetsOfSystemBars.top;
                int headerLeft = insetsOfSystemBars.left;
                int headerRight = insetsOfSystemBars.right;
                Intrinsics.checkNotNullExpressionValue(layoutHeader, "layoutHeader");
                // The header takes left, top and right insets but keeps its own bottom padding, so
                // it also clears side bars.
                layoutHeader.setPadding(headerLeft, headerTop, headerRight, layoutHeader.getPaddingBottom());
                View layoutFooter = photoViewerActivity.getFooterLayout();
                Intrinsics.checkNotNullExpressionValue(layoutFooter, "layoutFooter");
                // The footer changes only its bottom padding, to the bottom inset.
                layoutFooter.setPadding(layoutFooter.getPaddingLeft(), layoutFooter.getPaddingTop(), layoutFooter.getPaddingRight(), insetsOfSystemBars.bottom);
                return WindowInsetsCompat.CONSUMED;
            case 1:
                RecorderActivity recorderActivity = (RecorderActivity) this.target;
                int recorderValue = RecorderActivity.DEFAULT_VALUE;
                Objects.requireNonNull(recorderActivity);
                Insets systemBars = insets.getInsetsIgnoringVisibility(7);
                DebugUtil.i("doOnApplyWindowInsets", systemBars.toString());
                // Both layouts get all four insets, so whichever of them is shown stays clear of
                // the bars.
                recorderActivity.mainLayout.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                recorderActivity.secondaryLayout.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                Space space = (Space) recorderActivity.findViewById(R.id.view_center_divider);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) space.getLayoutParams();
                // The margin is the top inset minus the bottom inset: top 80 and bottom 40 give
                // 40, while top 30 and bottom 120 give -90.
                layoutParams.bottomMargin = systemBars.top - systemBars.bottom;
                space.setLayoutParams(layoutParams);
                DebugUtil.i("RecorderActivity",
                        "showRecordFoldWindowCenter  mCenterDivider left== " + space.getLeft() + "top == "
                        + space.getTop() + "right == " + space.getRight() + "bottom == " + space.getBottom());
                // When a taskbar is reported for this bottom inset, the spacer takes that height
                // and becomes VISIBLE (0); otherwise it is GONE (8).
                if (TaskBarUtil.isTaskBarShowing(systemBars.bottom, recorderActivity)) {
                    recorderActivity.taskBarSpacer.getLayoutParams().height = systemBars.bottom;
                    recorderActivity.taskBarSpacer.setVisibility(0);
                } else {
                    recorderActivity.taskBarSpacer.setVisibility(8);
                }
                return WindowInsetsCompat.CONSUMED;
            case 2:
                PictureSelectActivity pictureSelectActivity = (PictureSelectActivity) this.target;
                PictureSelectActivity.Companion companion = PictureSelectActivity.Companion;
                Intrinsics.checkNotNullParameter(pictureSelectActivity, "this$0");
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
                Insets inset = insets.getInsetsIgnoringVisibility(7);
                Intrinsics.checkNotNullExpressionValue(inset, "insets.getInsetsIgnoring…mBars()\n                )");
                DebugUtil.i("PictureSelectActivity-doOnApplyWindowInsets", inset.toString());
                PictureSheetBinding pictureSheetBinding = pictureSelectActivity.mBinding;
                // Padding the coordinator layout needs the binding to be set already.
                if (pictureSheetBinding != null) {
                    pictureSheetBinding.coordinatorLayout.setPadding(inset.left, inset.top, inset.right, inset.bottom);
                    return WindowInsetsCompat.CONSUMED;
                }
                // A still-null mBinding ends here with Kotlin's uninitialized-property exception
                // naming it, and no insets are applied.
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                throw null;
            default:
                // The target must be a FrameLayout here; padding and the returned insets both come
                // from the helper.
                return TransparentActivity.applyWindowInsetsPadding((FrameLayout) this.target, view, insets);
        }
    }
}
