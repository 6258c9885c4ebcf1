package com.dordatix.base.kit.ui.text_input;

import resources.Anims;
import resources.Colors;
import resources.Dimens;
import resources.Ids;
import resources.Layouts;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * This class defines an input view for HomeKit names.
 * It shows an error message when the entered name fails validation
 * and hides it once the name is valid.
 */
public class HomeKitNameTextInputView extends LinearLayout
{
    // Attributes
    /////////////

    // UI
    protected HomeKitNameEditText editText;
    protected TextView            errorView;
    private   TextView            promptView;

    // Animations
    private Animation errorAnimation;

    // Theme
    private int errorColor;


    // Construction
    ///////////////
    
    // Default constructors
    public HomeKitNameTextInputView(Context context)
    {
        this(context, null);
    }
    public HomeKitNameTextInputView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    /**
     * The shorter constructors delegate here, so init runs exactly once.
     */
    public HomeKitNameTextInputView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context);
    }


    // Initialization
    private void init(Context context)
    {
        // Reference layout
        LayoutInflater.from(context).inflate(Layouts.homeKitNameTextInput, this);

        // Get edit text
        editText = (HomeKitNameEditText) findViewById(Ids.homeKitNameEditText);
        // Get initial error view
        errorView = (TextView) findViewById(Ids.homeKitNameError);
        // Get prompt view
        promptView = (TextView) findViewById(Ids.homeKitNamePrompt);

        // Initialize layers animations
        errorAnimation = AnimationUtils.loadAnimation(context, Anims.feedback);

        // Error color
        errorColor = ContextCompat.getColor(context, Colors.errorColor);

        // Layout settings
        setMinimumHeight(context.getResources().getDimensionPixelSize(Dimens.homeKitNameInputMinHeight));
        // Set after inflation, so the inflated children are laid out side by side.
        setOrientation(LinearLayout.HORIZONTAL);

        setupListener();
    }

    private void setupListener()
    {
        // Validation results from the edit text drive the error view; focus changes are ignored
        // here.
        editText.setListener(new HomeKitNameEditText.NameInputListener() {
            @Override
            public void onFocusLost(String name)
            {

            }
            @Override
            public void onFocusGained() {

            }
            @Override
            public void onValidated()
            {
                hideError();
            }
            @Override
            public void onError(String errMsg)
            {
                showError(errMsg);
            }
        });
    }


    // Error management
    ///////////////////

    public void showError(String errorMsg)
    {
        // Show error
        errorView.startAnimation(errorAnimation);
        // The animation restarts on every call, and errors arrive on each invalid keystroke.
        errorView.setText(errorMsg);
        // Next, the background is mutated before tinting so the filter does not reach other views
        // that share the same drawable state.
        errorView.setVisibility(View.VISIBLE);
        // Tint edit text background with the error color
        editText.getBackground().mutate().setColorFilter(errorColor, PorterDuff.Mode.SRC_ATOP);
    }

    private void hideError()
    {
        // Gone frees the error's space; the filter cleared below is the one set by showError.
        errorView.setVisibility(View.GONE);
        editText.getBackground().mutate().clearColorFilter();
    }

    // Public Methods
    /////////////////

    // Accessors
    public String getName()
    {
        // Triggers validation, so this also shows or hides the error; returns null when the name
        // is invalid.
        return editText.getName();
    }

    public void setPromptVisibility(boolean show)
    {
        promptView.setVisibility((show) ? View.VISIBLE : View.GONE);
    }

    // The given listener is not used
    public void setTextEditorListener(EditorListener listener)
    {
    }


    // Interface
    ////////////

    public interface EditorListener
    {
    }
}
