/*
 * Binder callback for logout outcomes in the same stub and proxy layout. ErrorCallbackStub
 * receives transactions and dispatches them to onLogoutSuccess or onLogoutFailure, while its
 * nested Proxy marshals those two calls into Parcels for a remote binder. Both sides agree on the
 * descriptor literal and on transaction codes 1 and 2, which are declared at the end of the stub.
 * The literal is repeated in the constructor, asInterface, onTransact and each Proxy method.
 * Proxy.sDefaultImpl serves as a fallback when a remote leaves a code unhandled.
 */
package cn.mellator.user.response;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ErrorCallback extends IInterface {
    void onLogoutSuccess() throws RemoteException;

    void onLogoutFailure(String message) throws RemoteException;

    abstract class ErrorCallbackStub extends Binder implements ErrorCallback {
        public ErrorCallbackStub() {
            this.attachInterface(this, "cn.mellator.user.response.LogoutResponse");
        }

        /**
         * A null binder gives null. An in-process stub is returned as itself, and any other binder
         * gets a new Proxy.
         */
        public static ErrorCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("cn.mellator.user.response.LogoutResponse");
            if (iin == null || !(iin instanceof ErrorCallback)) {
                return new Proxy(obj);
            }
            return (ErrorCallback) iin;
        }

        /**
         * Reads the public static Proxy field directly. It stays null unless some code assigns it,
         * and while it is null the proxies never fall back.
         */
        public static ErrorCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "cn.mellator.user.response.LogoutResponse";
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onLogout: {
                    // onLogoutSuccess carries no arguments; only the interface token is checked.
                    data.enforceInterface(descriptor);
                    this.onLogoutSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLogoutError: {
                    // The failure message is the only argument and is null if the sender wrote
                    // null.
                    data.enforceInterface(descriptor);
                    String message;
                    message = data.readString();
                    this.onLogoutFailure(message);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unrecognised codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements ErrorCallback {
            public static ErrorCallback sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onLogoutSuccess() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.mellator.user.response.LogoutResponse");
                    // A false return means the remote did not take the code. Only then, and only
                    // with a fallback set, is the call redirected locally and readException
                    // skipped.
                    boolean status = mRemote.transact(TRANSACTION_onLogout, data, reply, 0);
                    if (!status && ErrorCallbackStub.getDefaultImpl() != null) {
                        ErrorCallbackStub.getDefaultImpl().onLogoutSuccess();
                        return;
                    }
                    // Raises any exception that the remote stub wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both Parcels to the pool on every path,
                    // including the early return and a thrown RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onLogoutFailure(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.mellator.user.response.LogoutResponse");
                    data.writeString(message);
                    // Uses code 2, which the stub maps back to onLogoutFailure.
                    boolean status = mRemote.transact(TRANSACTION_onLogoutError, data, reply, 0);
                    if (!status && ErrorCallbackStub.getDefaultImpl() != null) {
                        ErrorCallbackStub.getDefaultImpl().onLogoutFailure(message);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, and both Proxy and
         * onTransact refer to these constants.
         */
        static final int TRANSACTION_onLogout = 1;
        static final int TRANSACTION_onLogoutError = 2;
    }
}
