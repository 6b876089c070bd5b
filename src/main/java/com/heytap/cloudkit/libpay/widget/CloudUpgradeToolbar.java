/*
 * Toolbar frame that inflates a layout holding a back image and a title text, then exposes setters
 * for the title, a centered-title mode and the back click handler.
 */
package com.heytap.cloudkit.libpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.heytap.cloudkit.libpay.R;

/**
 *   Toolbar
 */
public class CloudUpgradeToolbar extends FrameLayout {
    public AppCompatImageView backImage;
    public AppCompatTextView titleView;

    public CloudUpgradeToolbar(Context context) {
        this(context, null);
    }

    public CloudUpgradeToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. The inflated layout must contain the back and title ids;
     * otherwise the fields stay null and the setters throw.
     */
    public CloudUpgradeToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.cloudkit_upgrade_dialog_toolbar, this);
        backImage = findViewById(R.id.iv_upgrade_back_pressed);
        titleView = findViewById(R.id.tv_upgrade_title);
    }

    /**
     * 设置标题
     * @param resId 标题资源id
     */
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * 设置标题
     * @param titleValue 标题字符串
     */
    public void setTitle(String titleValue) {
        titleView.setText(titleValue);
    }

    /**
     * 设置居中
     * @param isCenter 是否居中
     */
    public void setTitleIsCenter(boolean isCenter) {
        // Only true has an effect: it hides the back image, drops the title's start margin and
        // centers the title. Passing false leaves the current layout unchanged.
        if (isCenter) {
            backImage.setVisibility(GONE);
            // The cast requires the title to be a direct child of this FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            params.setMarginStart(0);
            params.gravity = Gravity.CENTER;
        }
    }

    /**
     * 设置左侧点击事件
     * @param onClickListener 点击事件
     */
    public void setOnBackPressed(View.OnClickListener onClickListener) {
        backImage.setOnClickListener(onClickListener);
    }
}
