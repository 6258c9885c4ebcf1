/*
 * Immutable description of one consent checkbox, except for a mutable accepted flag, created
 * through a nested builder whose defaults are not required, not accepted, not forced and position
 * 0. A forced item always reports itself as accepted, whatever setAccepted was given.
 */
package com.dordatix.base.kit.intent.sign;

public final class ConsentItem {
  private final CharSequence text;
  private final boolean required;
  private final boolean forced;
  private final int position;
  /**
   * The only field that can change after construction; it starts from the builder value and is
   * later changed through setAccepted.
   */
  private boolean accepted;

  public static final ConsentItem.Builder builder(CharSequence consentText) {
    return new ConsentItem.Builder(consentText);
  }

  public void setAccepted(boolean isAccepted) {
    accepted = isAccepted;
  }

  public int getPosition() {
    return position;
  }

  public CharSequence getText() {
    return text;
  }

  /**
   * Forced overrides the stored flag: an item built with withForced(true) returns true here even
   * after setAccepted(false).
   */
  public boolean isAccepted() {
    return forced || accepted;
  }

  public boolean isForced() {
    return forced;
  }

  public boolean isRequired() {
    return required;
  }

  private ConsentItem(
      CharSequence consentText, boolean req, boolean acc, boolean forc, int pos) {
    text = consentText;
    required = req;
    accepted = acc;
    forced = forc;
    position = pos;
  }

  public static final class Builder {
    private final CharSequence text;
    private boolean required;
    private boolean accepted;
    private boolean forced;
    private int position;

    public ConsentItem.Builder withAccepted(boolean left) {
      accepted = left;

      return this;
    }

    public ConsentItem.Builder withPosition(int position) {
      this.position = position;

      return this;
    }

    public ConsentItem.Builder withForced(boolean forced) {
      this.forced = forced;

      return this;
    }

    public ConsentItem.Builder withRequired(boolean required) {
      this.required = required;

      return this;
    }

    /**
     * Each call creates a new item from the builder's current values, so one builder can produce
     * several items that differ only in later with calls.
     */
    public ConsentItem build() {
      return new ConsentItem(text, required, accepted, forced, position);
    }

    private Builder(CharSequence consentText) {
      text = consentText;
      required = false;
      accepted = false;
      forced = false;
      position = 0;
    }
  }
}
