/*
 * Adds no behaviour of its own: each of the three constructors passes its arguments straight to
 * AppCompatEditText, so code and XML layouts can build it the same way.
 */
package com.dordatix.base.kit.ui.text_input;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Base edit text of the kit's text inputs.
 */
public class ExtendedEditText extends AppCompatEditText {
    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
