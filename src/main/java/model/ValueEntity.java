/*
 * ChanBase subclass holding one final string; the no-argument constructor sets it to null.
 */
package model;

public class ValueEntity extends ChanBase {
  private final java.lang.String value;

  public ValueEntity() {
    this(null);
  }

  public ValueEntity(java.lang.String value) {
    this.value = value;
  }
}
