/*
 * Wraps an edit text so that each edit, and each read of the name, runs the trimmed text through
 * NameValidator. It reports either success or a localized error message to one optional
 * NameInputListener. Keyboard handling ties in: the Done action, Enter, or releasing Back hides
 * the soft keyboard and clears focus. Losing focus makes the listener receive the current name,
 * which is the validated text or null. Because getName itself validates, every read also fires
 * onValidated or onError. Listener calls are skipped while no listener is set.
 */
package com.dordatix.base.kit.ui.text_input;

import validation.NameValidator;

import app.log.AppLog;

import resources.Strings;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * This class defines an EditText customized for HomeKit names validation.
 * It validates the entered name and reports the validation result
 * or the corresponding error message to its listener.
 */
public class HomeKitNameEditText extends ExtendedEditText
{
    // Attributes
    /////////////

    // Name input validation listener
    private NameInputListener listener;

    // Keyboard helper class
    private InputMethodManager inputMethodManager;


    // Construction
    ///////////////

    // Default constructors
    public HomeKitNameEditText(Context context)
    {
        super(context);

        // Each constructor delegates to the matching superclass constructor and then runs the same
        // setup.
        init(context);
    }
    public HomeKitNameEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }
    public HomeKitNameEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context);
    }

    // Initialization
    private void init(Context context)
    {
        // Get keyboard manager
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Add text watcher for text validation
        addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
            }
            @Override
            public void afterTextChanged(Editable text) {
                // Trimmed so leading and trailing spaces never reach the validator; this runs on
                // every change, including text set from code.
                validate(text.toString().trim());
            }
        });

        // EditText callback management
        final HomeKitNameEditText nameEditText = this;

        // Add editor listener for done action or enter key pressed
        setOnEditorActionListener((v, id, event) -> nameEditText.onEditorAction(v, id, event));
        // Listen for the back button
        setOnKeyListener((v, keyCode, event) -> nameEditText.onKey(v, keyCode, event));
        // Focus listener
        setOnFocusChangeListener((v, hasFocus) -> nameEditText.onFocusChange(v, hasFocus));
    }

    
    // EditText callback management
    ///////////////////////////////

    private boolean onEditorAction(TextView v, int id, KeyEvent event) {
        // The event is null for IME actions such as Done, so the Enter check needs the null guard.
        if (id == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            hideKeyboard();
        }

        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }
    private boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Reacting only to ACTION_UP hides the keyboard once per Back press rather than on
            // both key down and key up.
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                hideKeyboard();
            }
        }

        // Not consuming Back lets the key continue to its normal handling.
        return false;
    }
    private void onFocusChange(View v, boolean hasFocus)
    {
        if (listener != null)
        {
            if (hasFocus)
            {
                listener.onFocusGained();
            }
            else
            {
                // getName validates again, so losing focus first fires onValidated or onError and
                // then onFocusLost with the name, or null when it is invalid.
                listener.onFocusLost(getName());
            }
        }
    }

    private void notifyValidated()
    {
        if (listener != null)
        {
            listener.onValidated();
        }
    }

    private void notifyError(String errorMsg)
    {
        if (listener != null)
        {
            listener.onError(errorMsg);
        }
    }

    /**
     * Returns true only for SUCCESS; every other result notifies an error and returns false, so
     * callers can use the result directly as the validity of the name.
     */
    private boolean validate(String name) {
        // Report that no HomeKit naming validation parameters were supplied
        AppLog.log("No HomeKit naming validation parameters were supplied before validation request.");

        // Validate name entered
        switch (NameValidator.validate(null, name)) {
            case SUCCESS: {
                notifyValidated();
                return true;
            }
            case ERROR_EMPTY: {
                notifyError(getContext().getString(Strings.homeKitNameErrorEmpty));
                break;
            }
            case ERROR_DUPLICATE: {
                notifyError(getContext().getString(Strings.homeKitNameErrorDuplicate));
                break;
            }
            case ERROR_NAMING_FIRST_CHARACTER: {
                notifyError(getContext().getString(Strings.homeKitNameErrorFirstCharacter));
                break;
            }
            case ERROR_NAMING_LAST_CHARACTER: {
                notifyError(getContext().getString(Strings.homeKitNameErrorLastCharacter));
                break;
            }
            case ERROR_NAMING: {
                notifyError(getContext().getString(Strings.homeKitNameErrorNaming));
                break;
            }
            default: {
                notifyError(getContext().getString(Strings.homeKitNameErrorGeneric));
            }
        }

        return false;
    }


    // Public Methods
    /////////////////

    // Get name
    public String getName()
    {
        // Reads the current text rather than a cached value, so the result reflects every edit so
        // far.
        String name = getText().toString().trim();

        // Validation notifies the listener here as well, so listeners must not call getName from
        // onValidated or onError, since that would re-enter validation without end.
        if (validate(name)) {
            return name;
        } else {
            return null;
        }
    }


    // Keyboard helper
    public void hideKeyboard()
    {
        // Hide keyboard when focused
        if (isFocused())
        {
            // clearFocus triggers onFocusChange with hasFocus false, so hiding the keyboard also
            // reports the name through onFocusLost.
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            clearFocus();
        }
    }


    // Error management
    ///////////////////

    public void setListener(NameInputListener nil)
    {
        // Replaces any earlier listener; passing null turns notifications off.
        listener = nil;
    }


    // Interface
    ////////////

    public interface NameInputListener
    {
        /**
         * Receives the trimmed text when it is valid, and null otherwise.
         */
        public void onFocusLost(String name);
        public void onFocusGained();

        /**
         * Exactly one of these fires per validation: onValidated on SUCCESS, or onError with the
         * resolved message for any other result.
         */
        public void onValidated();
        public void onError(String errMsg);
    }
}
