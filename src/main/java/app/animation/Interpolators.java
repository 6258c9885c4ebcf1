/*
 * Shared time interpolators and linear interpolation helpers for animation code.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class Interpolators {
	public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
	public static final TimeInterpolator overshootInterpolator = new android.view.animation.OvershootInterpolator();
	public static final TimeInterpolator anticipateInterpolator = new android.view.animation.AnticipateInterpolator();
	public static final TimeInterpolator anticipateOvershootInterpolator = new android.view.animation.AnticipateOvershootInterpolator();
	public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    public static float lerp(float startValue, float endValue, float fraction) {
        return startValue + fraction * (endValue - startValue);
    }
    
    /**
     * Maps fraction from the window [startFraction, endFraction] onto the value range and holds
     * the end values outside it; e.g. values 0 to 100, window 0.5 to 1 and fraction 0.75 give
     * (0.75 - 0.5) / 0.5 = 0.5, so 50. For a non-NaN fraction a zero-width window never reaches
     * the division, because one of the two early returns catches it.
     */
    public static float clampedLerp(float startValue, float endValue, float startFraction, float endFraction, float fraction) {
        if(fraction <= startFraction) return startValue;
        if(fraction >= endFraction) return endValue;
        return lerp(startValue, endValue, (fraction - startFraction) / (endFraction - startFraction));
    }
    
    /**
     * Only the offset is rounded, so lerpInt(10, 20, 0.25f) adds Math.round(2.5f) = 3 and returns
     * 13.
     */
    public static int lerpInt(int startValue, int endValue,  float fraction) {
    	return startValue + Math.round(fraction * (endValue - startValue));
    }
}
