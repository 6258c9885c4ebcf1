/*
 * Implements a context element that keeps the key it was built with and hands folding, lookup, key
 * removal and combining to the shared default implementations on CoroutineContext.Element. A
 * subclass only has to pass its key to the constructor.
 */
package app.coroutines3;

import rpc.MessageDispatcher;

import checks.Assertions;

public abstract class AbstractElement implements CoroutineContext.Element {
  private final CoroutineContext.Key2 key;

  public AbstractElement(CoroutineContext.Key2 key) {
    // The key is checked once here and is final, so getKey never returns null.
    Assertions.checkParameterNotNull(key, "key");
    this.key = key;
  }

  @Override
  public Object fold(Object initial, MessageDispatcher operation) {
    return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
  }

  @Override
  public CoroutineContext.Element get(CoroutineContext.Key2 key) {
    return CoroutineContext.Element.DefaultImpls.get(this, key);
  }

  @Override
  public CoroutineContext minusKey(CoroutineContext.Key2 key) {
    return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
  }

  @Override
  public CoroutineContext.Key2 getKey() {
    return this.key;
  }

  @Override
  public CoroutineContext plus(CoroutineContext context) {
    return CoroutineContext.Element.DefaultImpls.plus(this, context);
  }
}
