package app.notification;

import com.dordatix.android.notification.NotificationBackgroundActionReceiver;

import dagger.android.AndroidInjector;

/**
 * Subcomponent that injects the notification background action receiver.
 */
public interface BackgroundReceiverComponent extends AndroidInjector<NotificationBackgroundActionReceiver> {

  abstract class Factory extends AndroidInjector.Builder<NotificationBackgroundActionReceiver> {
  }
}
