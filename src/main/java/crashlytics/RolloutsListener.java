/*
 * Wraps non-null user metadata in a UserMetadataHolder and hands it, together with the provider,
 * to handleRolloutsState through a whenAvailable callback on the deferred provider. A null
 * argument is logged as a warning and nothing is registered.
 */
package crashlytics;

import com.google.firebase.inject.Provider;

/**
 * Registers UserMetadata for rollouts once the deferred provider delivers its component.
 */
public class RolloutsListener {

  private final com.google.firebase.inject.Deferred deferredProvider;

  public RolloutsListener(com.google.firebase.inject.Deferred deferredProvider) {
    this.deferredProvider = deferredProvider;
  }

  private static void handleRolloutsState(
      UserMetadataHolder holder, Provider provider) {
    android.support.v4.media.a_2.a(provider.get());
    // Always ends in a throw.
    throw null;
  }

  public void registerUserMetadata(Z1.m_2 userMetadata) {
    if (userMetadata == null) {
      Logger2.getInstance().warn("Didn't successfully register with UserMetadata for rollouts listener");
      return;
    }
    // The holder is created once here and captured by the callback, so the deferred delivery sees
    // the same object.
    UserMetadataHolder userMetadataHolder = new UserMetadataHolder(userMetadata);
    deferredProvider.whenAvailable(
        provider -> handleRolloutsState(userMetadataHolder, provider));
  }
}
