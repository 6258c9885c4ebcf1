package useragent;

public abstract class VersionLookup {
    // Returns null when the version class is not available at runtime
    public static String lookupVersion() {
        // NoClassDefFoundError is an Error, not an Exception, so it needs this explicit catch.
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
