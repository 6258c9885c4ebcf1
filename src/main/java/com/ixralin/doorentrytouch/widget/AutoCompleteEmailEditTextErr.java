/*
 * An email entry field with autocomplete. When it is built, it loads the stored user's email from
 * the plant data source and offers it as the only dropdown suggestion. Any edit clears the red
 * error background. Callers check the entry with isValidEmail or isValidInput and mark failures
 * with setErrorBackground, while normalizeText trims and lower-cases the entry in place.
 */
package com.ixralin.doorentrytouch.widget;

import app.database.PlantDataSource;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.ixralin.doorentrytouch.ColorIds;
import com.ixralin.myhomeplay.database.MhpUser;

import app.validation.InputValidator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AutoCompleteEmailEditTextErr extends AutoCompleteTextView {
  public AutoCompleteEmailEditTextErr(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public AutoCompleteEmailEditTextErr(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public AutoCompleteEmailEditTextErr(Context context) {
    super(context);
    init();
  }

  /**
   * Runs from every constructor, so each inflation opens and closes the data source once. The set
   * holds at most the single user email, so the dropdown offers zero or one entries.
   */
  private void init() {
    Set<String> emailSet = new HashSet<>();

    // users email
    PlantDataSource plantDS = new PlantDataSource(getContext());
    plantDS.open();
    MhpUser user = plantDS.getUser();
    if (user != null) {
      String userEmail = user.getEmail();
      if (!emailSet.contains(userEmail))
        emailSet.add(userEmail);
    }
    // Closed before the adapter is built; only the email string read above is used afterwards.
    plantDS.close();

    // setup the adapter
    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
            android.R.layout.simple_dropdown_item_1line, new ArrayList<>(emailSet));
    setAdapter(adapter);

    // normal background color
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
  }

  /**
   * Trims and lower-cases with the root locale, then writes the result back so the field shows
   * exactly what is returned. Writing it back fires the text watcher and resets the background.
   */
  public String normalizeText() {
    String email = getText().toString().trim().toLowerCase(Locale.ROOT);
    this.setText(email);
    return email;
  }

  public boolean isValidEmail() {
    return Patterns.EMAIL_ADDRESS.matcher(getText()).matches();
  }

  /**
   * Empty text is rejected before the shared validator runs; otherwise the result is whatever
   * InputValidator decides for the string.
   */
  public boolean isValidInput() {
    if (TextUtils.isEmpty("" + getText()))
      return false;
    return InputValidator.isValidEmailAddress("" + getText());
  }

  public void setNormalBackground() {
    setBackgroundResource(ColorIds.editBackground);
  }

  /**
   * Unlike the EditTextErr version, this only changes the background and does not request focus.
   */
  public void setErrorBackground() {
    setBackgroundResource(ColorIds.editErrorBackground);
  }

  /**
   * Returns true when the field is empty, after marking it with the error background; a non-empty
   * field keeps its background and yields false.
   */
  public boolean validateNotEmpty() {
    if (TextUtils.isEmpty(getText())) {
      setErrorBackground();
      return true;
    }
    return false;
  }
}
