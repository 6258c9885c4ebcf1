package com.ixralin.doorentrytouch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Progress bar of the association and video screens, switched between a determinate percentage
 * and an indeterminate spinner.
 */
public class VctProgressBar extends ProgressBar {
    public VctProgressBar(Context context) {
        super(context);
    }

    public VctProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VctProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isIndeterminateMode() {
        return isIndeterminate();
    }
}
