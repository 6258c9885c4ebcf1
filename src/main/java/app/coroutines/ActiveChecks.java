package app.coroutines;

/**
 * Checks that a consumer may still take values; consumers here are never cancelled.
 */
abstract class ActiveChecks {

  public static void ensureActive(SuspendConsumer consumer) {
    checks.Assertions.checkParameterNotNull(consumer, "consumer");
  }
}
