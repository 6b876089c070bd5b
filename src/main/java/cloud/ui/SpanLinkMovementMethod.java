/*
 * Gives PressableSpan links a visible pressed state. A down event marks the span under the finger,
 * moving off clears it, and the release clears it and lets LinkMovementMethod perform the click.
 * pressedSpan carries the span between events. Each change invalidates the widget so that
 * updateDrawState picks up the new alpha.
 */
package cloud.ui;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 为点击的文本添加按下效果
 */
public final class SpanLinkMovementMethod extends LinkMovementMethod {

    public PressableSpan pressedSpan;


    /**
     * Maps a touch to a text offset: it removes the padding, adds the scroll, finds the line for y
     * and the character nearest x. It returns the first PressableSpan covering that offset, or
     * null.
     */
    public PressableSpan findSpanAt(TextView widget, Spannable spannable, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        int scrollX = x + widget.getScrollX();
        int scrollY = y + widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(scrollY);
        int off = layout.getOffsetForHorizontal(line, scrollX);
        PressableSpan[] pressable = spannable.getSpans(off, off, PressableSpan.class);
        if (pressable.length > 0) {
            return pressable[0];
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpanAt(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.pressed = true;
                widget.invalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            PressableSpan span = findSpanAt(widget, buffer, event);
            // Leaving the span clears the pressed state and redraws. The final event then
            // skips super, so no click happens.
            if (pressedSpan != null && span != pressedSpan) {
                pressedSpan.pressed = false;
                pressedSpan = null;
                widget.invalidate();
            }
        } else {
            // Every action other than down and move ends the press. super receives the event only
            // while a span is still pressed, so the click fires only when the touch stayed on that
            // span.
            if (pressedSpan != null) {
                pressedSpan.pressed = false;
                widget.invalidate();
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
        }
        return true;
    }
}
