/*
 * Binder service interface whose Stub receives a callback binder from a caller and passes it to
 * registerCallback. The Stub attaches itself under serviceDescriptor, answers descriptor queries,
 * checks the interface token on call transactions, and hands any other code to Binder.
 */
package app.obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UnusedAppRestrictionsService extends IInterface {
    String serviceDescriptor =
            "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService"
                    .replace('$', '.');

    void registerCallback(UnusedAppRestrictionsCallback callback);

    abstract class Stub extends Binder implements UnusedAppRestrictionsService {

        public Stub() {
            // Attaching lets queryLocalInterface on this binder return the Stub itself to callers
            // in the same process.
            this.attachInterface(this, UnusedAppRestrictionsService.serviceDescriptor);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            String descriptor = serviceDescriptor;
            // Only call transactions carry the interface token
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                // The sole call: read a binder, convert it with the callback Stub (a null binder
                // gives a null callback), and register it; no reply data is written.
                case FIRST_CALL_TRANSACTION: {
                    UnusedAppRestrictionsCallback callback;
                    callback = UnusedAppRestrictionsCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(callback);
                    return true;
                }
            }
            // Codes not handled above, including other call codes, fall to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
