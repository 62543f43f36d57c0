/*
 * Binder callback contract for login results, laid out as an AIDL stub and proxy pair. A receiving
 * process subclasses ResultCallbackStub, whose onTransact unpacks each numbered transaction from a
 * Parcel and calls the matching method. A sending process gets a Proxy from asInterface, and each
 * Proxy method packs its arguments in the same order and sends them with transact. Both sides
 * share the descriptor string and the transaction codes, and Proxy.sDefaultImpl is a process-wide
 * fallback used when the remote side does not handle a code.
 */
package cn.mellator.user.response;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

public interface AccountCallback extends IInterface {
    void onLogin(Token token) throws RemoteException;

    void onGetUserInfo(UserBean userBean) throws RemoteException;

    void onServerError(String message) throws RemoteException;

    void onGetUserJson(String personal_verifyMode1) throws RemoteException;

    void onLoginSecurityWarning(boolean isRisk) throws RemoteException;

    void onDeviceUnBindResult(boolean isSuccess, String message) throws RemoteException;

    /**
     * This is the receiving side. Constructing the stub registers it under the descriptor, so
     * asInterface called in the same process returns the object itself instead of a Proxy.
     */
    abstract class ResultCallbackStub extends Binder implements AccountCallback {
        /**
         * Both sides must use exactly this string. enforceInterface checks each incoming call
         * against the token the Proxy wrote, and the constructor and asInterface repeat the same
         * literal.
         */
        private static final String DESCRIPTOR = "cn.mellator.user.response.LoginResponse";
        /**
         * The transaction codes are part of the wire contract. The Proxy and onTransact must agree
         * on every number, and a changed value no longer matches senders built with the old one.
         */
        static final int TRANSACTION_onDeviceUnBindResult = 6;
        static final int TRANSACTION_onGetUserInfo = 2;
        static final int TRANSACTION_onGetUserJson = 4;
        static final int TRANSACTION_onLogin = 1;
        static final int TRANSACTION_onLoginSecurityWarning = 5;
        static final int TRANSACTION_onServerError = 3;

        public ResultCallbackStub() {
            this.attachInterface(this, "cn.mellator.user.response.LoginResponse");
        }

        /**
         * Returns null for a null binder. It returns the local object when the binder lives in
         * this process and implements the interface, and otherwise returns a Proxy that marshals
         * every call across processes.
         */
        public static AccountCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("cn.mellator.user.response.LoginResponse");
            if (iin == null || !(iin instanceof AccountCallback)) {
                return new Proxy(obj);
            }
            return (AccountCallback) iin;
        }

        public static AccountCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Throws if a fallback is already present. A null impl sets nothing and returns false.
         */
        public static boolean setDefaultImpl(AccountCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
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
            // INTERFACE_TRANSACTION answers descriptor queries. Every other case checks the
            // interface token, reads the arguments in the order the Proxy wrote them, calls the
            // method, and writes a no-exception marker into the reply.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    Token token;
                    // A leading int marks presence: 0 means the sender passed null, and any other
                    // value means a Token follows.
                    if (data.readInt() != 0) {
                        token = Token.CREATOR.createFromParcel(data);
                    } else {
                        token = null;
                    }
                    this.onLogin(token);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGetUserInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    UserBean personalInfo;
                    // This uses the same null flag as onLogin. A UserBean read here has only
                    // userName and userFacePath set, since that is all its parcel form carries.
                    if (data.readInt() != 0) {
                        personalInfo = UserBean.CREATOR.createFromParcel(data);
                    } else {
                        personalInfo = null;
                    }
                    this.onGetUserInfo(personalInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onServerError: {
                    data.enforceInterface(DESCRIPTOR);
                    String message;
                    message = data.readString();
                    this.onServerError(message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGetUserJson: {
                    data.enforceInterface(DESCRIPTOR);
                    String userJson;
                    userJson = data.readString();
                    this.onGetUserJson(userJson);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLoginSecurityWarning: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isRisk;
                    // Booleans travel as ints: 0 is false and any other value is true.
                    isRisk = data.readInt() != 0;
                    this.onLoginSecurityWarning(isRisk);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceUnBindResult: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isSuccess;
                    // isSuccess is read before message because the Proxy writes them in that
                    // order.
                    isSuccess = data.readInt() != 0;
                    String message;
                    message = data.readString();
                    this.onDeviceUnBindResult(isSuccess, message);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * This is the sending side and wraps a remote binder. Each method obtains two Parcels,
         * writes the interface token and arguments, and transacts synchronously with flag 0. Both
         * Parcels are recycled in finally on every path, including the early return and a thrown
         * exception.
         */
        public static class Proxy implements AccountCallback {
            /**
             * Shared by all proxies of this interface and normally set through setDefaultImpl.
             */
            public static AccountCallback sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onLogin(Token token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (token != null) {
                        data.writeInt(1);
                        token.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returns false when the remote did not handle the code. In that case
                    // the call goes to the default implementation if one is set; otherwise
                    // execution continues to readException.
                    boolean status = mRemote.transact(TRANSACTION_onLogin, data, reply, 0);
                    if (!status && ResultCallbackStub.getDefaultImpl() != null) {
                        ResultCallbackStub.getDefaultImpl().onLogin(token);
                        return;
                    }
                    // Rethrows any exception the stub recorded in the reply, so remote failures
                    // reach the caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onGetUserInfo(UserBean userBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (userBean != null) {
                        // Writes 1 and then the bean's own parcel form, mirroring the flag the
                        // stub reads first.
                        data.writeInt(1);
                        userBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(TRANSACTION_onGetUserInfo, data, reply, 0);
                    if (!status && ResultCallbackStub.getDefaultImpl() != null) {
                        ResultCallbackStub.getDefaultImpl().onGetUserInfo(userBean);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onServerError(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    boolean status = mRemote.transact(TRANSACTION_onServerError, data, reply, 0);
                    if (!status && ResultCallbackStub.getDefaultImpl() != null) {
                        ResultCallbackStub.getDefaultImpl().onServerError(message);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onGetUserJson(String personal_verifyMode1) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(personal_verifyMode1);
                    boolean status = mRemote.transact(TRANSACTION_onGetUserJson, data, reply, 0);
                    if (!status && ResultCallbackStub.getDefaultImpl() != null) {
                        ResultCallbackStub.getDefaultImpl().onGetUserJson(personal_verifyMode1);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onLoginSecurityWarning(boolean isRisk) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0 to match the stub's readInt() != 0 decoding.
                    data.writeInt(isRisk ? 1 : 0);
                    boolean status = mRemote.transact(TRANSACTION_onLoginSecurityWarning, data, reply, 0);
                    if (!status && ResultCallbackStub.getDefaultImpl() != null) {
                        ResultCallbackStub.getDefaultImpl().onLoginSecurityWarning(isRisk);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDeviceUnBindResult(boolean isSuccess, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The order, int before string, must match the order of the stub's reads.
                    data.writeInt(isSuccess ? 1 : 0);
                    data.writeString(message);
                    boolean status = mRemote.transact(TRANSACTION_onDeviceUnBindResult, data, reply, 0);
                    if (!status && ResultCallbackStub.getDefaultImpl() != null) {
                        ResultCallbackStub.getDefaultImpl().onDeviceUnBindResult(isSuccess, message);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
