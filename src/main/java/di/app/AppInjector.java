/*
 * Declares the two members-injection entry points that AppComponentImpl implements for the
 * application and its drawer activity.
 */
package di.app;

import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;

public interface AppInjector {
  void injectApplication(VctApplication application);

  void injectDrawerActivity(VctDrawerActivity activity);
}
