package com.dordatix.base.kit.ui;

import resources.Anims;
import resources.Ids;
import resources.Layouts;
import res.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * This Button class handles two states :
 * <ul>
 * <li>idle</li>
 * <li>loading</li>
 * </ul>
 */
public class LoadingButton extends FrameLayout
{
    /**
     * In IDLE, clicks reach the listener; in LOADING, they are swallowed.
     */
    public enum LoadingState
    {
        IDLE,
        LOADING
    }

    // Content view
    private View contentView;
    // Progress bar
    private HorizontalLoadingView progressBar;
    // Loading button
    private TextView button;

    // Current state
    private LoadingState state = LoadingState.IDLE;

    // Register for click events here
    private         OnClickListener     clickListener;
    /**
     * Set only while loading; it consumes every touch so the text view never gets the click.
     */
    private         OnTouchListener     touchListener;

    // Animation used when the user presses the button
    private Animation pressAnimation;

    // State
    private String idleText;
    private String loadingText;

    // Styles
    private boolean showProgressWhileLoading = true;
    private boolean animateOnTouch = true;
    /**
     * Defaults used when no attributes are read, as in the single-argument constructor.
     */
    private int progressBackgroundColor = Color.TRANSPARENT,
                progressColor = Color.BLUE,
                animationDuration = 1000;

    public LoadingButton(Context context)
    {
        super(context);

        init(context);
    }
    public LoadingButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Must run before init, which applies the texts and progress settings read here.
        readAttributes(attrs);
        init(context);
    }
    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
        init(context);
    }

    // Read attributes
    private void readAttributes(AttributeSet attrs)
    {
        // Get typed array for attributes
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.LoadingButton);

        try
        {
            // Read idle and loading text
            idleText = a.getString(StyleableAttrs.LoadingButton_idleText);
            loadingText = a.getString(StyleableAttrs.LoadingButton_loadingText);

            // See what parts of the button's loading state will be used.
            showProgressWhileLoading = a.getBoolean(StyleableAttrs.LoadingButton_showProgressWhileLoading, true);
            animateOnTouch = a.getBoolean(StyleableAttrs.LoadingButton_animateOnTouch, true);

            // Customize the progress bar
            progressBackgroundColor = a.getInt(StyleableAttrs.LoadingButton_progressBackgroundColor, progressBackgroundColor);
            progressColor = a.getInt(StyleableAttrs.LoadingButton_progressColor, progressColor);
            animationDuration = a.getInt(StyleableAttrs.LoadingButton_animationDuration, animationDuration);
        }
        finally
        {
            // Recycle the typed array
            a.recycle();
        }
    }

    // The loading state of our button
    private void showLoading()
    {
        // Both the frame and its content get the listener, so touches anywhere are swallowed.
        setOnTouchListener(touchListener);
        contentView.setOnTouchListener(touchListener);

        // Without a loading text, the current label stays.
        if (loadingText != null)
        {
            button.setText(loadingText);
        }

        if (showProgressWhileLoading)
        {
            progressBar.setVisibility(VISIBLE);
        }
    }

    // The idle state of our button
    private void showIdle()
    {
        if (idleText != null)
        {
            button.setText(idleText);
        }

        // Invisible rather than gone, so the layout keeps its space between states.
        progressBar.setVisibility(INVISIBLE);

        // Removing the listeners lets touches reach the text view again.
        setOnTouchListener(null);
        contentView.setOnTouchListener(null);
    }

    protected void init(Context context)
    {
        // Inflate layout
        LayoutInflater.from(context).inflate(Layouts.loadingButton, this);

        // Load press animation for later use
        pressAnimation = AnimationUtils.loadAnimation(context, Anims.feedback);

        // We register for two touch events here:

        // 1. The user touched the full view
        touchListener = new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (animateOnTouch)
                    {
                        // Start animation to give the user feedback
                        contentView.startAnimation(pressAnimation);
                    }
                }

                // Returning true consumes the whole gesture, so no click follows.
                return true;
            }
        };

        // Get loading button's content view
        contentView = findViewById(Ids.loadingButtonContent);

        // 2. Register a listener for true click events on the button text.
        button = (TextView) findViewById(Ids.loadingButtonText);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are delivered only in the IDLE state, with this button as the source
                // view.
                if ((clickListener != null) && (state == LoadingState.IDLE)) {
                    clickListener.onClick(LoadingButton.this);
                }
            }
        });

        // Set idle text
        if (idleText != null)
        {
            button.setText(idleText);
        }

        // Get progress bar
        progressBar = (HorizontalLoadingView) findViewById(Ids.loadingButtonProgress);
        // Setup progress shape
        progressBar.setAnimationDuration(animationDuration);
        progressBar.setBackgroundShapeColor(progressBackgroundColor);
        progressBar.setProgressShapeColor(progressColor);
    }

    // Button get methods
    protected TextView getButton()
    {
        return button;
    }

    // Progress bar get methods
    protected HorizontalLoadingView getProgressBar()
    {
        return progressBar;
    }


    // Get state
    public LoadingState getState()
    {
        return state;
    }


    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        // Only stored; the click comes from the text view, not from this frame.
        clickListener = listener;
    }

    public void setState(LoadingState newState)
    {
        // Repeated states are ignored, so the initial IDLE never runs showIdle and the progress
        // bar keeps its visibility from the layout.
        if (state == newState)
        {
            return;
        }

        state = newState;

        if (newState == LoadingState.IDLE)
        {
            showIdle();
        }
        else
        {
            showLoading();
        }
    }

    public void setText(String text)
    {
        // While loading, the new text is only kept and is shown on return to IDLE.
        idleText = text;

        if (state == LoadingState.IDLE) {
            button.setText(text);
        }
    }
}
