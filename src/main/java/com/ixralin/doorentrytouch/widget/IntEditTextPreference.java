/*
 * An edit-text preference that stores its text as an int, converting when it saves and when it
 * loads.
 */
package com.ixralin.doorentrytouch.widget;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class IntEditTextPreference extends EditTextPreference {
  public IntEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public IntEditTextPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public IntEditTextPreference(Context context) {
    super(context);
  }

  @Override
  protected String getPersistedString(String defaultReturnValue) {
    // Ignores defaultReturnValue: when nothing is stored, the field shows -1.
    return String.valueOf(getPersistedInt(-1));
  }

  @Override
  protected boolean persistString(String value) {
    // Text that is not an integer is not stored.
    try {
      // Values outside the int range, such as 3000000000, and null both throw
      // NumberFormatException here.
      return persistInt(Integer.valueOf(value));
    } catch (NumberFormatException e) {
      return false;
    }
  }
}
