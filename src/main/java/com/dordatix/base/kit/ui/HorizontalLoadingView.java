/*
 * Draws an indeterminate loading bar: a filled background plus one horizontal line segment whose
 * two ends chase each other across the width. A repeating ValueAnimator drives a shared progress
 * value from 0 to 1. Its update listener stores that value and invalidates, and onDraw maps it
 * through two different interpolators to get the segment's ends. The listener is registered only
 * while the view is attached to a window. The animation starts on attach or when the view becomes
 * visible, and is cancelled on detach or when hidden. Colors and duration come from XML attributes
 * or the setters.
 */
package com.dordatix.base.kit.ui;

import res.StyleableAttrs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.ColorInt;

/**
 * This class defines an horizontal loading animation
 */
public class HorizontalLoadingView extends View
{
    // Attributes
    /////////////

    // Paint
    private Paint backgroundPaint;
    private Paint progressPaint;

    // Bounds
    private Rect bounds;

    // Current progress (0 to 1)
    private float progress;

    // MOTION
    private ValueAnimator progressAnimator;
    private AccelerateInterpolator accelerateInterpolator;
    private DecelerateInterpolator decelerateInterpolator;
    private ValueAnimator.AnimatorUpdateListener updateListener;


    // Construction
    ///////////////

    // Default constructors
    public HorizontalLoadingView(Context context)
    {
        this(context, null);
    }
    public HorizontalLoadingView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    public HorizontalLoadingView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    // Initialization
    private void init(Context context, AttributeSet attrs)
    {
        // Initialize paint
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);

        // Initialize bounds rect
        bounds = new Rect();

        // Initialize progress animator
        accelerateInterpolator = new AccelerateInterpolator(1.5f);
        decelerateInterpolator = new DecelerateInterpolator();
        progressAnimator = ValueAnimator.ofFloat(0, 1);
        // INFINITE with RESTART jumps back to 0 after each pass, so the segment starts again at
        // the left edge each cycle instead of sweeping back.
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.setRepeatMode(ValueAnimator.RESTART);
        updateListener = new ValueAnimator.AnimatorUpdateListener()
                         {
                             @Override
                             public void onAnimationUpdate(ValueAnimator animation)
                             {
                                 // Reads the field rather than the callback parameter; both refer
                                 // to the same animator here.
                                 progress = (float) progressAnimator.getAnimatedValue();

                                 // Ask re-draw
                                 invalidate();
                             }
                         };

        // Get attributes
        int backgroundColor = Color.TRANSPARENT;
        int progressColor = Color.BLACK;
        int animationDuration = 1000;
        // Without attrs, as when built from code, the defaults of transparent background, black
        // line and 1000 ms stay in place.
        if (attrs != null)
        {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.HorizontalLoadingView);
            backgroundColor = ta.getColor(StyleableAttrs.HorizontalLoadingView_backgroundShapeColor, backgroundColor);
            progressColor = ta.getColor(StyleableAttrs.HorizontalLoadingView_progressShapeColor, progressColor);
            animationDuration = ta.getInteger(StyleableAttrs.HorizontalLoadingView_animationDuration, animationDuration);
            // Recycled only after all three reads, since the array must not be used after
            // recycling.
            ta.recycle();
        }

        // Apply attributes
        backgroundPaint.setColor(backgroundColor);
        progressPaint.setColor(progressColor);
        progressAnimator.setDuration(animationDuration);
    }

    // Attach to window
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Add progress animator listener
        progressAnimator.addUpdateListener(updateListener);

        // Launch progress animator
        progressAnimator.setFloatValues(0, 1);
        progressAnimator.start();
    }

    // Detach from window
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Remove progress animator listener
        progressAnimator.removeUpdateListener(updateListener);

        // Cancel progress animation
        progressAnimator.cancel();
    }


    // Set Methods
    //////////////

    public void setAnimationDuration(int duration)
    {
        progressAnimator.setDuration(duration);
    }
    public void setBackgroundShapeColor(@ColorInt int color)
    {
        backgroundPaint.setColor(color);
    }
    public void setProgressShapeColor(@ColorInt int color)
    {
        progressPaint.setColor(color);
    }
    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);

        // Any value other than VISIBLE, whether INVISIBLE or GONE, stops the animation. Becoming
        // visible restarts it from 0 even if it was already running, but frames are only redrawn
        // while the update listener is registered, that is, while attached.
        if (visibility == View.VISIBLE)
        {
            progressAnimator.setFloatValues(0, 1);
            progressAnimator.start();
        }
        else
        {
            progressAnimator.cancel();
        }
    }


    // Drawing
    //////////

    // Draw shape
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Fills the whole clip area with the background color before the line is drawn on top.
        canvas.drawPaint(backgroundPaint);

        // Reuses the bounds Rect instead of allocating on every frame; the segment's ends are
        // computed from the clip width, and the line is centred vertically.
        canvas.getClipBounds(bounds);
        int right = bounds.width();
        float y = bounds.height() / 2.0f;

        // AccelerateInterpolator(1.5f) yields progress cubed, and the default
        // DecelerateInterpolator yields 1-(1-progress)^2. At progress 0.5 with a 400 px width, the
        // line runs from 0.125*400 = 50 to 0.75*400 = 300. Both curves are 0 at 0 and 1 at 1, so
        // the segment is empty at the start and end of each cycle.
        float progress1 = accelerateInterpolator.getInterpolation(progress);
        float progress2 = decelerateInterpolator.getInterpolation(progress);

        canvas.drawLine(progress1 * right, y, progress2 * right, y, progressPaint);
    }

    // Layout
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Stroke thickness is half the measured width, for example 200 for a 400 px wide view; any
        // part of the stroke beyond the view's height is clipped away.
        progressPaint.setStrokeWidth(getMeasuredWidth() / 2.0f);
    }
}
