/*
 * Abstract NamedEntity whose constructor always passes null to its superclass.
 */
package model;

import entity.NamedEntity;

public abstract class AbstractKeyedEntity extends NamedEntity {
  protected AbstractKeyedEntity() {
    super(null);
  }
}
