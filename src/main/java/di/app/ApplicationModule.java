/*
 * Holds the VctApplication and returns its application context on each request, without caching
 * it.
 */
package di.app;

import android.content.Context;

import com.ixralin.doorentrytouch.VctApplication;

public class ApplicationModule {

  private final VctApplication application;

  public ApplicationModule(VctApplication application) {
    this.application = application;
  }

  Context provideApplicationContext() {
    return application.getApplicationContext();
  }
}
