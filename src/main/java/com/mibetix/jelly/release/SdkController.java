package com.mibetix.jelly.release;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The descriptor "com.mibetix.jelly.release.ISDKController" must match on both ends of the binder.
 * Renaming this Java interface must not change that string.
 */
public interface SdkController extends IInterface {
    void registerSDKCallBack(SdkStateListener listener) throws RemoteException;

    void unregisterCallback(SdkStateListener listener);

    void init(String data) throws RemoteException;

    void isAdReady(String data) throws RemoteException;

    void loadAds(String data) throws RemoteException;

    void showAds(String data);

    abstract class Stub extends Binder implements SdkController {
        /**
         * Both sides must agree on these codes.
         */
        static final int TRANSACTION_init = 2;
        static final int TRANSACTION_isAdReady = 1;
        static final int TRANSACTION_loadAds = 4;
        static final int TRANSACTION_registerSDKCallBack = 5;
        static final int TRANSACTION_showAds = 3;
        static final int TRANSACTION_unregisterCallback = 6;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface finds it for
            // callers in the same process.
            attachInterface(this, "com.mibetix.jelly.release.ISDKController");
        }

        /**
         * A null binder gives null. A local stub is returned directly and called without parcels,
         * and any other binder is wrapped in a proxy.
         */
        public static SdkController asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.mibetix.jelly.release.ISDKController");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof SdkController)) {
                return new Proxy(iBinder);
            }
            return (SdkController) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes in the user range must carry the matching interface token. enforceInterface
            // throws otherwise, before any argument is read.
            if (i >= IBinder.FIRST_CALL_TRANSACTION && i <= IBinder.LAST_CALL_TRANSACTION) {
                parcel.enforceInterface("com.mibetix.jelly.release.ISDKController");
            }
            // It is answered with the descriptor string and needs no token.
            if (i == IBinder.INTERFACE_TRANSACTION) {
                parcel2.writeString("com.mibetix.jelly.release.ISDKController");
                return true;
            }
            if (i != TRANSACTION_isAdReady) {
                if (i != TRANSACTION_init) {
                    if (i != TRANSACTION_showAds) {
                        if (i == TRANSACTION_loadAds) {
                            loadAds(parcel.readString());
                            parcel2.writeNoException();
                            return true;
                        }
                        if (i != TRANSACTION_registerSDKCallBack) {
                            if (i != TRANSACTION_unregisterCallback) {
                                // Unknown codes fall through to Binder's default handling.
                                return super.onTransact(i, parcel, parcel2, i2);
                            }
                            // A null binder in the parcel becomes a null listener through
                            // asInterface.
                            unregisterCallback(SdkStateListener.Stub.asInterface(parcel.readStrongBinder()));
                            parcel2.writeNoException();
                            return true;
                        }
                        registerSDKCallBack(SdkStateListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    }
                    showAds(parcel.readString());
                    parcel2.writeNoException();
                    return true;
                }
                init(parcel.readString());
                parcel2.writeNoException();
                return true;
            }
            isAdReady(parcel.readString());
            parcel2.writeNoException();
            return true;
        }

        private static class Proxy implements SdkController {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void init(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token must be written first, because the receiving stub checks it before
                    // reading the string.
                    obtain.writeInterfaceToken("com.mibetix.jelly.release.ISDKController");
                    obtain.writeString(str);
                    // Flag 0 makes this a two-way call, so the caller blocks until the remote
                    // method returns.
                    this.remote.transact(TRANSACTION_init, obtain, obtain2, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    obtain2.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void isAdReady(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.mibetix.jelly.release.ISDKController");
                    obtain.writeString(str);
                    this.remote.transact(TRANSACTION_isAdReady, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void loadAds(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.mibetix.jelly.release.ISDKController");
                    obtain.writeString(str);
                    this.remote.transact(TRANSACTION_loadAds, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void registerSDKCallBack(SdkStateListener iSDKState) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.mibetix.jelly.release.ISDKController");
                    // A null listener is sent as a null binder, which the receiving stub turns
                    // back into null.
                    obtain.writeStrongInterface(iSDKState);
                    this.remote.transact(TRANSACTION_registerSDKCallBack, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            // The interface declares no RemoteException here, so it is rethrown unchecked.
            @Override
            public void showAds(String str) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.mibetix.jelly.release.ISDKController");
                    obtain.writeString(str);
                    this.remote.transact(TRANSACTION_showAds, obtain, obtain2, 0);
                    obtain2.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void unregisterCallback(SdkStateListener iSDKState) {
                // As with showAds, the interface declares no RemoteException here, so it is
                // rethrown unchecked.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.mibetix.jelly.release.ISDKController");
                    obtain.writeStrongInterface(iSDKState);
                    this.remote.transact(TRANSACTION_unregisterCallback, obtain, obtain2, 0);
                    obtain2.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
