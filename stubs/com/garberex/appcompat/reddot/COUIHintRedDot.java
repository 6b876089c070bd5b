// Stand-in for the vendor UI kit's COUIHintRedDot: a red dot (mode 1) or a red badge with a number (mode 2).
package com.garberex.appcompat.reddot;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.support.appcompat.R;

public class COUIHintRedDot extends View {
    public static final int NO_POINT_MODE = 0;
    public static final int POINT_ONLY_MODE = 1;
    public static final int POINT_WITH_NUM_MODE = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mCornerRadius;
    private int mPointMode = NO_POINT_MODE;
    private int mPointNumber;

    public COUIHintRedDot(Context context) {
        this(context, null);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.COUIHintRedDot, 0, 0);
        mCornerRadius = array.getDimension(R.styleable.COUIHintRedDot_couiCornerRadius, -1f);
        array.recycle();
        mPaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getPointMode() {
        return mPointMode;
    }

    public void setPointMode(int mode) {
        mPointMode = mode;
        invalidate();
    }

    public int getPointNumber() {
        return mPointNumber;
    }

    public void setPointNumber(int number) {
        mPointNumber = number;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPointMode == NO_POINT_MODE || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        float radius = mCornerRadius >= 0 ? mCornerRadius : getHeight() / 2f;
        if (mPointMode == POINT_ONLY_MODE) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
            return;
        }
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mTextPaint.setTextSize(getHeight() * 0.6f);
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(mPointNumber), getWidth() / 2f, baseline, mTextPaint);
    }
}
