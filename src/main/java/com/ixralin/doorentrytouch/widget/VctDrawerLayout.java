/*
 * A DrawerLayout subclass that adds no behaviour. Its three constructors pass straight to the
 * parent's, and the two-argument one is the one layout inflation calls.
 */
package com.ixralin.doorentrytouch.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The navigation drawer of VctDrawerActivity, inflated from its layout.
 */
public class VctDrawerLayout extends DrawerLayout {
    public VctDrawerLayout(Context context) {
        super(context);
    }

    public VctDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VctDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
