/*
 * Defines a Binder callback through which a token or a failure message is delivered across
 * processes. The proxy writes the interface token and the arguments into a Parcel and calls
 * transact on the remote binder with a transaction code. The stub reads them back in onTransact,
 * in the same order, and calls the abstract onGetToken or onGetTokenFailure that a subclass
 * implements. asInterface chooses between the local stub object and a new proxy. A shared static
 * defaultImpl takes over a call when transact returns false.
 */
package cn.mellator.user.response;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.mellator.user.bean.Token;

public interface TokenRefreshResponse extends IInterface {
    void onGetToken(Token token) throws RemoteException;

    void onGetTokenFailure(String errMessage) throws RemoteException;

    abstract class TokenRefreshResponseStub extends Binder implements TokenRefreshResponse {
        /**
         * The proxy writes this string before every argument and the stub checks it with
         * enforceInterface, so both sides must use the same value; it is also the name returned
         * for INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "cn.mellator.user.response.TokenRefreshResponse";

        /**
         * These codes select the method in onTransact, and the proxy sends the same constants, so
         * changing a value changes both ends together.
         */
        static final int TRANSACTION_onGetToken = 1;
        static final int TRANSACTION_onGetTokenFailure = 2;

        public TokenRefreshResponseStub() {
            // Registers this object under the descriptor, so queryLocalInterface in asInterface
            // returns it directly for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an cn.mellator.user.response.TokenRefreshResponse interface,
         * generating a proxy if needed.
         */
        public static TokenRefreshResponse asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // When the binder lives in this process, the registered object is returned and calls
            // skip Parcel marshalling; otherwise a proxy wraps the binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof TokenRefreshResponse))) {
                return ((TokenRefreshResponse) iin);
            }
            return new TokenRefreshResponseProxy(obj);
        }

        public static TokenRefreshResponse getDefaultImpl() {
            return TokenRefreshResponseProxy.defaultImpl;
        }

        /**
         * Only the first non-null implementation is stored. A null argument returns false and
         * leaves the slot empty, and a second call after one has been stored throws.
         */
        public static boolean setDefaultImpl(TokenRefreshResponse impl) {
            if (TokenRefreshResponseProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                TokenRefreshResponseProxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onGetToken:
                    // Rejects a Parcel whose leading interface token differs from the descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    cn.mellator.user.bean.Token _arg0;
                    // The proxy writes 1 before a token and 0 for null, so a 0 here yields a null
                    // argument without reading a Token.
                    if ((0 != data.readInt())) {
                        _arg0 = cn.mellator.user.bean.Token.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onGetToken(_arg0);
                    // Tells the caller's readException that the call finished without an
                    // exception.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onGetTokenFailure:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg1;
                    _arg1 = data.readString();
                    this.onGetTokenFailure(_arg1);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes are passed to Binder, which handles its own system
                    // transactions and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class TokenRefreshResponseProxy implements
                TokenRefreshResponse {
            /**
             * Shared by every proxy of this interface and read through getDefaultImpl when a
             * transaction is not handled.
             */
            public static TokenRefreshResponse defaultImpl;
            public IBinder remote;

            public TokenRefreshResponseProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onGetToken(Token token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This presence flag is read back by onTransact: 1 followed by the token's
                    // fields, or 0 alone for null.
                    if ((token != null)) {
                        _data.writeInt(1);
                        token.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.remote.transact(TokenRefreshResponse.TokenRefreshResponseStub.TRANSACTION_onGetToken, _data, _reply, 0);
                    // If transact reports the code was not handled and a default implementation
                    // exists, the same call runs on it locally and the reply is not read.
                    if (!_status && TokenRefreshResponse.TokenRefreshResponseStub.getDefaultImpl() != null) {
                        TokenRefreshResponse.TokenRefreshResponseStub.getDefaultImpl().onGetToken(token);
                        return;
                    }
                    // Rethrows an exception recorded in the reply by the remote side, if there is
                    // one.
                    _reply.readException();
                } finally {
                    // Both Parcels come from a pool through obtain and are returned in finally,
                    // also on the early return and when an exception is thrown.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onGetTokenFailure(String errMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null message is written as a null string and read back as null by
                    // readString in onTransact.
                    _data.writeString(errMessage);
                    boolean _status = this.remote.transact(TokenRefreshResponse.TokenRefreshResponseStub.TRANSACTION_onGetTokenFailure, _data, _reply, 0);
                    if (!_status && TokenRefreshResponse.TokenRefreshResponseStub.getDefaultImpl() != null) {
                        TokenRefreshResponse.TokenRefreshResponseStub.getDefaultImpl().onGetTokenFailure(errMessage);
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
