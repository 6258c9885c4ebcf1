/*
 * Scrollable sign-up form that inflates its layout into itself and reports field edits,
 * consent-view attachment and submit taps to a single SignUpFormListener. It also shows errors and
 * a consent list pushed in from outside. Every outgoing call is skipped while no listener is set,
 * so events before setListener are dropped, not queued. The consent list given to setConsents is
 * kept by reference, rendered by the consents view and handed back unchanged on submit. Error
 * setters put the message on the matching TextInputLayout, move focus to its field and scroll the
 * form so that field is in view.
 */
package com.dordatix.base.kit.intent.sign;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ScrollView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;
import java.util.Locale;

public class DefaultSignUpView extends ScrollView implements SignUpFormView {
  private EditText emailInput;
  private EditText passwordInput;
  private EditText confirmationInput;
  private TextInputLayout emailLayout;
  private TextInputLayout passwordLayout;
  private TextInputLayout confirmationLayout;

  private ConsentsView consentsView;

  private SignUpFormListener listener;

  /**
   * Reused by scrollToView as the output of getLocalVisibleRect, so no new rectangle is created
   * per scroll.
   */
  private Rect scrollBounds;

  private Animation consentsAnimation;
  private List<ConsentItem> consents;

  public DefaultSignUpView(Context context) {
    this(context, null);
  }

  public DefaultSignUpView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DefaultSignUpView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initViews(context);
  }

  /**
   * All view and animation fields are assigned only here; the layout is inflated with this view as
   * parent, so the findViewById lookups resolve inside the form.
   */
  private void initViews(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);

    inflater.inflate(LayoutRes.sign_up_form, this);

    emailLayout = findViewById(IdRes.emailLayout);
    emailInput = findViewById(IdRes.emailInput);

    passwordLayout = findViewById(IdRes.passwordLayout);
    passwordInput = findViewById(IdRes.passwordInput);

    confirmationLayout = findViewById(IdRes.confirmationLayout);
    confirmationInput = findViewById(IdRes.confirmationInput);

    consentsView = findViewById(IdRes.consentsView);
    // When the consents view reports it is attached, the listener gets onLocaleChanged with a null
    // locale; nothing is sent if no listener is set yet.
    consentsView.setListener(
        new ConsentsView.AttachListener() {
          @Override
          public void onAttached() {
            if (listener != null) {
              listener.onLocaleChanged(null);
            }
          }
        });

    findViewById(IdRes.submitButton).setOnClickListener(view -> onSubmitClicked(view));
    consentsAnimation = AnimationUtils.loadAnimation(context, AnimRes.shake);
    emailInput.addTextChangedListener(createEmailWatcher());
    confirmationInput.addTextChangedListener(createConfirmationWatcher());
    passwordInput.addTextChangedListener(createPasswordWatcher());
    scrollBounds = new Rect(0, 0, 0, 0);
  }

  private TextWatcher createEmailWatcher() {
    return new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // ignored
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // ignored
      }

      @Override
      public void afterTextChanged(Editable s) {
        onEmailChanged(s);
      }
    };
  }

  private TextWatcher createConfirmationWatcher() {
    return new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // ignored
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // ignored
      }

      @Override
      public void afterTextChanged(Editable s) {
        onConfirmationChanged(s);
      }
    };
  }

  private TextWatcher createPasswordWatcher() {
    return new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // ignored
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // ignored
      }

      @Override
      public void afterTextChanged(Editable s) {
        onPasswordChanged(s);
      }
    };
  }

  /**
   * The default locale is read at tap time, not at construction, and its country code is passed
   * separately; Locale.getCountry returns an empty string when the locale has no country. consents
   * is null here if setConsents was never called.
   */
  private void onSubmitClicked(View view) {
    if (listener != null) {
      Locale locale = Locale.getDefault();

      listener.onSignUp(
          emailInput.getText().toString(),
          passwordInput.getText().toString(),
          confirmationInput.getText().toString(),
          consents,
          locale,
          locale.getCountry());
    }
  }

  /**
   * getLocalVisibleRect returns false when no part of the view is visible; in that case the rect
   * top is added to the current scroll offset, otherwise it is used as the absolute scroll
   * position.
   */
  private void scrollToView(View view) {
    if (!view.getLocalVisibleRect(scrollBounds)) {
      scrollTo(0, getScrollY() + scrollBounds.top);
    } else {
      scrollTo(0, scrollBounds.top);
    }
  }

  @Override
  public void showProgress() {
    passwordLayout.setError("");
  }

  @Override
  public void hideProgress() {
    emailLayout.setError("");
  }

  @Override
  public void showConsents() {
    confirmationLayout.setError("");
  }

  @Override
  public void clearErrors() {
    consentsView.startAnimation(consentsAnimation);
  }

  @Override
  public void setConfirmationPasswordError(CharSequence error) {
    confirmationLayout.setError(error);
    confirmationInput.requestFocus();
    scrollToView(confirmationLayout);
  }

  private void onEmailChanged(Editable email) {
    if (listener != null) {
      listener.onConfirmationChanged(email.toString());
    }
  }

  private void onConfirmationChanged(Editable password) {
    if (listener != null) {
      listener.onPasswordChanged(passwordInput.getText().toString(), password.toString());
    }
  }

  private void onPasswordChanged(Editable confirmation) {
    if (listener != null) {
      listener.onEmailChanged(confirmation.toString());
    }
  }

  @Override
  public void setConsents(List<ConsentItem> consentItems) {
    // The same list instance is shown by consentsView and later passed to onSignUp, so acceptance
    // changes made on its items are what the listener receives.
    consents = consentItems;
    consentsView.setViewModel(consents);
  }

  /**
   * Unlike the other error setters, this also plays the animation loaded from AnimRes.shake on the
   * email field before scrolling to it.
   */
  @Override
  public void setEmailError(CharSequence text) {
    emailLayout.setError(text);
    emailInput.requestFocus();
    emailInput.startAnimation(consentsAnimation);
    scrollToView(emailLayout);
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  public void setListener(SignUpFormListener formListener) {
    listener = formListener;
  }

  @Override
  public void setPasswordError(CharSequence error) {
    passwordLayout.setError(error);
    passwordInput.requestFocus();
    scrollToView(passwordLayout);
  }
}
