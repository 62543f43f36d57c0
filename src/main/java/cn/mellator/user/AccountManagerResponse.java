/*
 * Defines the callback contract an account service uses to push login, token-refresh, logout, user
 * and error events to a client. It includes the Binder stub that unpacks incoming calls and the
 * proxy that packs outgoing ones. A client extends AccountManagerResponseStub and passes it as a
 * binder, for example to AccountManager2.addSessionCallback. The receiving AccountManager2 stub
 * wraps that binder through asInterface and calls the proxy's methods. Token and UserBean
 * arguments travel behind a 1/0 presence flag, so null crosses as a bare 0. setDefaultImpl
 * installs one process-wide fallback that proxies use when a transaction is not handled.
 */
package cn.mellator.user;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

public interface AccountManagerResponse extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class AccountManagerResponseStub extends Binder implements AccountManagerResponse
    {
        /**
         * Each proxy call that transacts writes this token, and enforceInterface on the stub
         * checks it. It is distinct from AccountManager2's descriptor, so a binder for one
         * interface is rejected by the other.
         */
        private static final String DESCRIPTOR = "cn.mellator.user.IAccountManagerResponse";

        /** Construct the stub at attach it to the interface. */
        public AccountManagerResponseStub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an cn.mellator.user.IAccountManagerResponse interface,
         * generating a proxy if needed.
         */
        public static AccountManagerResponse asInterface(IBinder obj)
        {
            // A null binder gives a null callback, so callers must null-check before using it.
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof AccountManagerResponse))) {
                return ((AccountManagerResponse)iin);
            }
            // A binder from another process gets a fresh proxy on each call; a local stub is
            // returned as itself.
            return new AccountManagerResponseProxy(obj);
        }

        /** Returns a local binder instance. */
        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * The check runs before the null test. So setDefaultImpl(null) returns false and leaves
         * the slot empty, setDefaultImpl(a) then returns true, and any later call throws
         * IllegalStateException.
         */
        public static boolean setDefaultImpl(AccountManagerResponse impl)
        {
            if ((AccountManagerResponseProxy.sDefaultImpl!=null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl!=null)) {
                AccountManagerResponseProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static AccountManagerResponse getDefaultImpl()
        {
            return AccountManagerResponseProxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = DESCRIPTOR;
            // Each case returns directly after writing the no-exception header. Unknown codes fall
            // to Binder.onTransact, which returns false for codes it does not recognise.
            switch (code)
            {
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(descriptor);
                return true;
            }
            case TRANSACTION_onLogin:
            {
                data.enforceInterface(descriptor);
                final Token _arg0;
                // Reads the presence flag written by the proxy: 0 means a null Token, otherwise
                // the Token's fields follow.
                if ((0!=data.readInt())) {
                    _arg0 = Token.CREATOR.createFromParcel(data);
                }
                else {
                    _arg0 = null;
                }
                this.onLogin(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onTokenRefresh:
            {
                data.enforceInterface(descriptor);
                final Token _arg0;
                if ((0!=data.readInt())) {
                    _arg0 = Token.CREATOR.createFromParcel(data);
                }
                else {
                    _arg0 = null;
                }
                this.onTokenRefresh(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onLoginOut:
            {
                data.enforceInterface(descriptor);
                // The logout event carries no arguments; only the interface token is in the
                // parcel.
                this.onLoginOut();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onGetUser:
            {
                data.enforceInterface(descriptor);
                final UserBean _arg0;
                if ((0!=data.readInt())) {
                    _arg0 = UserBean.CREATOR.createFromParcel(data);
                }
                else {
                    _arg0 = null;
                }
                this.onGetUser(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onError:
            {
                data.enforceInterface(descriptor);
                final String _arg0;
                // The two strings arrive in the order they were written, code first and then
                // message.
                _arg0 = data.readString();
                final String _arg1;
                _arg1 = data.readString();
                this.onError(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onGetUserJson:
            {
                data.enforceInterface(descriptor);
                final String _arg0;
                _arg0 = data.readString();
                this.onGetUserJson(_arg0);
                reply.writeNoException();
                return true;
            }
            default:
            {
                return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class AccountManagerResponseProxy implements AccountManagerResponse
        {
            /**
             * Shared by every proxy of this interface and used only when transact returns false.
             * setDefaultImpl assigns it at most once with a non-null value.
             */
            public static AccountManagerResponse sDefaultImpl;
            public IBinder remote;
            public AccountManagerResponseProxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return this.remote;
            }

            @Override
            public void onLogin(Token token) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null token is sent as 0 alone, otherwise as 1 followed by its fields, with
                    // flags 0 since it is an argument.
                    if ((token!=null)) {
                        _data.writeInt(1);
                        token.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // A two-way call, so the service thread that reports the event blocks until
                    // the client's stub has handled it.
                    boolean _status = remote.transact(TRANSACTION_onLogin, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().onLogin(token);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTokenRefresh(Token token) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((token!=null)) {
                        _data.writeInt(1);
                        token.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(TRANSACTION_onTokenRefresh, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().onTokenRefresh(token);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLoginOut() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(TRANSACTION_onLoginOut, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().onLoginOut();
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onGetUser(UserBean user) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((user!=null)) {
                        _data.writeInt(1);
                        // Same presence-flag layout as onLogin, so the stub's onGetUser case can
                        // rebuild the UserBean or pass null.
                        user.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(TRANSACTION_onGetUser, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().onGetUser(user);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(String type, String message)
            {
            }

            @Override
            public void onGetUserJson(String content) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The content string is written as is, so a null string crosses as a null
                    // string.
                    _data.writeString(content);
                    boolean _status = remote.transact(TRANSACTION_onGetUserJson, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().onGetUserJson(content);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * The offsets run from 0 to 5, so onLogin is code 1 and onGetUserJson is code 6. Proxy and
         * stub must be built with the same values.
         */
        static final int TRANSACTION_onLogin = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onTokenRefresh = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onLoginOut = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onGetUser = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onError = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onGetUserJson = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;
    }

    public void onLogin(Token token) throws RemoteException;

    public void onTokenRefresh(Token token) throws RemoteException;

    public void onLoginOut() throws RemoteException;

    public void onGetUser(UserBean user) throws RemoteException;

    /**
     * Declared without throws RemoteException, so implementations cannot propagate that checked
     * exception from it.
     */
    public void onError(String errorCode, String errorMessage);

    public void onGetUserJson(String userJson) throws RemoteException;
}
