package com.ixralin.doorentrytouch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Slide-to-trigger track: one tab that the user drags from the start to the end of the view. The
 * listener hears when the tab is grabbed (1) and released (0), and when it reaches the end.
 */
public class SlidingTab extends FrameLayout {
    /** Share of the travel the tab must cover to trigger. */
    private static final float TRIGGER_FRACTION = 0.85f;
    private static final int ANIMATION_MS = 250;

    private final ImageView tab;
    private SlidingTabListener listener;
    private boolean holdAfterTrigger;
    private boolean grabbed;
    private boolean triggered;
    private float grabOffset;

    public SlidingTab(Context context) {
        this(context, null);
    }

    public SlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        tab = new ImageView(context);
        addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setHoldAfterTrigger(boolean hold) {
        holdAfterTrigger = hold;
    }

    /**
     * Sets the image of the tab; this track has the one tab, index 0.
     */
    public void setTabResources(int index, int drawableRes) {
        tab.setImageResource(drawableRes);
    }

    /**
     * Insets the tab's travel by the given pixels at both ends, to leave room for the icons.
     */
    public void setPaddingLr(int padding) {
        LayoutParams params = (LayoutParams) tab.getLayoutParams();
        params.leftMargin = padding;
        params.rightMargin = padding;
        tab.setLayoutParams(params);
    }

    public void setOnTriggerListener(SlidingTabListener listener) {
        this.listener = listener;
    }

    /**
     * Brings the tab back to the start, sliding when animate is true.
     */
    public void reset(boolean animate) {
        triggered = false;
        moveTab(0, animate);
    }

    private float maxTravel() {
        LayoutParams params = (LayoutParams) tab.getLayoutParams();
        return Math.max(0, getWidth() - params.leftMargin - params.rightMargin - tab.getWidth());
    }

    private void moveTab(float x, boolean animate) {
        tab.animate().cancel();
        if (animate) {
            tab.animate().translationX(x).setDuration(ANIMATION_MS).start();
        } else {
            tab.setTranslationX(x);
        }
    }

    private void setGrabbed(boolean state) {
        grabbed = state;
        if (listener != null) {
            listener.onGrabbedStateChange(this, state ? 1 : 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the tab grabs it, and not while it holds at the end.
                if (triggered || x < tab.getLeft() + tab.getTranslationX() || x > tab.getRight() + tab.getTranslationX()) {
                    return false;
                }
                grabOffset = x - tab.getTranslationX();
                setGrabbed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!grabbed) {
                    return false;
                }
                float travel = Math.min(maxTravel(), Math.max(0, x - grabOffset));
                moveTab(travel, false);
                if (!triggered && travel >= maxTravel() * TRIGGER_FRACTION) {
                    triggered = true;
                    boolean keep = listener == null || listener.onTrigger(this, 0);
                    setGrabbed(false);
                    if (keep && holdAfterTrigger) {
                        moveTab(maxTravel(), true);
                    } else {
                        reset(true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!grabbed) {
                    return false;
                }
                setGrabbed(false);
                reset(true);
                return true;
        }
        return grabbed;
    }

    /**
     * onTrigger answers whether the tab may hold at the end; onGrabbedStateChange gets 1 when the
     * tab is grabbed and 0 when it is released.
     */
    public interface SlidingTabListener {
        boolean onTrigger(View v, int whichHandle);

        void onGrabbedStateChange(View v, int handle);
    }
}
