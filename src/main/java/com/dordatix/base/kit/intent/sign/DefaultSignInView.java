/*
 * Sign-in form that forwards user input to an optional EmailFormListener. Every text change in the
 * email or password field is reported with that field's full text, the submit button sends both
 * current values in one onSignIn call, and the forgot-password button triggers onForgotPassword.
 * With no listener set, all of these events are dropped. setEmailError and setPasswordError put
 * the message on the matching input layout, move focus to that field and play a shake animation.
 * Each of the three constructors runs initViews, so the layout is inflated and wired once per
 * instance.
 */
package com.dordatix.base.kit.intent.sign;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

public class DefaultSignInView extends ScrollView implements EmailFormView {

    @Nullable
    private EmailFormListener listener;

    /**
     * Loaded once and shared by both fields, so both error paths play the same shake.
     */
    private Animation shakeAnimation;

    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;

    private android.widget.EditText emailField;
    private android.widget.EditText passwordField;

    public DefaultSignInView(Context context) {
        super(context);
        initViews(context);
    }

    @Override
    public View getView() {
        // The form is its own view; no wrapper is created.
        return this;
    }

    private void notifyEmailChanged(Editable editable) {
        if (listener != null)
            listener.onEmailChanged(editable.toString());
    }

    private void notifyPasswordChanged(Editable editable) {
        if (listener != null)
            listener.onPasswordChanged(editable.toString());
    }

    private void initViews(final Context context) {
        // Inflates into this ScrollView itself, so the findViewById calls below find the form's
        // widgets only because they run after this line.
        LayoutInflater.from(context).inflate(LayoutRes.view_default_sign_in, this);

        shakeAnimation = AnimationUtils.loadAnimation(context, AnimRes.shake_animation);

        emailLayout = findViewById(IdRes.email);
        emailField = findViewById(IdRes.email_field);

        passwordLayout = findViewById(IdRes.password);
        passwordField = findViewById(IdRes.password_field);

        final View submitBtn = findViewById(IdRes.submit);
        final View forgotBtn = findViewById(IdRes.forgot_password);

        submitBtn.setOnClickListener(createSubmitListener());
        emailField.addTextChangedListener(createEmailWatcher());
        passwordField.addTextChangedListener(createPasswordWatcher());
        forgotBtn.setOnClickListener(this::onForgotClicked);
    }

    private TextWatcher createEmailWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                notifyEmailChanged(s);
            }
        };
    }

    private TextWatcher createPasswordWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                notifyPasswordChanged(s);
            }
        };
    }

    private OnClickListener createSubmitListener() {
        return this::onSubmitClicked;
    }

    private void onForgotClicked(View forgotBtn) {
        notifyForgotPassword();
    }

    private void onSubmitClicked(View submitBtn) {
        // Text is read only when a listener exists and only at click time, so the values sent are
        // whatever the fields hold at that moment, empty strings included.
        if (listener != null) {
            String email = emailField.getText().toString();
            String password = passwordField.getText().toString();

            listener.onSignIn(email, password);
        }
    }

    private void notifyForgotPassword() {
        if (listener != null) {
            listener.onForgotPassword();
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
    public void setEmailError(CharSequence msg) {
        emailLayout.setError(msg);
        // Each error call takes focus, so when both errors are set one after the other, the field
        // of the last call keeps focus.
        emailField.requestFocus();
        emailField.startAnimation(shakeAnimation);
    }

    @Override
    public void setListener(@Nullable EmailFormListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPasswordError(CharSequence msg) {
        passwordLayout.setError(msg);
        passwordField.requestFocus();
        passwordField.startAnimation(shakeAnimation);
    }

    public DefaultSignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DefaultSignInView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
}
