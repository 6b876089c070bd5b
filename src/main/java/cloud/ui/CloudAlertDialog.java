/*
 * Two-button confirmation dialog that is built entirely in its constructor. The constructor
 * inflates the layout and sizes the root view. It fills the title and button texts, using resource
 * defaults when the arguments are empty, tints both buttons with one color and routes their clicks
 * to a DialogInterface.OnClickListener. onCreate then sizes, centres and dims the window. A button
 * click does not dismiss the dialog by itself; the listener decides that.
 */
package cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import app.util.DisplayUtil;

import com.heytap.cloudkit.libpay.R;

/**
 * 二次确认弹框
 */
public final class CloudAlertDialog extends Dialog implements View.OnClickListener {

    public final OnClickListener clickListener;

    public CloudAlertDialog(Context context, @ColorInt int alertColor, OnClickListener clickListener,
                            String title, String negativeStr, String positiveStr) {
        super(context);
        this.clickListener = clickListener;
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.cloudkit_alert_dialog);
        View rootView = findViewById(R.id.alert_dialog_root);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        Context dialogContext = getContext();
        // Reads the folding-mode global setting, using -1 when there is no context or the setting
        // is absent. Only the value 1 is treated as unfolded.
        int foldingMode = dialogContext == null ? -1
                : Settings.Global.getInt(dialogContext.getContentResolver(), "oplus_system_folding_mode", -1);
        // Compact means not unfolded and not a tablet. Compact screens get no bottom margin and
        // others get 24 dp, while the width is 320 dp either way.
        boolean compact = foldingMode != 1 && !DisplayUtil.isTablet(dialogContext);
        int marginBottom = compact ? 0 : DisplayUtil.dpToPx(getContext(), 24);
        layoutParams.width = DisplayUtil.dpToPx(getContext(), 320);
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.bottomMargin = marginBottom;
        TextView tvTitle = findViewById(R.id.alert_dialog_title);
        // TextUtils.isEmpty is true for null as well as for an empty string, so both fall back to
        // the default title.
        tvTitle.setText(TextUtils.isEmpty(title) ? getContext().getString(R.string.cloudkit_upgrade_has_unpaid_order_dialog_title) : title);
        TextView tvPositive = findViewById(R.id.alert_dialog_positive);
        TextView tvNegative = findViewById(R.id.alert_dialog_negative);
        tvPositive.setTextColor(alertColor);
        tvNegative.setTextColor(alertColor);
        tvPositive.setText(TextUtils.isEmpty(positiveStr) ? getContext().getString(R.string.cloudkit_upgrade_pay_order) : positiveStr);
        tvNegative.setText(TextUtils.isEmpty(negativeStr) ? getContext().getString(R.string.cloudkit_upgrade_cancel_order) : negativeStr);
        tvPositive.setOnClickListener(this);
        tvNegative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing and the dialog stays open.
        if (clickListener == null) return;
        if (v.getId() == R.id.alert_dialog_positive) {
            clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        } else if (v.getId() == R.id.alert_dialog_negative) {
            clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            // The window wraps its content and is centred over a 40 percent dim, with the custom
            // enter and exit animation style.
            attributes.dimAmount = 0.4f;
            attributes.windowAnimations = R.style.CloudAlertDialogAnimationStyle;
            window.setAttributes(attributes);
        }
    }
}
