package b;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsService;

/**
 * Stands in for the minified name of android.support.customtabs.ICustomTabsService
 * (androidx.browser 1.8); delegates to it.
 */
public final class b_2 {
    final ICustomTabsService delegate;

    b_2(ICustomTabsService delegate) {
        this.delegate = delegate;
    }

    public boolean F(b.a_2 callback, Bundle extras) throws RemoteException {
        return delegate.newSessionWithExtras(callback, extras);
    }

    public boolean o(b.a_2 callback) throws RemoteException {
        return delegate.newSession(callback);
    }

    public boolean n(long flags) throws RemoteException {
        return delegate.warmup(flags);
    }

    /** Stands in for ICustomTabsService.Stub. */
    public static final class a_2 {

        public static b_2 P(IBinder binder) {
            return new b_2(ICustomTabsService.Stub.asInterface(binder));
        }
    }
}
