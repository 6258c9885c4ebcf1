package a2;

/**
 * Stands in for the minified name of Crashlytics' StaticSessionData
 * (firebase-crashlytics, not served); only named as a type.
 */
public abstract class G_2 {
}
