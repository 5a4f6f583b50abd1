/*
 * Defines a Binder IPC interface with the usual stub and proxy pair. Stub is the receiving side:
 * onTransact decodes each incoming transaction by its code and calls the matching abstract method.
 * Proxy is the calling side: it writes the descriptor token and arguments into a Parcel and sends
 * them to the remote binder. asInterface chooses between the two, returning an object in the same
 * process directly and wrapping any other binder in a Proxy. Listener arguments travel as binders
 * and are rebuilt with SdkStateListener.Stub.asInterface, which gives the receiver a handle it can
 * call back on.
 */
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
    /**
     * The listener is sent as a binder, so the receiver gets either the same object (same process)
     * or a SdkStateListener proxy.
     */
    void registerSDKCallBack(SdkStateListener listener) throws RemoteException;

    /**
     * This method declares no RemoteException, so the Proxy rethrows transport failures as
     * RuntimeException.
     */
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
        /**
         * The codes do not follow declaration order: isAdReady 1, init 2, showAds 3, loadAds 4,
         * registerSDKCallBack 5, unregisterCallback 6. IBinder.FIRST_CALL_TRANSACTION is 1, so all
         * six fall inside the range whose token onTransact checks.
         */
        static final int TRANSACTION_isAdReady = 1;
        static final int TRANSACTION_loadAds = 4;
        static final int TRANSACTION_registerSDKCallBack = 5;
        static final int TRANSACTION_showAds = 3;
        static final int TRANSACTION_unregisterCallback = 6;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface return this
            // object itself for callers in the same process.
            attachInterface(this, "com.mibetix.jelly.release.ISDKController");
        }

        public static SdkController asInterface(IBinder iBinder) {
            // A null binder yields null rather than a Proxy.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.mibetix.jelly.release.ISDKController");
            // If a local object under this descriptor is not a SdkController, it is still wrapped
            // in a Proxy.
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
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For call codes, a token that does not match makes enforceInterface throw, so the
            // request never reaches the methods below.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.mibetix.jelly.release.ISDKController");
            }
            // It is answered with the descriptor string and needs no token.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.mibetix.jelly.release.ISDKController");
                return true;
            }
            // The nested tests pick the handler by code. For example, code 4 fails the tests for
            // 1, 2 and 3, then matches loadAds. Each handler reads one string or binder in the
            // order the Proxy wrote it, then marks the reply as successful.
            if (code != TRANSACTION_isAdReady) {
                if (code != TRANSACTION_init) {
                    if (code != TRANSACTION_showAds) {
                        if (code == TRANSACTION_loadAds) {
                            loadAds(data.readString());
                            reply.writeNoException();
                            return true;
                        }
                        if (code != TRANSACTION_registerSDKCallBack) {
                            if (code != TRANSACTION_unregisterCallback) {
                                // Any other code goes to Binder's default handling.
                                return super.onTransact(code, data, reply, flags);
                            }
                            // If the caller sent a null binder, asInterface returns null, so the
                            // implementation receives a null listener.
                            unregisterCallback(SdkStateListener.Stub.asInterface(data.readStrongBinder()));
                            reply.writeNoException();
                            return true;
                        }
                        registerSDKCallBack(SdkStateListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    }
                    showAds(data.readString());
                    reply.writeNoException();
                    return true;
                }
                init(data.readString());
                reply.writeNoException();
                return true;
            }
            isAdReady(data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements SdkController {
            /**
             * Every transaction goes to this binder, and asBinder hands it back unchanged.
             */
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void init(String params) throws RemoteException {
                // Every Proxy method follows one pattern: write the token, then the argument, then
                // call transact with flags 0, so the call waits for the reply. readException
                // rethrows an exception reported by the other side, and finally recycles both
                // parcels even on failure. The write order must match the reads in onTransact.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mibetix.jelly.release.ISDKController");
                    data.writeString(params);
                    this.remote.transact(TRANSACTION_init, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void isAdReady(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mibetix.jelly.release.ISDKController");
                    data.writeString(params);
                    this.remote.transact(TRANSACTION_isAdReady, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loadAds(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mibetix.jelly.release.ISDKController");
                    data.writeString(params);
                    this.remote.transact(TRANSACTION_loadAds, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerSDKCallBack(SdkStateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mibetix.jelly.release.ISDKController");
                    // writeStrongInterface sends the listener's binder, or a null binder if the
                    // listener is null.
                    data.writeStrongInterface(listener);
                    this.remote.transact(TRANSACTION_registerSDKCallBack, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // The interface declares no RemoteException here, so it is rethrown unchecked.
            @Override
            public void showAds(String params) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mibetix.jelly.release.ISDKController");
                    data.writeString(params);
                    this.remote.transact(TRANSACTION_showAds, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(SdkStateListener listener) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mibetix.jelly.release.ISDKController");
                    // The listener goes out as a binder. Whether the remote side can match it to
                    // the registered one depends on its implementation.
                    data.writeStrongInterface(listener);
                    this.remote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
