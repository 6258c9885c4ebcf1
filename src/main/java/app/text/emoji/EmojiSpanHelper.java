package app.text.emoji;

import android.text.Selection;
import android.text.Spannable;

/**
 * Puts back a selection taken before the text was processed; a negative bound is left out.
 */
final class EmojiSpanHelper {
    static void refreshSpans(Spannable text, int start, int end) {
        if (start >= 0 && end >= 0) {
            Selection.setSelection(text, start, end);
        } else if (start >= 0 || end >= 0) {
            Selection.setSelection(text, Math.max(start, end));
        }
    }
}
