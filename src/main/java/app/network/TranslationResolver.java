package app.network;

public interface TranslationResolver {
    /**
     * Returns the known result whose translation equals the argument, else null.
     */
    IpTranslation findTranslation(String translation);
}
