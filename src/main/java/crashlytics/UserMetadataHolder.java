/*
 * Keeps a reference to the Z1.m_2 object passed to its constructor.
 */
package crashlytics;

public final class UserMetadataHolder {

  private final Z1.m_2 userMetadata;

  public UserMetadataHolder(Z1.m_2 userMetadata) {
    this.userMetadata = userMetadata;
  }
}
