/*
 * Mirrors the styleable declarations of three custom views from the app's R class. Each int[]
 * field lists the attribute ids to pass to obtainStyledAttributes, and each int field named
 * View_attribute is that attribute's index in the returned TypedArray.
 */
package res;

import com.ixralin.doorentrytouch.R;

/**
 * Styleable attributes of the kit views.
 */
public abstract class StyleableAttrs {
    public static int[] ConsentsView = R.styleable.ConsentsView;
    public static int ConsentsView_consentItemStyle = R.styleable.ConsentsView_consentItemStyle;
    public static int[] HorizontalLoadingView = R.styleable.HorizontalLoadingView;
    /**
     * HorizontalLoadingView_animationDuration and LoadingButton_animationDuration index different
     * arrays, so each is valid only with a TypedArray obtained for its own view's int[].
     */
    public static int HorizontalLoadingView_animationDuration = R.styleable.HorizontalLoadingView_animationDuration;
    public static int HorizontalLoadingView_backgroundShapeColor = R.styleable.HorizontalLoadingView_backgroundShapeColor;
    public static int HorizontalLoadingView_progressShapeColor = R.styleable.HorizontalLoadingView_progressShapeColor;
    public static int[] LoadingButton = R.styleable.LoadingButton;
    public static int LoadingButton_animateOnTouch = R.styleable.LoadingButton_animateOnTouch;
    public static int LoadingButton_animationDuration = R.styleable.LoadingButton_animationDuration;
    public static int LoadingButton_idleText = R.styleable.LoadingButton_idleText;
    public static int LoadingButton_loadingText = R.styleable.LoadingButton_loadingText;
    public static int LoadingButton_progressBackgroundColor = R.styleable.LoadingButton_progressBackgroundColor;
    public static int LoadingButton_progressColor = R.styleable.LoadingButton_progressColor;
    public static int LoadingButton_showProgressWhileLoading = R.styleable.LoadingButton_showProgressWhileLoading;
}
