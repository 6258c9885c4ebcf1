/*
 * Sign-in and sign-up screen that shows two form views from an injected SignScreenFactory in a
 * tabbed ViewPager, with page 0 for sign-in and page 1 for sign-up. Form events arrive through
 * SignPagerAdapter.PagerListener and go straight to the presenter. The presenter's SignView calls
 * are routed here to the page currently shown. The presenter is attached in onResume and detached
 * in onPause. The result is RESULT_CANCELED from creation and becomes RESULT_OK only on sign-up
 * success, just before the activity finishes.
 */
package com.dordatix.base.kit.intent.sign;

import res.IdRes;
import res.LayoutRes;
import kit.StringRes;

import app.di.LogoutManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Locale;

public class SignActivity extends AppCompatActivity
    implements SignView, SignPagerAdapter.PagerListener {
  protected SignScreenFactory viewFactory;
  private View loadingOverlay;
  private ViewPager pager;
  private SignContract presenter;
  private SignUpFormView signUpView;
  private TabLayout tabs;
  private SignPagerAdapter pagerAdapter;
  private EmailFormView signInView;

  /**
   * Confirming with the button and cancelling the dialog both end in the same presenter call, so
   * the dialog cannot be left without that call.
   */
  private void buildErrorDialog(LogoutManager.LogoutReason reason) {
    new AlertDialog.Builder(this)
        .setTitle(reason.getTitle())
        .setMessage(reason.getMessage())
        .setPositiveButton(
            StringRes.ok,
            (DialogInterface.OnClickListener) (dialog, which) -> onErrorDialogConfirmed(dialog, which))
        .setOnCancelListener(dialog -> onErrorDialogCancelled(dialog))
        .show();
  }

  /**
   * Does nothing until onCreate has assigned the pager, whose window token is used to close the
   * soft keyboard.
   */
  private void hideKeyboard() {
    if (pager != null) {
      InputMethodManager manager =
          (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

      manager.hideSoftInputFromWindow(pager.getWindowToken(), 0);
    }
  }

  private void hideOverlay() {
    loadingOverlay
        .animate()
        .alpha(0.0f)
        .setDuration(300)
        .setListener(
            new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                loadingOverlay.setVisibility(View.GONE);
              }
            });
  }

  private void onErrorDialogConfirmed(DialogInterface dialog, int which) {
    presenter.onTermsClick();
  }

  private void onErrorDialogCancelled(DialogInterface dialog) {
    presenter.onTermsClick();
  }

  /**
   * Alpha is reset to 0 before each fade-in, and setListener(null) removes the listener that
   * hideOverlay installed. A ViewPropertyAnimator keeps its listener for later animations, so
   * without this the end of the fade-in would set the overlay to GONE again.
   */
  private void showOverlay() {
    loadingOverlay.setVisibility(View.VISIBLE);
    loadingOverlay.setAlpha(0);
    loadingOverlay.animate().alpha(1.0f).setDuration(300).setListener(null);
  }

  @Override
  public void showPasswordError(CharSequence message) {
    signUpView.setConfirmationPasswordError(message);
  }

  @Override
  public void showError(CharSequence message) {
    Snackbar.make(pager, message, Snackbar.LENGTH_SHORT).show();
  }

  @Override
  public void clearEmailError() {
    int current = pager.getCurrentItem();

    if (current == 0) {
      signInView.hideProgress();
    } else if (current == 1) {
      signUpView.hideProgress();
    }
  }

  @Override
  public void showSession(LogoutManager.LogoutReason reason) {
    buildErrorDialog(reason);
  }

  /**
   * Errors go to the page visible at call time: index 0 is the sign-in form, 1 is the sign-up
   * form, and any other index drops the message.
   */
  @Override
  public void showEmailError(CharSequence message) {
    int current = pager.getCurrentItem();

    if (current == 0) {
      signInView.setEmailError(message);
    } else if (current == 1) {
      signUpView.setEmailError(message);
    }
  }

  @Override
  public void onEmailTextChanged(String email, boolean hasFocus) {
    presenter.onEmailChanged(email, hasFocus);
  }

  @Override
  public void onPasswordTextChanged(String form, String confirmation) {
    presenter.onPasswordChanged(form, confirmation);
  }

  @Override
  public void onTextChanged(String email) {
    presenter.onConfirmationChanged(email);
  }

  /**
   * Showing closes the keyboard first, then fades the overlay in over 300 ms; hiding fades it out
   * over 300 ms and sets it GONE when done.
   */
  @Override
  public void showProgress(boolean show) {
    if (show) {
      hideKeyboard();
      showOverlay();
    } else {
      hideOverlay();
    }
  }

  @Override
  public void onLocaleChanged(Locale locale) {
    presenter.onLocaleChanged(locale);
  }

  @Override
  public void onForgotPassword() {
    presenter.onPrivacyClick();
  }

  @Override
  public void onSignUp(
      String form,
      String confirmation,
      String email,
      List<ConsentItem> consentItems,
      Locale locale,
      String region) {
    presenter.onSignUp(form, confirmation, email, consentItems, locale, region);
  }

  @Override
  public void onSignIn(String email, String password) {
    presenter.signIn(email, password);
  }

  @Override
  public void onSignedIn() {
    signUpView.showConsents();
  }

  @Override
  public void onSignUpSuccess() {
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void showConsents(List<ConsentItem> consents) {
    signUpView.setConsents(consents);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle arguments = getIntent().getExtras();

    // The initial tab extra is mandatory; without it creation fails at once with
    // IllegalStateException, before injection or any layout work.
    if (arguments == null || !arguments.containsKey("initial_selected_tab")) {
      throw new IllegalStateException("Missing required extra, use start acitivity pattern");
    }

    // Injected before any view or presenter is created.
    dagger.android.AndroidInjection.inject(this);

    int tabIndex = arguments.getInt("initial_selected_tab");

    setContentView(LayoutRes.sign);

    tabs = findViewById(IdRes.tabs);
    pager = findViewById(IdRes.pager);
    loadingOverlay = findViewById(IdRes.loadingOverlay);

    // viewFactory is a field that must already be set by the injection above; the presenter and
    // both views come from it before the adapter is built.
    presenter = viewFactory.getPresenter();
    signInView = viewFactory.createEmailView(this);
    signUpView = viewFactory.createSignUpView(this);

    pagerAdapter = new SignPagerAdapter(signInView, signUpView);
    pagerAdapter.setListener(this);
    pager.setAdapter(pagerAdapter);

    // Tabs and pager are linked both ways: page swipes update the selected tab, and tab selections
    // hide the keyboard and move the pager.
    pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

    tabs.addOnTabSelectedListener(
        new TabLayout.OnTabSelectedListener() {
          @Override
          public void onTabReselected(TabLayout.Tab tab) {}

          @Override
          public void onTabSelected(TabLayout.Tab tab) {
            hideKeyboard();
            pager.setCurrentItem(tab.getPosition());
          }

          @Override
          public void onTabUnselected(TabLayout.Tab tab) {}
        });

    // Set after both listeners are installed, so the tab strip follows the initial page.
    pager.setCurrentItem(tabIndex);

    // Stays the result if the user leaves without signing up; onSignUpSuccess replaces it with
    // RESULT_OK.
    setResult(RESULT_CANCELED);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Paired with attachView in onResume, so the presenter is given this view only for the time
    // the activity is resumed.
    presenter.detachView(this);
  }

  @Override
  protected void onResume() {
    super.onResume();

    presenter.attachView(this);
    presenter.onForgotPassword();
  }

  @Override
  public void showConfirmationError(CharSequence message) {
    int current = pager.getCurrentItem();

    if (current == 0) {
      signInView.setPasswordError(message);
    } else if (current == 1) {
      signUpView.setPasswordError(message);
    }
  }

  @Override
  public void showConsentError() {
    signUpView.clearErrors();
  }

  @Override
  public void clearPasswordError() {
    int current = pager.getCurrentItem();

    if (current == 0) {
      signInView.showProgress();
    } else if (current == 1) {
      signUpView.showProgress();
    }
  }

  @Override
  public void openUri(Uri uri) {
    // startActivity throws ActivityNotFoundException when no installed app can view the URI; that
    // is not caught here.
    Intent intent = new Intent(Intent.ACTION_VIEW);

    intent.setData(uri);

    startActivity(intent);
  }
}
