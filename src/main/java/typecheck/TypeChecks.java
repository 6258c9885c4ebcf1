package typecheck;

/**
 * Checks that an object is a function before it is cast to one.
 */
public final class TypeChecks {

  private TypeChecks() {
  }

  public static Object checkArity(Object function, int arity) {
    if (function != null && !(function instanceof kotlin.Function)) {
      throw new ClassCastException(function.getClass().getName() + " cannot be cast to a function of arity " + arity);
    }
    return function;
  }
}
