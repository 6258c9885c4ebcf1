/*
 * Notifier holding a single string that treats the empty string as absent, both when passing the
 * value on and when it is read back.
 */
package app.notifier;

import app.observe.SingleValueNotifier;
import sink.ChangeSink;

public class StringValueAction extends SingleValueNotifier {
    @Override
    protected void notifyValue(ChangeSink changeSink, Object value) {
        android.support.v4.media.a_2.a(changeSink);
        applyString(null, (String) value);
    }

    @Override
    protected boolean shouldNotify() {
        return true;
    }

    protected void applyString(KeyListener changeSink, String value) {
        changeSink.onKey(value.isEmpty()? null : value);
    }

    public String getNonEmptyString() {
        String value = (String) super.getValue();
        // For example, "" or null gives null, and "abc" gives "abc".
        return (null == value || value.isEmpty())?null : value;
    }
}
