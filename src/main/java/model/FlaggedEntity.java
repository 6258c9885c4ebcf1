/*
 * NamedEntity built from a name, with a final enabled flag always false.
 */
package model;

import entity.NamedEntity;

public class FlaggedEntity extends NamedEntity {
  private final boolean enabled;

  public FlaggedEntity(java.lang.String name) {
    super(name);
    enabled = false;
  }
}
