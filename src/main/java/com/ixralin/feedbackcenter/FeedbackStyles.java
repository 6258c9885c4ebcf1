package com.ixralin.feedbackcenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import com.ixralin.doorentrytouch.FeedbackColors;
import com.ixralin.doorentrytouch.FeedbackDimens;
import com.ixralin.doorentrytouch.FeedbackStyleable;

/**
 * Reads the feedback colors from the current theme. Every call reads the attributes again and
 * nothing is cached, so a theme change shows on the next call.
 */
abstract class FeedbackStyles {

    /**
     * Resolves the two colors of the feedback style, falling back to the default colors when the
     * theme does not set them.
     *
     * @param p_context the context to use for resolving resources and attributes
     * @return an array of integer color values with a length of 2
     */
    static int[] getAttrColors(Context p_context) {
        // Index 0 holds color one and index 1 holds color two.
        int[] colorList = new int[2];
        var typedArray = p_context.obtainStyledAttributes(FeedbackStyleable.attrs);
        // getResourceId uses the default only when the attribute is missing or is not a resource
        // reference, so a theme must point these attributes at color resources, not literal
        // values.
        colorList[0] = ContextCompat.getColor(p_context, typedArray.getResourceId(FeedbackStyleable.attrColorOne, FeedbackColors.defaultColorOne));
        colorList[1] = ContextCompat.getColor(p_context, typedArray.getResourceId(FeedbackStyleable.attrColorTwo, FeedbackColors.defaultColorTwo));
        // The TypedArray must not be used after recycle, so both colors are read first.
        typedArray.recycle();
        return colorList;
    }

    /**
     * Returns the primary color of the feedback style.
     *
     * @param p_context the context to use for resolving resources and attributes
     * @return the primary color value
     */
    static int getPrimaryColor(Context p_context) {
        // The primary color is the middle chip color, index 1 of getChipColors.
        return getChipColors(p_context)[1];
    }

    /**
     * Returns the colors used for the feedback options.
     *
     * @param p_context the context to use for resolving resources and attributes
     * @return an array of color values with a length of 3
     */
    private static int[] getChipColors(Context p_context) {
        // The index order is fixed: 0 first, 1 middle (primary), 2 last. Callers below index into
        // this array directly.
        int[] colorList = new int[3];
        var typedArray = p_context.obtainStyledAttributes(FeedbackStyleable.attrs);
        colorList[0] = ContextCompat.getColor(p_context, typedArray.getResourceId(FeedbackStyleable.attrColorFirst, FeedbackColors.defaultColorFirst));
        colorList[1] = ContextCompat.getColor(p_context, typedArray.getResourceId(FeedbackStyleable.attrColorMiddle, FeedbackColors.defaultColorMiddle));
        colorList[2] = ContextCompat.getColor(p_context, typedArray.getResourceId(FeedbackStyleable.attrColorLast, FeedbackColors.defaultColorLast));
        typedArray.recycle();
        return colorList;
    }

    /**
     * Creates a button drawable from the pressed background color and the last chip color.
     *
     * @param p_context the context to use when creating the drawable
     * @return the button drawable
     */
    static Drawable createPressedDrawable(Context p_context) {
        var colorInt = ContextCompat.getColor(p_context, FeedbackColors.pressedBackground);
        float cornerRadius = p_context.getResources().getDimension(FeedbackDimens.buttonCornerRadius);
        // Index 2 is the last chip color.
        var colorChip = getChipColors(p_context)[2];
        return RippleDrawables.createRippleDrawable(colorInt, colorChip, cornerRadius);
    }

    /**
     * Creates a button drawable from the primary and the first chip color.
     *
     * @param p_context the context to use when creating the drawable
     * @return the button drawable
     */
    static Drawable createSelectedDrawable(Context p_context) {
        float cornerRadius = p_context.getResources().getDimension(FeedbackDimens.buttonCornerRadius);
        var chipColors = getChipColors(p_context);
        // The middle (primary) color goes first and the first chip color second.
        return RippleDrawables.createRippleDrawable(chipColors[1], chipColors[0], cornerRadius);
    }

    /**
     * Creates a color state list for the text of a feedback option. When a feedback option is
     * pressed the text uses the primary color.
     *
     * @param p_context the context to use for resolving resources and attributes
     * @return a ColorStateList for the feedback button's text color
     */
    static ColorStateList createTextColorList(Context p_context) {
        var chipColors = getChipColors(p_context);
        // A ColorStateList uses the first state set that matches, and the empty set matches every
        // state, so it must stay last. States and colors pair by index and need equal lengths.
        int[][] states = {
                {android.R.attr.state_pressed},
                new int[]{}
        };
        // Pressed text uses the primary color, and every other state uses the first chip color.
        int[] colors = {
                chipColors[1],
                chipColors[0]
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Creates a color state list for the text of a feedback chip. Pressed and selected chips use
     * the first chip color, all others the primary color.
     *
     * @param p_context the context to use for resolving resources and attributes
     * @return a ColorStateList for the feedback option's text color
     */
    static ColorStateList createChipTextColors(Context p_context) {
        var chipColors = getChipColors(p_context);
        // Pressed and selected share the first chip color, so their order does not change the
        // result. Only the empty catch-all set must stay last.
        int[][] states = {
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                new int[]{}
        };
        int[] textColors = {
                chipColors[0],
                chipColors[0],
                chipColors[1]
        };
        return new ColorStateList(states, textColors);
    }

    /**
     * Creates a feedback options background state list.
     *
     * @param p_context the context to use for resolving resources and attributes
     * @return a StateListDrawable for the feedback options background
     */
    static Drawable createChipBackground(Context p_context) {
        var resources = p_context.getResources();
        var colorList = getChipColors(p_context);
        // Horizontal padding applies to both left and right, and vertical padding to both top and
        // bottom.
        var padding =
                new Rect(
                        resources.getDimensionPixelOffset(FeedbackDimens.chipPaddingHorizontal),
                        resources.getDimensionPixelOffset(FeedbackDimens.chipPaddingVertical),
                        resources.getDimensionPixelOffset(FeedbackDimens.chipPaddingHorizontal),
                        resources.getDimensionPixelOffset(FeedbackDimens.chipPaddingVertical));
        float cornerRadius = resources.getDimension(FeedbackDimens.chipCornerRadius);
        float strokeWidth = resources.getDimension(FeedbackDimens.chipStrokeWidth);

        // The stroke is always the middle color. Only the fill changes: last when pressed, middle
        // when selected, first otherwise.
        var stateListDrawable = new StateListDrawable();
        var pressedDrawable =
                new DoubleBorderDrawable(colorList[2], colorList[1], strokeWidth, cornerRadius, padding);
        var selectedDrawable =
                new DoubleBorderDrawable(colorList[1], colorList[1], strokeWidth, cornerRadius, padding);
        var drawable =
                new DoubleBorderDrawable(
                        colorList[0], colorList[1], strokeWidth, cornerRadius, padding);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        // StateListDrawable picks the first added state that matches, so this catch-all must come
        // after the pressed and selected states.
        stateListDrawable.addState(new int[]{}, drawable);

        return stateListDrawable;
    }
}
