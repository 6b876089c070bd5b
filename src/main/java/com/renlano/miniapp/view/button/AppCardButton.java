/*
 * Image button that draws a centred translucent circle over itself. Touch events start, release or
 * cancel a PressFeedbackHelper animation, and each foreground draw turns the helper's
 * alphaProgress into the circle's paint alpha. fakeDisable sends the feedback down the disabled
 * path while the view stays enabled for clicks.
 */
package com.renlano.miniapp.view.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatImageView;



import feedback.PressFeedbackHelper;

/**
 * 触摸按钮会出现一个圆形的半透明色块
 */
public class AppCardButton extends AppCompatImageView {

  public final PressFeedbackHelper pressFeedback;
  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final float disabledPressAlpha;
  public final float enablePressAlpha;
  public boolean fakeDisable;

  public AppCardButton(Context context) {
    this(context, null);
  }

  public AppCardButton(Context context, AttributeSet attrs) {
    // Falls back to the AppCompat buttonStyle theme attribute for default styling.
    this(context, attrs, R.attr.buttonStyle);
  }

  public AppCardButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    setScaleType(ImageView.ScaleType.CENTER);

    // 读取自定义属性
    TypedArray a = context.obtainStyledAttributes(attrs, com.renlano.miniapp.R.styleable.MiniAppCardButton, defStyleAttr, 0);
    // Defaults of 0 give a transparent colour and zero alphas, so without these attributes the
    // circle is invisible.
    int pressForegroundColor = a.getColor(com.renlano.miniapp.R.styleable.MiniAppCardButton_pressForeGroundColor, 0);
    disabledPressAlpha = a.getFloat(com.renlano.miniapp.R.styleable.MiniAppCardButton_disabledPressAlpha, 0f);
    enablePressAlpha = a.getFloat(com.renlano.miniapp.R.styleable.MiniAppCardButton_enablePressAlpha, 0f);
    // Recycled only after all three reads, since a recycled TypedArray must not be read.
    a.recycle();

    pressFeedback = new PressFeedbackHelper(this);

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(pressForegroundColor);
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public final boolean onTouchEvent(MotionEvent event) {

    // 按压反馈出错时不影响触摸事件的处理
    try {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          if (isEnabled() && !fakeDisable) {
            pressFeedback.animatePress(true);
          }
          break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          if (isEnabled() && !fakeDisable) {
            pressFeedback.animatePress(false);
          } else {
            // When disabled or fakeDisable, a release cancels any running animation instead of
            // animating back.
            pressFeedback.cancelAnimation();
          }
          break;
      }
    } catch (Exception e) {

    }
    // Always reached, so click handling runs as usual even when fakeDisable is set.
    return super.onTouchEvent(event);
  }

  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    pressFeedback.cancelAnimation();
  }

  @Override
  public final void onDrawForeground(Canvas canvas) {
    super.onDrawForeground(canvas);
    canvas.save();
    // Undoes the scroll offset so the circle is centred on the view's own bounds; save and restore
    // keep the translation from leaking.
    canvas.translate(getScrollX(), getScrollY());
    // Float division keeps half pixels: a 101 by 60 view gives cx 50.5, cy 30, radius 30.
    float cx = getWidth() * 1f / 2;
    float cy = getHeight() * 1f / 2;
    float r = Math.min(cx, cy);
    float alpha = pressFeedback.alphaProgress;
    if (isEnabled() && !fakeDisable) {
      // For example, alphaProgress 0.5 and enablePressAlpha 0.2 give (int)(0.5 * 0.2 * 255) = 25.
      paint.setAlpha((int) (alpha * enablePressAlpha * 255));
    } else {
      paint.setAlpha((int) (alpha * disabledPressAlpha * 255));
    }
    canvas.drawCircle(cx, cy, r, paint);
    canvas.restore();
  }

  public synchronized boolean getFakeDisable() {
    return fakeDisable;
  }

  public synchronized void setFakeDisable(boolean fakeDisable) {
    // Unchanged values skip invalidate; a real change redraws so the other alpha applies.
    if (this.fakeDisable == fakeDisable) {
      return;
    }
    this.fakeDisable = fakeDisable;
    invalidate();
  }
}
