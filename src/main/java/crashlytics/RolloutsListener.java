package crashlytics;

import q2.b_2;

/**
 * Registers UserMetadata for rollouts once the deferred provider delivers its component.
 */
public class RolloutsListener {

  private final q2.a_2 deferredProvider;

  public RolloutsListener(q2.a_2 deferredProvider) {
    this.deferredProvider = deferredProvider;
  }

  private static void handleRolloutsState(
      UserMetadataHolder holder, b_2 provider) {
    android.support.v4.media.a_2.a(provider.get());
    // Always ends in a throw.
    throw null;
  }

  public void registerUserMetadata(Z1.m_2 userMetadata) {
    // A null metadata is only logged as a warning; nothing is registered.
    if (userMetadata == null) {
      Logger2.getInstance().warn("Didn't successfully register with UserMetadata for rollouts listener");
      return;
    }
    UserMetadataHolder userMetadataHolder = new UserMetadataHolder(userMetadata);
    // The holder is built now and passed to the callback that runs when the component is
    // delivered.
    deferredProvider.a(
        provider -> handleRolloutsState(userMetadataHolder, provider));
  }
}
