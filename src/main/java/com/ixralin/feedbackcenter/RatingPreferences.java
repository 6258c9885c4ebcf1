/*
 * Keeps rating state in a private SharedPreferences file. Each product has a rating and a shown
 * count, stored under a fixed key prefix followed by the product code. A single last-shown time is
 * shared by all products. For HomeCoach, a value found under the bare unsuffixed key is moved onto
 * the suffixed key the first time it is read. Every write uses apply(), which saves to disk
 * asynchronously.
 */
package com.ixralin.feedbackcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class RatingPreferences {
  private Context context;
  private final SharedPreferences preferences;

  private static final String KEY_RATINGS = "fl_key_1_1";
  private static final String KEY_SHOWN_COUNT = "fl_key_1_0";
  private static final String KEY_LAST_SHOWN_TIME = "fl_key_1_2";

  public RatingPreferences(Context context) {
    this.context = context;
    preferences = this.context.getSharedPreferences("fl_shared_pref_0", Context.MODE_PRIVATE);
  }

  int getShownCount(String productCode) {
    int count = preferences.getInt(KEY_SHOWN_COUNT + productCode, 0);
    // Migrate the legacy unsuffixed key for HomeCoach
    if (count == 0 && ProductType.HomeCoach.getProductCode().equals(productCode)) {
      count = preferences.getInt(KEY_SHOWN_COUNT, 0);
      // Only a nonzero legacy value is moved, and the legacy key is removed in the same edit.
      if (count != 0) {

        preferences.edit()
            .putInt(KEY_SHOWN_COUNT + productCode, count)
            .remove(KEY_SHOWN_COUNT)
            .apply();
      }
    }
    return count;
  }

  /**
   * Returns the install time shifted by the gap between currentTime and now. If currentTime is
   * now, the result is firstInstallTime; if currentTime is one day ahead, it is install time plus
   * one day. A missing own package raises IllegalStateException.
   */
  long getEligibilityTime(long currentTime) {
    long eligibilityTime;
    try {
      long installTime =
          context.getPackageManager()
              .getPackageInfo(context.getPackageName(), 0)
              .firstInstallTime;
      eligibilityTime = currentTime - (System.currentTimeMillis() - installTime);
    } catch (PackageManager.NameNotFoundException e) {
      throw new IllegalStateException("Package with name " + context.getPackageName() + " not found");
    }
    return eligibilityTime;
  }

  /**
   * Returns 0 when nothing was ever recorded, so both delay checks pass on a first run.
   */
  public long getLastShownTime() {
    return preferences.getLong(KEY_LAST_SHOWN_TIME, 0);
  }

  float getRating(String productCode) {
    float rating = preferences.getFloat(KEY_RATINGS + productCode, 0.0f);
    // Migrate the legacy unsuffixed key for HomeCoach
    if (rating == 0.0f && ProductType.HomeCoach.getProductCode().equals(productCode)) {
      rating = preferences.getFloat(KEY_RATINGS, 0.0f);
      if (rating != 0.0f) {

        preferences.edit()
            .putFloat(KEY_RATINGS + productCode, rating)
            .remove(KEY_RATINGS)
            .apply();
      }
    }
    return rating;
  }

  /**
   * A stored 0.0f cannot be told apart from having no rating.
   */
  boolean hasRating(String productCode) {
    return getRating(productCode) != 0.0f;
  }

  /**
   * Sets the shared last shown time and adds one to this product's count. Reading the count first
   * may run the HomeCoach migration in its own edit before this one.
   */
  void recordShown(String productCode, long currentTime) {
    preferences.edit()
        .putLong(KEY_LAST_SHOWN_TIME, currentTime)
        .putInt(KEY_SHOWN_COUNT + productCode, getShownCount(productCode) + 1)
        .apply();
  }

  /**
   * Removes only the unsuffixed ratings and shown-count keys.
   */
  public void clearAll() {
    SharedPreferences.Editor editor = preferences.edit();
    editor.remove(KEY_RATINGS);
    editor.remove(KEY_SHOWN_COUNT);
    editor.apply();
  }

  void saveRating(String productCode, float rating) {
    preferences.edit()
        .putFloat(KEY_RATINGS + productCode, rating)
        .apply();
  }
}
