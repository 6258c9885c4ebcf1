package app.signup;

/**
 * URLs of the account management service.
 */
public interface MgtUrlProvider {
    String getSignUpUrl();
}
