package com.mibetix.jelly.release;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The descriptor "com.mibetix.jelly.release.ISDKState" must be identical in the stub, the proxy and
 * the remote peer.
 */
public interface SdkStateListener extends IInterface {
    void onAdReady(String str) throws RemoteException;

    void onAdResult(String str) throws RemoteException;

    abstract class Stub extends Binder implements SdkStateListener {
        /**
         * Code 1 is onAdResult and code 2 is onAdReady.
         */
        static final int TRANSACTION_onAdReady = 2;
        static final int TRANSACTION_onAdResult = 1;

        public Stub() {
            attachInterface(this, "com.mibetix.jelly.release.ISDKState");
        }

        public static SdkStateListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.mibetix.jelly.release.ISDKState");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof SdkStateListener)) {
                return new Proxy(iBinder);
            }
            return (SdkStateListener) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i >= IBinder.FIRST_CALL_TRANSACTION && i <= IBinder.LAST_CALL_TRANSACTION) {
                // A parcel without the matching token is rejected before its string argument is
                // read.
                parcel.enforceInterface("com.mibetix.jelly.release.ISDKState");
            }
            // Answered with the descriptor.
            if (i == IBinder.INTERFACE_TRANSACTION) {
                parcel2.writeString("com.mibetix.jelly.release.ISDKState");
                return true;
            }
            if (i != TRANSACTION_onAdResult) {
                if (i == TRANSACTION_onAdReady) {
                    onAdReady(parcel.readString());
                    parcel2.writeNoException();
                    return true;
                }
                // Other codes fall through to Binder's default handling.
                return super.onTransact(i, parcel, parcel2, i2);
            }
            onAdResult(parcel.readString());
            parcel2.writeNoException();
            return true;
        }

        private static class Proxy implements SdkStateListener {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onAdReady(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.mibetix.jelly.release.ISDKState");
                    obtain.writeString(str);
                    // Flag 0 makes the caller wait until the listener's onAdReady returns or
                    // throws.
                    this.remote.transact(TRANSACTION_onAdReady, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onAdResult(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.mibetix.jelly.release.ISDKState");
                    obtain.writeString(str);
                    this.remote.transact(TRANSACTION_onAdResult, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    // Parcels are recycled even if transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
