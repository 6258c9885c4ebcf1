/*
 * Abstract NamedEntity whose only constructor passes null to the superclass.
 */
package model;

import entity.NamedEntity;

public abstract class AbstractNamedEntity extends NamedEntity {
  protected AbstractNamedEntity() {
    super(null);
  }
}
