/*
 * Binder interface with a single send(resultCode, Bundle) call, registered under the descriptor
 * android.support.v4.os.IResultReceiver. Stub handles incoming transactions and turns code 1 into
 * a send call. asInterface chooses between the local Stub and a Proxy, and ParcelUtils reads the
 * optional Bundle.
 */
package resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    abstract class Stub extends Binder implements IResultReceiver {
        public static IResultReceiver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // In the same process the local Stub is returned directly. Otherwise the binder is
                // wrapped in Proxy.
                IInterface localInterface = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
                return localInterface != null && localInterface instanceof IResultReceiver ? (IResultReceiver) localInterface : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            // Call codes must carry the matching interface token at the head of the parcel, and
            // enforceInterface throws when the token differs.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION)
                data.enforceInterface("android.support.v4.os.IResultReceiver");
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // Code 1 equals IBinder.FIRST_CALL_TRANSACTION. The parcel then holds an int
                // result code, an int null flag and, if the flag is non-zero, a Bundle; for
                // example, 5 followed by 0 becomes send(5, null).
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    send(data.readInt(), (Bundle) ParcelUtils.readNullable(data, Bundle.CREATOR));
                    return true;
                }
            } else {
                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
        }

        public Stub() {
            // Registering itself under the descriptor lets queryLocalInterface in asInterface
            // return this object within the same process.
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        private static class Proxy implements IResultReceiver {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void send(int resultCode, Bundle resultData) {
                // Results are not forwarded to the remote receiver.
            }
        }
    }

    abstract class ParcelUtils {
        /**
         * Expects a leading int as a null marker: 0 means null, and any other value means the
         * object follows.
         */
        private static Object readNullable(Parcel parcel, Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

    void send(int resultCode, Bundle resultData);
}
