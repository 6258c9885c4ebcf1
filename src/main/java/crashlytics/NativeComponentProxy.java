/*
 * Implements a_2 by forwarding to a delegate a_2 that a deferred provider supplies later. The
 * constructor registers a callback that stores the delegate in an atomic reference. Until that
 * callback runs, a returns NullSessionFiles and b and d return false. c does not go through the
 * reference at all: each call registers its own whenAvailable callback, so a session opened before
 * the delegate exists is still passed on once the provider delivers.
 */
package crashlytics;

import V1.a_2;
import V1.h_2;
import a2.F_2;
import a2.G_2;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public final class NativeComponentProxy implements a_2 {

  /**
   * Shared result for a while no delegate is stored; every one of its seven methods returns null.
   */
  private static final h_2 NULL_SESSION_FILES = new NullSessionFiles();
  /**
   * The callback writes this and caller threads read it; AtomicReference makes the stored delegate
   * visible to those readers without locking.
   */
  private final AtomicReference<a_2> delegateRef =
      new AtomicReference<>(null);
  private final com.google.firebase.inject.Deferred deferredProvider;

  public NativeComponentProxy(com.google.firebase.inject.Deferred deferredProvider) {
    this.deferredProvider = deferredProvider;
    deferredProvider.whenAvailable(
        provider -> onNativeComponentReady(provider));
  }

  private void onNativeComponentReady(com.google.firebase.inject.Provider provider) {
    Logger2.getInstance().debug("Crashlytics native component now available.");
    // The provider's value is cast to a_2, so any other type throws ClassCastException inside the
    // callback.
    delegateRef.set((a_2) provider.get());
  }

  /**
   * Calls c on the provider's value directly instead of through delegateRef, so it works whether
   * or not onNativeComponentReady has already run.
   */
  private static void openSessionOnNative(
      String sessionId, String firebaseInstallationId,
      long sessionStartTimestampMicros, G_2 firebaseInstallationData,
      com.google.firebase.inject.Provider provider) {
    ((a_2) provider.get())
        .c(
            sessionId,
            firebaseInstallationId,
            sessionStartTimestampMicros,
            firebaseInstallationData);
  }

  @Override
  public h_2 a(String sessionId) {
    a_2 delegate = delegateRef.get();
    return delegate == null ? NULL_SESSION_FILES : delegate.a(sessionId);
  }

  @Override
  public boolean b() {
    a_2 delegate = delegateRef.get();
    return delegate != null && delegate.b();
  }

  @Override
  public void c(
      String sessionId, String firebaseInstallationId,
      long sessionStartTimestampMicros, G_2 firebaseInstallationData) {
    Logger2.getInstance()
        .verbose("Deferring native open session: " + sessionId);
    // All four arguments are captured by the callback, so the call reaches the provider's value
    // when whenAvailable fires, which may be after this method has returned.
    deferredProvider.whenAvailable(
        provider -> openSessionOnNative(
            sessionId,
            firebaseInstallationId,
            sessionStartTimestampMicros,
            firebaseInstallationData,
            provider));
  }

  @Override
  public boolean d(String sessionId) {
    a_2 delegate = delegateRef.get();
    return delegate != null && delegate.d(sessionId);
  }

  private static final class NullSessionFiles implements h_2 {

    @Override
    public File a() {
      return null;
    }

    @Override
    public File b() {
      return null;
    }

    @Override
    public File c() {
      return null;
    }

    @Override
    public F_2.a_2 d() {
      return null;
    }

    @Override
    public File e() {
      return null;
    }

    @Override
    public File f() {
      return null;
    }

    @Override
    public File g() {
      return null;
    }
  }
}
