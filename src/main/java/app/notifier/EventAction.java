/*
 * Notifier holding a single User value: notifyValue casts each incoming value to User and hands it
 * to dispatch, which calls accept on the EventCallback it is given; shouldNotify always returns
 * true.
 */
package app.notifier;

import app.observe.SingleValueNotifier;
import app.user.User;
import sink.ChangeSink;

public class EventAction extends SingleValueNotifier {
    @Override
    protected void notifyValue(ChangeSink changeSink, Object value) {
        android.support.v4.media.a_2.a(changeSink);
        dispatch(null, (User) value);
    }

    @Override
    protected boolean shouldNotify() {
        return true;
    }

    protected void dispatch(EventCallback changeSink, User value) {
        changeSink.accept(value);
    }
}
