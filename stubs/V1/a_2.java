package V1;

/**
 * Stands in for the minified name of Crashlytics' CrashlyticsNativeComponent
 * (firebase-crashlytics, not served).
 */
public interface a_2 {
    h_2 a(String sessionId);

    boolean b();

    void c(String sessionId, String generator, long startedAtSeconds, a2.G_2 sessionData);

    boolean d(String sessionId);
}
