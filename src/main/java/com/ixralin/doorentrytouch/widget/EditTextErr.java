/*
 * A text field that can be marked as erroneous with a red background, validated as free text,
 * email or password, and cleared. A text watcher resets the background on every edit. So an error
 * mark set by setErrorBackground or validateNotEmpty stays only until the user types, and
 * setErrorBackground also moves focus to the field.
 */
package com.ixralin.doorentrytouch.widget;

import app.validation.InputValidator;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;

import com.ixralin.doorentrytouch.ColorIds;

import java.util.Locale;

public class EditTextErr extends EditText {
  public EditTextErr(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public EditTextErr(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public EditTextErr(Context context) {
    super(context);
    init();
  }

  /**
   * Registers the background-reset watcher and forces the default typeface, whichever constructor
   * was used.
   */
  private void init() {
    this.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence c, int start, int before, int count) {
        setBackgroundResource(ColorIds.editBackground);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });

    setTypeface(Typeface.DEFAULT);
  }

  /**
   * A password passes only with no space anywhere, at least 8 characters, at least one ASCII
   * letter, one digit and one listed symbol. For example, abcdefg1! passes, while abcdefgh1 fails
   * for lack of a symbol.
   */
  private boolean meetsPasswordRules(String password) {
    // A space anywhere, or an empty string, rejects at once, before any regex runs.
    if (password.isEmpty() || password.startsWith(" ") || password.endsWith(" ") || password.contains(" "))
      return false;

    // pass length must be at least 8 characters
    boolean hasLength = password.length() >= 8;

    // pass must have at least one alphabetic character
    boolean hasAlphabetic = password.matches(".*[a-zA-Z].*");

    // pass must have at least one digit character
    boolean hasDigit = password.matches(".*[0-9].*");

    // pass must have at least one symbol character
    String stringSymbol = "@#$%^&*\\-+\\[\\]=\\\\{}|:'`,.?!~();<>\"_/";
    // The symbol string is pasted inside a regex character class, so brackets, hyphen and backslash
    // are escaped, and ^ must not become its first character.
    boolean hasSymbol = password.matches(".*[" + stringSymbol + "].*");

    // Each check wraps its class in .* on both sides because String.matches must cover the whole
    // string; all four rules must hold.
    return hasLength && hasAlphabetic && hasDigit && hasSymbol;
  }

  public String normalizeText() {
    String email = ("" + getText()).trim().toLowerCase(Locale.ROOT);
    this.setText(email);
    return email;
  }

  public boolean isValidEmail() {
    return getText() != null && getText().length() != 0 && Patterns.EMAIL_ADDRESS.matcher(getText()).matches();
  }

  public boolean isValidPassword() {
    return getText() != null && getText().length() != 0 && meetsPasswordRules("" + getText());
  }

  public boolean isValid() {
    return isValidOrDefault(false);
  }

  /**
   * Empty text returns defaultValue without validation; isValid passes false, so an empty field
   * counts as invalid there.
   */
  public boolean isValidOrDefault(boolean defaultValue) {
    if (TextUtils.isEmpty("" + getText()))
      return defaultValue;
    return InputValidator.isValidText("" + getText());
  }

  /**
   * Resets the background explicitly, then empties the text.
   */
  public void clear() {
    setNormalBackground();
    this.setText("");
  }

  public void setNormalBackground() {
    setBackgroundResource(ColorIds.editBackground);
  }

  public void setErrorBackground() {
    setBackgroundResource(ColorIds.editErrorBackground);
    requestFocus();
  }

  /**
   * Returns true when the field is empty, having set the error background and taken focus;
   * otherwise it returns false and changes nothing.
   */
  public boolean validateNotEmpty() {
    if (TextUtils.isEmpty(getText())) {
      setErrorBackground();
      return true;
    }
    return false;
  }

  /**
   * The selection is captured before the swap and restored after it, keeping the cursor where the
   * user left it; passing null shows the plain text.
   */
  public void setPasswordTransformation(boolean enable) {
    int start = getSelectionStart();
    int end = getSelectionEnd();
    if (enable) {
      setTransformationMethod(new PasswordTransformationMethod());
    } else {
      setTransformationMethod(null);
    }
    setSelection(start, end);
  }
}
