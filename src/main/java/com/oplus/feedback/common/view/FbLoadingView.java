/*
 * Loading overlay that inflates its layout into itself, colors the container background, and
 * replaces the progress bar's indeterminate drawable with a custom animation that reuses the old
 * drawable's bounds. All setup happens once, in the constructor. The container and progress bar
 * remain public fields that callers can reach directly.
 */
package com.oplus.feedback.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.customer.feedback.sdk.R;

public final class FbLoadingView extends RelativeLayout
{
    public View loadingContainer;
    public ProgressBar progressBar;
    
    public FbLoadingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // 加载视图
        View.inflate(context, R.layout.fb_loading_view, this);
        // 加载背景
        this.loadingContainer = findViewById(R.id.rl_loading);
        // 加载进度条
        this.progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        // 加载文字
        TextView loadingText = (TextView) findViewById(R.id.tv_loading);
        
        Drawable progressAnim = getContext().getDrawable(R.drawable.fb_progress_anim);
        // Bounds are read from the old drawable before it is replaced, because the new animation
        // is given these same bounds afterwards.
        Rect bounds = null;
        
        // 获取边框
        if (this.progressBar != null)
        {
            Drawable indeterminateDrawable = this.progressBar.getIndeterminateDrawable();
            if (indeterminateDrawable != null)
            {
                bounds = indeterminateDrawable.getBounds();
            }
        }
        
        // 设置背景颜色
        if (this.loadingContainer != null)
        {
            this.loadingContainer.setBackgroundColor(getContext().getColor(R.color.fb_loading_container_background_color));
        }
        
        // 设置不确定动画
        if (this.progressBar != null)
        {
            this.progressBar.setIndeterminateDrawable(progressAnim);
        }
        
        // 恢复边框
        if (this.progressBar != null)
        {
            // Re-reads the drawable that is now installed instead of using progressAnim directly,
            // so a null drawable is skipped.
            Drawable drawable = this.progressBar.getIndeterminateDrawable();
            if (drawable != null)
            {
                // When no old indeterminate drawable existed, nothing was captured, so an empty
                // Rect of all zeros is applied instead.
                if (bounds == null)
                {
                    bounds = new Rect();
                }
                
                drawable.setBounds(bounds);
            }
        }
    }
}
