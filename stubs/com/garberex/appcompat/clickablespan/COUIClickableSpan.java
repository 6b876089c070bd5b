// Stand-in for the vendor UI kit's COUIClickableSpan: a link span in the theme's primary colour that
// reports clicks to a listener.
package com.garberex.appcompat.clickablespan;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.support.appcompat.R;

public class COUIClickableSpan extends ClickableSpan {
    private final int mColor;
    private SpannableStrClickListener mClickListener;

    public interface SpannableStrClickListener {
        void onClick();
    }

    public COUIClickableSpan(Context context) {
        mColor = COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary, 0);
    }

    public void setStatusBarClickListener(SpannableStrClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (mClickListener != null) {
            mClickListener.onClick();
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        super.updateDrawState(paint);
        if (mColor != 0) {
            paint.setColor(mColor);
        }
        paint.setUnderlineText(false);
    }
}
