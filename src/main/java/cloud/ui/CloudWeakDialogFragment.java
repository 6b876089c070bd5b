/*
 * Base bottom-sheet DialogFragment whose dialog cancel, dismiss and key callbacks reach the
 * fragment only through WeakReference wrappers. onGetLayoutInflater installs the cancel and
 * dismiss wrappers, either by reflection or directly on the dialog. onCreateDialog builds the
 * dialog with the key wrapper. onViewCreated pads the sheet for the navigation bar and makes that
 * bar transparent. initView runs again on every configuration change; it picks either a full-width
 * draggable layout or a floating fixed-width one and stores the choice in params. Subclasses
 * override onDialogKey to consume keys.
 */
package cloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.util.DisplayUtil;

import com.heytap.cloudkit.libpay.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class CloudWeakDialogFragment extends DialogFragment {

    /**
     * 使用弱引用包装fragment，dialog的回调交由fragment去处理。
     */

    public static final class WeakDismissListener implements DialogInterface.OnDismissListener {

        /**
         * Held weakly, so the dialog's listener slot does not keep the fragment reachable. Once
         * the fragment is collected, onDismiss is dropped without notice.
         */
        public final WeakReference<DialogFragment> fragmentRef;

        public WeakDismissListener(@NonNull DialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onDismiss(dialog);
            }
        }
    }

    /**
     * Same pattern for cancel: the call goes to the fragment's onCancel only while the fragment is
     * still reachable.
     */
    public static final class WeakCancelListener implements DialogInterface.OnCancelListener {

        public final WeakReference<DialogFragment> fragmentRef;

        public WeakCancelListener(@NonNull DialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            DialogFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onCancel(dialog);
            }
        }
    }

    /**
     * Sends key events to onDialogKey. Once the fragment is collected it returns false, which
     * leaves the key unconsumed, so default dialog key handling applies.
     */
    public static final class WeakKeyListener implements DialogInterface.OnKeyListener {

        public final WeakReference<CloudWeakDialogFragment> fragmentRef;

        public WeakKeyListener(@NonNull CloudWeakDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            CloudWeakDialogFragment fragment = fragmentRef.get();
            return fragment != null && fragment.onDialogKey(keyCode);
        }
    }

    /**
     * Declared final, so subclasses cannot replace this listener swap.
     */
    @NonNull
    @Override
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        //采用反射替换为弱引用
        boolean hasReplaceFields = false;
        // The lookup goes two levels above the runtime class. For a direct subclass of this class,
        // that level is DialogFragment; for this class itself, it is Fragment. A field missing
        // there throws NoSuchFieldException, which is caught and leaves hasReplaceFields false.
        Class<?> clazz = this.getClass().getSuperclass();
        if (clazz != null){
            try {
                Class<?> superClass = clazz.getSuperclass();
                if (superClass != null) {
                    Field mCancelFiled = superClass.getDeclaredField("mOnCancelListener");
                    mCancelFiled.setAccessible(true);
                    // The fields are swapped before the super call below, so anything that call
                    // reads from them already gets the weak wrappers.
                    mCancelFiled.set(this, new WeakCancelListener(this));
                    Field mDismissFiled = superClass.getDeclaredField("mOnDismissListener");
                    mDismissFiled.setAccessible(true);
                    mDismissFiled.set(this, new WeakDismissListener(this));
                    hasReplaceFields = true;
                    Log.d("CloudWeakDialogFragment", "replace super field success");
                }
            } catch (NoSuchFieldException | IllegalAccessException e){
                Log.e("CloudWeakDialogFragment", "replace super field error " + e.toString());
            }
        }
        //兼容下别的赋值方式替换成弱引用
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // This fallback runs only when reflection failed. It sets the wrappers directly on the
        // dialog, if getDialog() returns one after the super call.
        if (!hasReplaceFields) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Log.d("CloudWeakDialogFragment", "replace super field from dialog");
                dialog.setOnDismissListener(new WeakDismissListener(this));
                dialog.setOnCancelListener(new WeakCancelListener(this));
            }
        }
        return layoutInflater;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This background must be a GradientDrawable, because initView casts it to set the corner
        // radii.
        view.setBackgroundResource(R.drawable.cloudkit_bottom_dialog_default_bg);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                Context context = view.getContext();
                if (context != null) {
                    int sdkVersionCode = Build.VERSION.SDK_INT;
                    boolean isActivity = context instanceof Activity;
                    // Navigation-bar handling applies only on non-tablets. Multi-window and
                    // picture-in-picture are checked only when the context is an Activity; any
                    // other context passes both tests.
                    if (!DisplayUtil.isTablet(context) &&
                            (isActivity ? !((Activity) context).isInMultiWindowMode() : true) &&
                            (isActivity ? !((Activity) context).isInPictureInPictureMode() : true)) {
                        int navigationBarHeight = 0;
                        boolean resetWindowUiFlags = true;
                        ContentResolver contentResolver = context.getContentResolver();
                        // Above R the window flags are always reset, and only the bottom padding
                        // depends on navigation_mode.
                        if (sdkVersionCode > Build.VERSION_CODES.R) {
                            //navigation_mode 2 表示手势导航，此时不增加底部间距
                            if (Settings.Secure.getInt(contentResolver, "navigation_mode", 0) != 2) {
                                navigationBarHeight = DisplayUtil.getNavigationBarHeight(context);
                            }
                        } else {
                            //适配自动化隐藏的情况
                            int hideNavigationBarEnable = Settings.Secure.getInt(contentResolver, "hide_navigationbar_enable", 0);
                            // Values 2 and 3 of this secure setting leave both the padding and the
                            // window flags untouched. Any other value, including the default 0,
                            // pads by the bar height.
                            if (hideNavigationBarEnable == 2 ||
                                    hideNavigationBarEnable == 3) {
                                resetWindowUiFlags = false;
                            } else {
                                navigationBarHeight = DisplayUtil.getNavigationBarHeight(context);
                            }
                        }
                        // The bottom padding grows by the bar height so the content clears the bar
                        // drawn over the sheet. For example, 16 px of padding plus a 48 px bar
                        // gives 64 px. A zero height adds nothing.
                        if (navigationBarHeight > 0) {
                            view.setPadding(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingRight(),
                                    view.getPaddingBottom() + navigationBarHeight);
                        }
                        // Lets the sheet lay out behind the navigation bar and makes that bar
                        // transparent with no enforced contrast, so the sheet background shows
                        // beneath it.
                        if (resetWindowUiFlags) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                            window.setNavigationBarContrastEnforced(false);
                            window.setNavigationBarColor(Color.TRANSPARENT);
                        }
                    }
                }
            }
        }
        initView(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initView(@NonNull View dialogView) {
        // requireDialog throws when the fragment has no dialog, so this must only run while one
        // exists, as it does from onViewCreated and onConfigurationChanged.
        Dialog dialog = requireDialog();
        Context context = dialog.getContext();
        int foldingMode = context == null ? -1 : Settings.Global.getInt(context.getContentResolver(), "oplus_system_folding_mode", -1);
        //不是展开状态且不是平板，则允许通过拖动关闭
        boolean canDragClose = !(foldingMode != -1 && (foldingMode == 1)) && !DisplayUtil.isTablet(context);
        if (canDragClose) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            int dialogRadius = resources.getDimensionPixelSize(R.dimen.cloudkit_pay_dialogRadius);
            params = new RoundedCornerParams();
            params.width = metrics.widthPixels;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            // GradientDrawable radii come in x,y pairs for top-left, top-right, bottom-right and
            // bottom-left. So only the two top corners are rounded, and the bottom edge sits
            // flush.
            params.cornerRadii = new float[]{dialogRadius, dialogRadius, dialogRadius, dialogRadius, 0, 0, 0, 0};
            params.draggable = true;
            params.bottomMargin = 0;
        } else {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // Wide means at least 360 dp across. For example, if dpToPx(context, 360) returns
            // 1080, a 1080 px wide screen counts as wide and a 1079 px screen does not.
            boolean wideScreen = metrics.widthPixels >= DisplayUtil.dpToPx(context, 360);
            int dialogRadius = resources.getDimensionPixelSize(R.dimen.cloudkit_pay_dialogRadius);
            params = new RoundedCornerParams();
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            //窄屏幕，底部弹框，可拖动关闭，与左右边缘对齐
            if (!wideScreen) {
                params.width = metrics.widthPixels;
                params.cornerRadii = new float[]{dialogRadius, dialogRadius, dialogRadius, dialogRadius, 0, 0, 0, 0};
                params.bottomMargin = 0;
                params.draggable = true;
            } else {
                //宽屏幕，不可拖动关闭，距离底部24dp，四角圆角，宽度为360dp
                params.width = DisplayUtil.dpToPx(context, 360);
                params.cornerRadii = new float[]{dialogRadius, dialogRadius, dialogRadius, dialogRadius,
                        dialogRadius, dialogRadius, dialogRadius, dialogRadius};
                params.bottomMargin = DisplayUtil.dpToPx(context, 24);
                params.draggable = false;
            }
        }
        // Applies params to the sheet: the radii go to the background, and the size and bottom
        // margin go to its FrameLayout.LayoutParams. The cast requires the view's parent to supply
        // that type.
        GradientDrawable gradientDrawable = (GradientDrawable) dialogView.getBackground();
        gradientDrawable.setCornerRadii(params.cornerRadii);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogView.getLayoutParams();
        layoutParams.bottomMargin = params.bottomMargin;
        layoutParams.width = params.width;
        layoutParams.height = params.height;
        // The drag listener is detached when the layout is not draggable, so switching into the
        // wide layout also stops drag-to-close.
        if (params.draggable) {
            dialogView.setOnTouchListener(mTouchListener);
        } else {
            dialogView.setOnTouchListener(null);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs initView again so the size, corners and dragging follow a rotation or fold change.
        // Before the view exists, there is nothing to resize.
        View view = getView();
        if (view != null) {
            initView(view);
        }
    }

    /**
     * Drag-to-dismiss for the sheet. Raw screen Y is used because the view's own translation would
     * shift view-relative coordinates while it moves. Every action returns true, consuming each
     * event that reaches this view.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        private int mDeltaY;
        private int mDownY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int currentY = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mDownY = (int) event.getRawY();
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Only downward offsets move the view. An upward drag leaves it in place but
                    // records a negative mDeltaY, which makes the release do nothing.
                    int offset = currentY - mDownY;
                    mDeltaY = offset;
                    if (offset > 0) {
                        v.setTranslationY(offset);
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // On release, a downward drag of 80 px or less springs back to 0 over 180 ms,
                    // and anything longer dismisses. For example, a 120 px pull closes the sheet,
                    // while a 50 px pull snaps back.
                    if (mDeltaY > 0) {
                        if (mDeltaY <= 80) {
                            ViewPropertyAnimator animator = v.animate()
                                    .translationY(0)
                                    .setDuration(180);
                            animator.setInterpolator(new PathInterpolator(0.33f, 0, 0.33f, 1)).start();
                        } else {
                            dismiss();
                        }
                    }
                }
                break;
                default:
                    break;
            }
            return true;
        }
    };

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is always paired with the weak key listener, so key handling goes through
        // onDialogKey.
        Dialog dialog = new CloudBottomDialog(requireContext());
        dialog.setOnKeyListener(new WeakKeyListener(this));
        return dialog;
    }

    /**
     * Hook for subclasses: return true to consume a dialog key. The default false keeps normal
     * dialog key handling.
     */
    public boolean onDialogKey(int keyCode) {
        return false;
    }

    /**
     * The layout last chosen by initView. It is null until initView first runs and is replaced on
     * every call.
     */
    public RoundedCornerParams params;
}
