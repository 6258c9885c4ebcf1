/*
 * Builds a key that matches both itself and the root key of the chain it was derived from, and
 * narrows elements through the supplied SafeCast. Chains flatten at construction, so each derived
 * key points straight at the root.
 */
package app.coroutines3;

import rpc.SafeCast;

import checks.Assertions;

public abstract class AbstractKey implements CoroutineContext.Key2 {
  private final CoroutineContext.Key2 topKey;

  private final SafeCast safeCast;

  public AbstractKey(CoroutineContext.Key2 baseKey, SafeCast safeCast) {
    Assertions.checkParameterNotNull(baseKey, "baseKey");
    Assertions.checkParameterNotNull(safeCast, "safeCast");
    this.safeCast = safeCast;
    // A key derived from another derived key shares that key's top key.
    this.topKey = baseKey instanceof AbstractKey ? (( AbstractKey)baseKey).topKey : baseKey;
  }

  public final boolean isSubKey(CoroutineContext.Key2 key) {
    Assertions.checkParameterNotNull(key, "key");
    // Any other key gives false, including an intermediate derived key, because the top key is
    // never an AbstractKey.
    return key == this || this.topKey == key;
  }

  public final CoroutineContext.Element tryCast(CoroutineContext.Element element) {
    Assertions.checkParameterNotNull(element, "element");
    return (CoroutineContext.Element)this.safeCast.invoke(element);
  }
}
