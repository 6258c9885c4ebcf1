/*
 * Notifier holding a single Home: dispatchIfNotEmpty calls accept on the ModuleCallback it is
 * given, and replaces a home whose id is null or empty with null.
 */
package app.notifier;

import android.text.TextUtils;
import app.observe.SingleValueNotifier;
import sink.ChangeSink;
import home.Home;

public class ModuleAction extends SingleValueNotifier {
    @Override
    protected void notifyValue(ChangeSink changeSink, Object value) {
        android.support.v4.media.a_2.a(changeSink);
        dispatchIfNotEmpty(null, (Home) value);
    }

    @Override
    protected boolean shouldNotify() {
        return true;
    }

    protected void dispatchIfNotEmpty(ModuleCallback changeSink, Home home) {
        // For example, a Home with id "" reaches accept as null.
        changeSink.accept(TextUtils.isEmpty(home.getId())? null : home);
    }
}
