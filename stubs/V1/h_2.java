package V1;

import java.io.File;

/**
 * Stands in for the minified name of Crashlytics' NativeSessionFileProvider
 * (firebase-crashlytics, not served).
 */
public interface h_2 {
    File a();

    File b();

    File c();

    a2.F_2.a_2 d();

    File e();

    File f();

    File g();
}
