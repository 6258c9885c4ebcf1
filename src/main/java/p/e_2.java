/*
 * ServiceConnection that wraps a connected Custom Tabs binder in an anonymous c_2 and passes it to
 * the subclass's a. b must be called with a context first, as c_2.a does before binding. Otherwise
 * onServiceConnected throws IllegalStateException.
 */
package p;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsService;

/**
 * Callbacks for service connection.
 */
public abstract class e_2 implements ServiceConnection {

    private Context a;

    public abstract void a(ComponentName name, c_2 client);

    void b(Context context) {
        this.a = context;
    }

    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (this.a == null) {
            throw new IllegalStateException("Custom Tabs Service connected before an application"
                                            + "context has been provided.");
        }
        a(componentName, new c_2(ICustomTabsService.Stub
                                                               .asInterface(iBinder), componentName, this
                .a) {
        });
    }
}
