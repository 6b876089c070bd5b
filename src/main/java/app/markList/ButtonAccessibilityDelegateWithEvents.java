/*
 * Reports a view as a button to accessibility services by setting the Button class name after the
 * default node info is filled in. Event sending is overridden but only calls the default
 * behaviour.
 */
package app.markList;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

public final class ButtonAccessibilityDelegateWithEvents extends View.AccessibilityDelegate {
    @Override // android.view.View.AccessibilityDelegate
    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        accessibilityNodeInfo.setClassName(Button.class.getName());
    }

    @Override // android.view.View.AccessibilityDelegate
    public void sendAccessibilityEvent(View view, int eventType) {
        super.sendAccessibilityEvent(view, eventType);
    }
}
