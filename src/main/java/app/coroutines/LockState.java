/*
 * Single-slot signal built on one atomic field that holds null, an unlocked marker, a closed
 * marker, or one parked CancellableContinuation. tryLock must first move null to the unlocked
 * marker before lockSuspend can park a waiter. unlock resumes a parked waiter, or with nobody
 * parked stores the closed marker. releaseWaiters resets the field to null.
 */
package app.coroutines;

import app.coroutines3.Continuation;
import checks.Assertions;
import coroutine.CancellableContinuation;
import debug.CoroutineProbes;
import intrinsics.CoroutineSingletons;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import outcome.LegacySecurity;
import kotlin.Unit;
import sync.AbstractMutex;
import sync.WaiterLists;

final class LockState extends AbstractMutex {

  /**
   * Every state change goes through this updater as a CAS or swap, so racing lockSuspend and
   * unlock calls see one consistent transition.
   */
  private static final AtomicReferenceFieldUpdater UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockState.class, Object.class, "_state");

  private volatile Object _state;

  public static final AtomicReferenceFieldUpdater getUpdater() {
    return UPDATER;
  }


  // abstract implementations
  @Override
  public boolean tryAcquire(Object owner) {
    return tryLock((LegacySecurity) owner);
  }

  @Override
  public Continuation[] clearWaiters(Object owner) {
    return releaseWaiters((LegacySecurity) owner);
  }


  public LockState() {
  }


  public boolean tryLock(LegacySecurity owner) {
    AtomicReferenceFieldUpdater updater = UPDATER;
    // Succeeds only from null; after that it returns false until releaseWaiters clears the field.
    if (!updater.compareAndSet(this, null, CredentialCipher.unlocked()))
      return false;
    return true;
  }


  public final Object lockSuspend(Continuation continuation) {
    Continuation intercepted = CoroutineSingletons.intercepted(continuation);
    CancellableContinuation c = new CancellableContinuation(intercepted, 1);
    c.initCancellability();
    // Parking fails unless the field still holds the unlocked marker, for example after unlock
    // stored the closed marker; the waiter is then resumed at once and getResult does not suspend.
    if (!getUpdater().compareAndSet(this, CredentialCipher.unlocked(), c)) {
      LegacySecurity.Companion companion = LegacySecurity.companion;
      c.resumeWith(LegacySecurity.success(Unit.INSTANCE));
    }
    Object result = c.getResult();
    if (result == CoroutineSingletons.suspended()) {
      CoroutineProbes.probeSuspended(continuation);
    }
    return result == CoroutineSingletons.suspended() ? result : Unit.INSTANCE;
  }


  public Continuation[] releaseWaiters(LegacySecurity owner) {
    UPDATER.set(this, null);
    return WaiterLists.EMPTY;
  }


  public final void unlock() {
    AtomicReferenceFieldUpdater updater = UPDATER;
    while (true) {
      Object current = updater.get(this);
      if (current == null)
        return;
      if (current == CredentialCipher.closed())
        return;
      if (current == CredentialCipher.unlocked()) {
        if (UPDATER.compareAndSet(this, current, CredentialCipher.closed())) {
          return;
        } else {
          continue;
        }
      }
      // The field holds a parked waiter here. It is swapped back to the unlocked marker before
      // being resumed, so only the unlock that wins this CAS resumes it.
      if (UPDATER.compareAndSet(this, current, CredentialCipher.unlocked())) {
        Continuation c = (CancellableContinuation) current;
        LegacySecurity.Companion companion = LegacySecurity.companion;
        c.resumeWith(LegacySecurity.success(Unit.INSTANCE));
        return;
      }
    }
  }


  public final boolean cancelWaiter() {
    Object current = UPDATER.getAndSet(this, CredentialCipher.unlocked());
    Assertions.check(current);
    // True only when unlock had already stored the closed marker; the field ends as the unlocked
    // marker either way.
    return current == CredentialCipher.closed();
  }
}
