/*
 * Applies EmojiCompat emoji spans to text typed into an EditText. onTextChanged processes the
 * inserted range when EmojiCompat has finished loading. While loading is in progress or has not
 * started, it registers a callback that holds the EditText weakly and processes the whole text
 * once initialization completes; after a failed load it does nothing. setEnabled turns processing
 * on or off, and on re-enable it processes the existing text right away if loading has already
 * succeeded.
 */
package app.text.emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiEditTextWatcher implements TextWatcher {
    private final EditText editText;
    private EmojiCompat.InitCallback emojiProcessor;
    private boolean enabled;
    private final boolean skipWhenDisabled;
    /**
     * rangeStart and rangeEnd are passed as the last two arguments of EmojiCompat.process, the
     * maximum emoji count and the replace strategy: Integer.MAX_VALUE sets no practical limit and
     * 0 is the default strategy.
     */
    private int rangeStart = Integer.MAX_VALUE;
    private int rangeEnd = 0;

    static void applyEmojiSpans(EditText editText, int loadState) {
        // Load state 1 is EmojiCompat's succeeded state; any other state, a null view, or a
        // detached view leaves the text untouched.
        if (loadState == 1 && editText != null) {
            if (editText.isAttachedToWindow()) {
                Editable text = editText.getEditableText();
                // The selection bounds are read before process changes the spans, then passed to
                // EmojiSpanHelper.refreshSpans with the processed text.
                int selStart = Selection.getSelectionStart(text);
                int selEnd = Selection.getSelectionEnd(text);
                EmojiCompat.get().process(text);
                EmojiSpanHelper.refreshSpans(text, selStart, selEnd);
            }
        }
    }

    private static class WeakEditTextCallback extends EmojiCompat.InitCallback {
        private final Reference editTextRef;

        WeakEditTextCallback(EditText editText) {
            this.editTextRef = new WeakReference(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // If the EditText has been garbage-collected, get returns null and applyEmojiSpans
            // does nothing.
            EmojiEditTextWatcher.applyEmojiSpans((EditText) this.editTextRef.get(), 1);
        }
    }

    EmojiEditTextWatcher(EditText editText, boolean skipWhenDisabled) {
        this.editText = editText;
        this.skipWhenDisabled = skipWhenDisabled;
        this.enabled = true;
    }

    private EmojiCompat.InitCallback getEmojiProcessor() {
        // Created lazily and then reused, so every registration uses the same object and the
        // single unregister call in setEnabled removes it.
        if (this.emojiProcessor == null) {
            this.emojiProcessor = new WeakEditTextCallback(this.editText);
        }
        return this.emojiProcessor;
    }

    /**
     * When enabled, processing happens if skipWhenDisabled is set or EmojiCompat.isConfigured() is true.
     */
    private boolean shouldSkip() {
        if (!this.enabled) {
            return true;
        }
        if (this.skipWhenDisabled || EmojiCompat.isConfigured()) {
            return false;
        }
        return true;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int countToAppend) {
        // Edits that remove more characters than they add are skipped; for example, replacing 3
        // characters with 1 gives before 3 and count 1. Layout-editor previews and non-Spannable
        // text are also skipped.
        if (!(this.editText.isInEditMode() || shouldSkip() || before > countToAppend || !(charSequence instanceof Spannable))) {
            int loadState = EmojiCompat.get().getLoadState();
            // States: 0 is loading, 1 succeeded, 2 failed, 3 not yet started. State 2 returns, 0
            // registers the callback, 1 processes now, and 3 falls through to registration below.
            if (loadState != 0 && loadState != 1) {
                if (loadState != 3) {
                    return;
                }
            } else if (loadState != 1) {
                EmojiCompat.get().registerInitCallback(getEmojiProcessor());
                return;
            } else {
                // Only the inserted range is processed; for example, typing 2 characters at offset
                // 5 processes offsets 5 to 7.
                EmojiCompat.get().process((Spannable) charSequence, start, start + countToAppend, this.rangeStart, this.rangeEnd);
                return;
            }
            EmojiCompat.get().registerInitCallback(getEmojiProcessor());
        }
    }

    public void setEnabled(boolean enabled2) {
        if (this.enabled != enabled2) {
            if (this.emojiProcessor != null) {
                // Any pending init callback is removed on every toggle, so a callback registered
                // before disabling cannot process text after it.
                EmojiCompat.get().unregisterInitCallback(this.emojiProcessor);
            }
            this.enabled = enabled2;
            if (enabled2) {
                // Re-enabling processes the current text only if loading has succeeded; otherwise
                // the next text change registers the callback again.
                applyEmojiSpans(this.editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
