/*
 * Defines a Binder callback that reports whether a verification code was accepted, either with no
 * data or with a failure message. The proxy writes the descriptor string and any message into a
 * Parcel and sends it with a numeric code. onTransact in the stub reads it back and calls
 * onVerificationSucceeded or onVerificationFailed, which a subclass implements. asInterface
 * returns the local stub for binders in the same process and a proxy otherwise.
 */
package cn.mellator.user.response;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VerificationCodeResponse extends IInterface {

    void onVerificationFailed(String msg) throws RemoteException;

    void onVerificationSucceeded() throws RemoteException;

    abstract class VerificationCodeResponseStub extends Binder implements VerificationCodeResponse {
        public VerificationCodeResponseStub() {
            // The descriptor appears as a literal in the constructor, asInterface, onTransact and
            // both proxy methods, and every copy must match for enforceInterface and
            // queryLocalInterface to succeed.
            this.attachInterface(this, "cn.mellator.user.response.VerificationCodeResponse");
        }

        public static VerificationCodeResponse asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("cn.mellator.user.response.VerificationCodeResponse");
            if (((iin != null) && (iin instanceof VerificationCodeResponse))) {
                return ((VerificationCodeResponse) iin);
            }
            return new VerificationCodeResponseProxy(obj);
        }

        /**
         * Returns the proxy's public static field, which has no setter in this type, so it stays
         * null unless it is assigned directly.
         */
        public static VerificationCodeResponse getDefaultImpl() {
            return VerificationCodeResponseProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "cn.mellator.user.response.VerificationCodeResponse";
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                // Code 1 means success and code 2 means failure. The proxy methods send these same
                // literals, so the mapping must change on both sides at once.
                case 1:
                    data.enforceInterface(descriptor);
                    this.onVerificationSucceeded();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    String _arg0;
                    // The message is null when the proxy wrote a null string.
                    _arg0 = data.readString();
                    this.onVerificationFailed(_arg0);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class VerificationCodeResponseProxy implements
                VerificationCodeResponse {
            public static VerificationCodeResponse defaultImpl;
            public IBinder remote;

            public VerificationCodeResponseProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onVerificationFailed(String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.mellator.user.response.VerificationCodeResponse");
                    _data.writeString(msg);
                    // Code 2 dispatches to onVerificationFailed in the stub.
                    boolean _status = this.remote.transact(2, _data, _reply, 0);
                    // If the remote binder did not handle the code and a default implementation is
                    // set, the call is made on it locally and the reply is skipped.
                    if (!_status && VerificationCodeResponseStub.getDefaultImpl() != null) {
                        VerificationCodeResponseStub.getDefaultImpl().onVerificationFailed(msg);
                        return;
                    }
                    // Rethrows an exception recorded in the reply by the remote side, if there is
                    // one.
                    _reply.readException();
                } finally {
                    // Both pooled Parcels are returned here on every exit path, including the
                    // early return.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onVerificationSucceeded() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.mellator.user.response.VerificationCodeResponse");
                    // Code 1 carries only the interface token, because success has no arguments.
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    if (!_status && VerificationCodeResponseStub.getDefaultImpl() != null) {
                        VerificationCodeResponseStub.getDefaultImpl().onVerificationSucceeded();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
