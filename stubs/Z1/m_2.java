package Z1;

/**
 * Stands in for the minified name of Crashlytics' UserMetadata
 * (firebase-crashlytics, not served); only named as a type.
 */
public class m_2 {
}
