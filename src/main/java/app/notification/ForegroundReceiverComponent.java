package app.notification;

import com.dordatix.android.notification.NotificationForegroundActionReceiver;

import dagger.android.AndroidInjector;

/**
 * Subcomponent that injects the notification foreground action receiver.
 */
public interface ForegroundReceiverComponent extends AndroidInjector<NotificationForegroundActionReceiver> {

  abstract class Factory extends AndroidInjector.Builder<NotificationForegroundActionReceiver> {
  }
}
