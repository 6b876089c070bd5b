package app.markList;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * A mark's time is read as text only: its click action is not announced, since tapping the row
 * (not the time) seeks to the mark.
 */
public final class MarkTimeAccessibilityDelegate extends View.AccessibilityDelegate {
    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClickable(false);
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
    }
}
