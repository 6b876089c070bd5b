/*
 * Calls setText on a TextView only when the new text differs from what it shows, comparing plain
 * text character by character.
 */
package app.text2;

import android.text.Spanned;
import android.widget.TextView;

public final class TextViewUtil {
    public static void setTextIfChanged(TextView textView, CharSequence text) {
        CharSequence currentText = textView.getText();
        // The same reference, or null against an empty current text, counts as unchanged.
        if (text == currentText || (text == null && currentText.length() == 0)) {
            return;
        } else if (text instanceof Spanned) {
            if (text.equals(currentText)) {
                return;
            }
        } else {
            // Plain text: compare character by character to skip redundant updates
            boolean isNeedUpdate = true;
            // A null on either side forces setText; "abc" against "abd" mismatches at index 2 and
            // updates, while equal length and characters skip it.
            if (text != null && currentText != null) {
                int length = text.length();
                if (length == currentText.length()) {
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            isNeedUpdate = false;
                            break;
                        } else if (text.charAt(i) != currentText.charAt(i)) {
                            break;
                        } else {
                            i++;
                        }
                    }
                }
            }
            if (!isNeedUpdate) {
                return;
            }
        }
        textView.setText(text);
    }
}
