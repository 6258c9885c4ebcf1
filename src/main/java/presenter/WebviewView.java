package presenter;

/**
 * The web view screen as its presenter drives it: load the page with a fresh token, report an
 * error, or show the loaded content.
 */
public interface WebviewView {
    void onTokenReady(String token);

    void showError(int code, String message);

    void showContent();
}
