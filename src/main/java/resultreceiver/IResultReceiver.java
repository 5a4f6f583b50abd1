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
        public static IResultReceiver asInterface(IBinder paramIBinder) {
            if (paramIBinder == null) {
                return null;
            } else {
                // In the same process the local Stub is returned directly. Otherwise the binder is
                // wrapped in Proxy2.
                IInterface iIResultReceiver = paramIBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
                return iIResultReceiver != null && iIResultReceiver instanceof IResultReceiver ? (IResultReceiver) iIResultReceiver : new Proxy2(paramIBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int paramInt1, android.os.Parcel paramParcel1, android.os.Parcel paramParcel2, int paramInt2) throws RemoteException {
            // Call codes from 1 to 16777215 must carry the caller's interface token, and a
            // mismatch throws.
            if (paramInt1 >= 1 && paramInt1 <= 16777215)
                paramParcel1.enforceInterface("android.support.v4.os.IResultReceiver");
            // This code is answered with the descriptor string instead of being treated as a call.
            if (paramInt1 != 1598968902) {
                if (paramInt1 != 1) {
                    return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
                } else {
                    // Code 1 is send: an int result code, then a Bundle read through readNullable.
                    send(paramParcel1.readInt(), (Bundle) ParcelUtils.readNullable(paramParcel1, Bundle.CREATOR));
                    return true;
                }
            } else {
                paramParcel2.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
        }

        public Stub() {
            // Stub, asInterface and onTransact all use this same descriptor string.
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        private static class Proxy2 implements IResultReceiver {
            private IBinder remote;

            Proxy2(IBinder remote1) {
                this.remote = remote1;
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
        private static Object readNullable(Parcel parcel, Parcelable.Creator creator) {
            // A leading 0 marks null, and any other value means the object follows.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

    void send(int resultCode, Bundle resultData);
}
