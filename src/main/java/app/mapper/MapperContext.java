package app.mapper;

import action.Transaction;

/**
 * One dispatched action: its payload, named by the payload's class, and the transaction it runs
 * in.
 */
public class MapperContext {
  private final Object payload;
  private Transaction transaction;

  public MapperContext(Object payload, Transaction transaction) {
    this.payload = payload;
    this.transaction = transaction;
  }

  public String getName() {
    return payload.getClass().getName();
  }

  public Object getPayload() {
    return payload;
  }

  public Transaction getTransaction() {
    return transaction;
  }

  public void setTransaction(Transaction transaction) {
    this.transaction = transaction;
  }

  public Transaction getResult() {
    return transaction;
  }

  public MapperContext getState() {
    return this;
  }

  public Object current() {
    return payload;
  }
}
