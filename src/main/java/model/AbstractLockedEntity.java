/*
 * Abstract NamedEntity, built by passing null to its superclass; subclasses must supply a
 * timestamp, a Home policy and a LockMode.
 */
package model;

import entity.NamedEntity;
import home.Home;

public abstract class AbstractLockedEntity extends NamedEntity {
  public abstract java.lang.Long getTimestamp();

  public abstract Home getPolicy();

  public abstract LockMode getLockMode();

  protected AbstractLockedEntity() {
    super(null);
  }
}
