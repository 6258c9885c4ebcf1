package app.network;

/**
 * In WifiIpSearch, a value of true means slaves answered but no master was found.
 */
public interface SearchListener {
    void onFound(TranslationResolver resolver, IpTranslation result);
    void onFinished(TranslationResolver resolver, boolean value);
}
