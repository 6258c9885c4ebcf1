/*
 * The three lock modes that AbstractLockedEntity subclasses report through getLockMode.
 */
package model;

public enum LockMode {
  Optimistic, Pessimistic, Ignored
}
