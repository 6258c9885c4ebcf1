/*
 * Writes the given MessageStore straight into the drawer activity's messageStore field; the
 * abstract class offers only this static method.
 */
package app.drawer;

import com.dordatix.android.marketingmessaging.MessageStore;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;

/**
 * Member injector of the drawer activity.
 */
public abstract class DrawerActivityInjector {
  public static void injectMessageStore(VctDrawerActivity instance, MessageStore messageStore) {
    instance.messageStore = messageStore;
  }
}
