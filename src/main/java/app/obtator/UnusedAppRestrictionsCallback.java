/*
 * Client side of a binder callback interface: asInterface turns an IBinder into an
 * UnusedAppRestrictionsCallback, returning the local object when one is attached to the binder and
 * a Proxy around it otherwise.
 */
package app.obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Defines a callback interface for UnusedAppRestrictions
 *
 */
public interface UnusedAppRestrictionsCallback extends IInterface {

    /**
     * Every '$' becomes '.', giving the dotted interface name that asInterface looks up.
     */
    String callbackDescriptor =
            "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportCallback"
                    .replace('$', '.');

    abstract class Stub extends Binder implements UnusedAppRestrictionsCallback {

        public static UnusedAppRestrictionsCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(callbackDescriptor);
            if (iin != null && iin instanceof UnusedAppRestrictionsCallback) {
                return (UnusedAppRestrictionsCallback) iin;
            }
            // No matching local object: wrap the binder; the Proxy only keeps it and exposes it
            // through asBinder.
            return new UnusedAppRestrictionsCallback.Stub.Proxy(obj);
        }

        private static class Proxy implements UnusedAppRestrictionsCallback {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

        }
    }
}
