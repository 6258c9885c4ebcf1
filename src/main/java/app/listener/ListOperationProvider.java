/*
 * Supplies ListOperation instances for injection. get asks listProvider for a list and passes it,
 * with the factory, to provideOperation. provideOperation calls createOperation and rejects a null
 * result through Dagger's checkNotNull.
 */
package app.listener;

import java.util.List;

/**
 * A provider for a {@link ListOperation}.
 */

public final class ListOperationProvider
    implements javax.inject.Provider {
  private final ListOperationFactory factory;
  private final javax.inject.Provider listProvider;

  public ListOperationProvider(
      ListOperationFactory factory,
      javax.inject.Provider listProvider) {
    this.factory = factory;
    this.listProvider = listProvider;
  }

  public static ListOperationProvider create(
      ListOperationFactory factory,
      javax.inject.Provider listProvider) {
    return new ListOperationProvider(factory, listProvider);
  }

  public static ListOperation provideOperation(
      ListOperationFactory factory,
      List list) {
    // checkNotNull throws NullPointerException with the given message if createOperation returns
    // null; otherwise it returns the same object.
    return (ListOperation) dagger.internal.Preconditions.checkNotNull(
        factory.createOperation(list),
        "Cannot return null from a non-@Nullable @Provides method"
    );
  }

  @Override
  public ListOperation get() {
    // listProvider is queried on every call, so two get calls can build operations over different
    // lists.
    return provideOperation(factory, (List) listProvider.get());
  }
}
