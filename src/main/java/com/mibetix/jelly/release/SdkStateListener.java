/*
 * Defines the callback side of the SDK interface, using the same stub and proxy pattern as
 * SdkController. Instances reach the other process through SdkController.registerSDKCallBack, so
 * calls to onAdReady and onAdResult on a Proxy travel back to the object that registered. Stub
 * decodes codes 1 and 2 into the two methods, each taking one string. asInterface returns a
 * same-process object directly and wraps any other binder in a Proxy.
 */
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
    void onAdReady(String params) throws RemoteException;

    void onAdResult(String params) throws RemoteException;

    abstract class Stub extends Binder implements SdkStateListener {
        /**
         * Code 1 is onAdResult and code 2 is onAdReady.
         */
        static final int TRANSACTION_onAdReady = 2;
        /**
         * IBinder.FIRST_CALL_TRANSACTION is 1, so both codes fall inside the range whose token
         * onTransact checks.
         */
        static final int TRANSACTION_onAdResult = 1;

        public Stub() {
            // Registering under the descriptor lets asInterface return this object directly for
            // callers in the same process.
            attachInterface(this, "com.mibetix.jelly.release.ISDKState");
        }

        public static SdkStateListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.mibetix.jelly.release.ISDKState");
            // A null binder yields null above; a local object that is not a SdkStateListener is
            // wrapped in a Proxy.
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
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For call codes, a token that does not match makes enforceInterface throw before any
            // callback runs.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.mibetix.jelly.release.ISDKState");
            }
            // Answered with the descriptor.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.mibetix.jelly.release.ISDKState");
                return true;
            }
            // Code 1 goes straight to onAdResult below, and code 2 to onAdReady. Each reads the
            // single string the Proxy wrote.
            if (code != TRANSACTION_onAdResult) {
                if (code == TRANSACTION_onAdReady) {
                    onAdReady(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Other codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
            onAdResult(data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements SdkStateListener {
            /**
             * This is the listener's binder, received from the other process. asBinder returns it,
             * so the listener can be passed across again.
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
            public void onAdReady(String params) throws RemoteException {
                // flags 0 makes the call synchronous, so the caller blocks until the listener's
                // side returns. readException rethrows any exception that side reported, and both
                // parcels are recycled even if transact fails.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mibetix.jelly.release.ISDKState");
                    data.writeString(params);
                    this.remote.transact(TRANSACTION_onAdReady, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAdResult(String params) throws RemoteException {
                // This works the same way as onAdReady but sends code 1; the string is written
                // after the token, in the order the Stub reads it.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mibetix.jelly.release.ISDKState");
                    data.writeString(params);
                    this.remote.transact(TRANSACTION_onAdResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
