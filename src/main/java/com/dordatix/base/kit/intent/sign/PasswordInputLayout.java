/*
 * Text input layout that, while its password is not strong, shows a comma-separated list of rule
 * texts from a string-array resource as its error, with each failing rule drawn red and bold.
 * initRules builds that text once and records where each rule starts and ends in it. The watcher
 * attached to any EditText child then re-checks the rules on every edit and either clears the
 * error or re-styles the same text.
 */
package com.dordatix.base.kit.intent.sign;

import kit.ArrayRes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

class PasswordInputLayout extends TextInputLayout {
  private SpannableStringBuilder hintText;
  private int[] segmentStarts;
  private TextWatcher validationWatcher;
  private int[] segmentEnds;
  private int ruleCount;

  public PasswordInputLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PasswordInputLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initRules(context);
  }

  /**
   * Offsets are taken after the space replacement, so the recorded lengths match the text actually
   * stored; for rules "ab" and "cde" the first segment is [0,2), the separator brings the length
   * to 4, and the second segment is [4,7).
   */
  private void initRules(Context context) {
    String[] rules = context.getResources().getStringArray(ArrayRes.passwordRules);

    // setup styled helper error with spans
    String templateHint = "";
    ruleCount = rules.length;

    segmentStarts = new int[ruleCount];
    segmentEnds = new int[ruleCount];

    for (int paramIndex = 0; paramIndex < ruleCount; paramIndex++) {
      String paramHint = rules[paramIndex].replace(" ", Character.toString((char) 160));

      segmentStarts[paramIndex] = templateHint.length();
      segmentEnds[paramIndex] = templateHint.length() + paramHint.length();

      templateHint += paramHint;

      if (paramIndex != 4) {
        templateHint += ", ";
      }
    }

    hintText = new SpannableStringBuilder(templateHint);
    validationWatcher = createValidationWatcher();
  }

  private TextWatcher createValidationWatcher() {
    return new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void afterTextChanged(Editable s) {
        validatePassword(s.toString());
      }
    };
  }

  /**
   * A strong password clears the error and skips the per-rule checks. Otherwise each check fills
   * the slot matching its rule index, so the resource must list the rules in that order; with
   * fewer than five rules the error is left as it was.
   */
  private void validatePassword(String content) {
    if (PasswordRules.isStrongPassword(content)) {
      setError("");
      return;
    }

    boolean[] rulesCheck = new boolean[ruleCount];

    if (ruleCount >= 5) {
      rulesCheck[0] = PasswordRules.hasMinLength(content);
      rulesCheck[1] = PasswordRules.hasLowerCase(content);
      rulesCheck[2] = PasswordRules.hasUpperCase(content);
      rulesCheck[3] = PasswordRules.hasDigit(content);
      rulesCheck[4] = PasswordRules.hasSpecialChar(content);

      highlightFailedRules(rulesCheck);
    }
  }

  private void highlightFailedRules(boolean[] rulesCheck) {
    // Spans from the previous edit are removed first, so a rule that now passes loses its
    // highlight.
    hintText.clearSpans();

    for (int partIndex = 0, count = rulesCheck.length; partIndex < count; ++partIndex) {
      if (!rulesCheck[partIndex]) {
        hintText.setSpan(
            new ForegroundColorSpan(Color.RED),
            segmentStarts[partIndex],
            segmentEnds[partIndex],
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        hintText.setSpan(
            new StyleSpan(Typeface.BOLD),
            segmentStarts[partIndex],
            segmentEnds[partIndex],
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    setError(hintText);
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    super.addView(child, index, params);

    // Any EditText added as a child, including one inflated from XML, gets the validation watcher,
    // so checks start without extra wiring.
    if (child instanceof EditText) {
      ((EditText) child).addTextChangedListener(validationWatcher);
    }
  }
}
