/*
 * Vertical LinearLayout that inflates the auto-login layout into itself and pads all four sides by
 * 16 dp, converted to pixels from the display density.
 */
package com.dordatix.android.marketingmessaging.autologin;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dordatix.android.marketingmessaging.LayoutResources;

class AutoLoginView extends LinearLayout {

    public AutoLoginView(Context context) {
        this(context, null);
    }

    public AutoLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(LayoutResources.autoLoginLayoutId, this);
        setOrientation(VERTICAL);
        // Example: at density 2.0, 16 dp becomes 32 px; the int cast truncates any fraction.
        int paddingIndBp = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources()
                        .getDisplayMetrics());

        setPadding(paddingIndBp, paddingIndBp, paddingIndBp, paddingIndBp);
    }
}
