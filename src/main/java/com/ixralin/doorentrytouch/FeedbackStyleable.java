/*
 * Static aliases of generated styleable arrays and indices, for the feedback theme colours and for
 * SlideToTrigView, so the feedback code can read attributes without naming R directly.
 */
package com.ixralin.doorentrytouch;

/**
 * Styleable attributes: the feedback theme colours and SlideToTrigView.
 */
public abstract class FeedbackStyleable {
    /**
     * This array is the attribute set passed to obtainStyledAttributes. Each SlideToTrigView_ int
     * below is an index into the resulting TypedArray, not an attribute id.
     */
    public static int[] SlideToTrigView = R.styleable.SlideToTrigView;
    public static int SlideToTrigView_endDrawable = R.styleable.SlideToTrigView_endDrawable;
    public static int SlideToTrigView_grabDrawable = R.styleable.SlideToTrigView_grabDrawable;
    public static int SlideToTrigView_iconPadding = R.styleable.SlideToTrigView_iconPadding;
    public static int SlideToTrigView_startDrawable = R.styleable.SlideToTrigView_startDrawable;
    public static int SlideToTrigView_subText = R.styleable.SlideToTrigView_subText;
    public static int SlideToTrigView_tabDrawable = R.styleable.SlideToTrigView_tabDrawable;
    public static int SlideToTrigView_targetAppearsWhenGrabbed = R.styleable.SlideToTrigView_targetAppearsWhenGrabbed;
    public static int SlideToTrigView_text = R.styleable.SlideToTrigView_text;
    public static int SlideToTrigView_textColor = R.styleable.SlideToTrigView_textColor;
    public static int SlideToTrigView_textWhenGrabbed = R.styleable.SlideToTrigView_textWhenGrabbed;
    /**
     * These five are indices into the FeedbackTheme array held in attrs. They are valid only with
     * a TypedArray obtained from that array, not from the SlideToTrigView one.
     */
    public static int attrColorFirst = R.styleable.FeedbackTheme_feedbackColorFirst;
    public static int attrColorLast = R.styleable.FeedbackTheme_feedbackColorLast;
    public static int attrColorMiddle = R.styleable.FeedbackTheme_feedbackColorMiddle;
    public static int attrColorOne = R.styleable.FeedbackTheme_feedbackColorOne;
    public static int attrColorTwo = R.styleable.FeedbackTheme_feedbackColorTwo;
    public static int[] attrs = R.styleable.FeedbackTheme;
}
