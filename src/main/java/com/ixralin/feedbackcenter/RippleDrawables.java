package com.ixralin.feedbackcenter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.RippleDrawable;

/**
 * Utility class to create some standard drawables for the lib.
 */
abstract class RippleDrawables {
    /**
     * Create a new RippleDrawable with rounded corners. The mask is white
     * with the same corner radius.
     *
     * @param backgroundRb Drawable background color for ripple drawable.
     * @param rippleRab Ripple color.
     * @param radiusRb The corner radius in pixel.
     * @return New drawable.
     */
    /* package */ static Drawable createRippleDrawable(int backgroundRb, int rippleRab, float radiusRb) {
        // valueOf gives one ripple colour for every state.
        ColorStateList colorStateListRb = ColorStateList.valueOf(rippleRab);

        PaintDrawable backgroundDrawableRb = createPaintDrawable(backgroundRb, radiusRb);
        // Only the mask's shape and alpha matter, so white limits the ripple to the same rounded
        // corners as the background.
        PaintDrawable hmaskRb = createPaintDrawable(Color.WHITE, radiusRb);

        // RippleDrawable requires API level 21 or later.
        return new RippleDrawable(colorStateListRb, backgroundDrawableRb, hmaskRb);
    }

    /**
     * Create new paint drawable (shape) for a known color.
     *
     * @param colorRab The drawable fill color (ARGB).
     * @param radiusRab The corner radius in pixel.
     * @return New PaintDrawable instance.
     */
    private static PaintDrawable createPaintDrawable(int colorRab, float radiusRab) {
        PaintDrawable colorPaintDrawable = new PaintDrawable(colorRab);
        colorPaintDrawable.setCornerRadius(radiusRab);

        return colorPaintDrawable;
    }
}
