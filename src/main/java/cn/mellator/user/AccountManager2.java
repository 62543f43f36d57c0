/*
 * Defines a cross-process account service and the Binder code that carries its calls. A caller
 * holding an IBinder goes through asInterface, which returns the same-process object directly or
 * wraps the binder in AccountManagerProxy. A proxy method writes the interface token and its
 * arguments into a Parcel and sends it with a numeric transaction code. It then reads back the
 * exception header and any result. On the receiving side, onTransact reads the same fields in the
 * same order and calls the matching abstract method on the stub subclass. Proxy and stub must
 * agree on the code and the field order of each call they both handle.
 */
package cn.mellator.user;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.AccountCallback;
import cn.mellator.user.response.ErrorCallback;
import cn.mellator.user.response.ProgressCallback;
import cn.mellator.user.response.TokenRefreshResponse;
import cn.mellator.user.response.VerificationCodeResponse;

/**
 * Service code extends AccountManagerStub and implements the abstract methods. Client code obtains
 * an instance through AccountManagerStub.asInterface rather than constructing a proxy itself.
 */
public interface AccountManager2 extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class AccountManagerStub extends Binder implements AccountManager2
    {
        /**
         * Each proxy call that transacts writes this string as its interface token, and
         * enforceInterface on the stub side checks it. It is also the key for queryLocalInterface,
         * so both ends must use exactly the same string.
         */
        private static final String DESCRIPTOR = "cn.mellator.user.IAccountManager";

        /** Construct the stub at attach it to the interface. */
        public AccountManagerStub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on the same
            // binder returns it. That lets asInterface hand back the object itself in-process
            // instead of wrapping it.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an cn.mellator.user.IAccountManager interface,
         * generating a proxy if needed.
         */
        public static AccountManager2 asInterface(IBinder obj)
        {
            // A null binder maps to a null interface, so callers must null-check the result.
            if ((obj==null)) {
                return null;
            }
            // A non-null answer means the binder lives in this process and implements this
            // interface. Calls then go straight to the object with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof AccountManager2))) {
                return ((AccountManager2)iin);
            }
            // Any other binder is wrapped in a new proxy on each call to asInterface; the proxy is
            // not cached.
            return new AccountManagerProxy(obj);
        }

        /** Returns a local binder instance. */
        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Returns whatever is stored in the public static AccountManagerProxy.sDefaultImpl field.
         * While that field is null, a proxy whose transact returns false goes on to read the reply
         * as usual.
         */
        public static AccountManager2 getDefaultImpl()
        {
            return AccountManagerProxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = DESCRIPTOR;
            // Every case except INTERFACE_TRANSACTION stores its outcome here and breaks to the
            // single return at the end.
            boolean result;
            switch (code)
            {
            // Answers a descriptor query without enforceInterface, because the caller is asking
            // which interface this binder speaks.
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(descriptor);
                return true;
            }
            case TRANSACTION_login:
            {
                // Consumes the token the proxy wrote with writeInterfaceToken and throws
                // SecurityException if it differs from DESCRIPTOR. It must run before any argument
                // is read, because the token comes first in the parcel.
                data.enforceInterface(descriptor);
                final String _arg0;
                // The reads follow AccountManagerProxy.login: username, then password, then the
                // callback binder. Reordering either side shifts every later field.
                _arg0 = data.readString();
                final String _arg1;
                _arg1 = data.readString();
                final AccountCallback _arg2;
                // Turns the client's callback binder into an interface object so the
                // implementation can report the result back across processes.
                _arg2 = AccountCallback.ResultCallbackStub.asInterface(data.readStrongBinder());
                this.login(_arg0, _arg1, _arg2);
                // Marks the reply as successful; the proxy's readException consumes this header
                // before reading anything else.
                reply.writeNoException();
                result = true;
                break;
            }
            case TRANSACTION_fetchToken:
            {
                data.enforceInterface(descriptor);
                final int _arg0;
                // The int grant type comes first, then the two client strings, then the callback
                // binder, matching AccountManagerProxy.fetchToken.
                _arg0 = data.readInt();
                final String _arg1;
                _arg1 = data.readString();
                final String _arg2;
                _arg2 = data.readString();
                final ProgressCallback _arg3;
                _arg3 = ProgressCallback.ProgressCallbackProxy.asInterface(data.readStrongBinder());
                this.fetchToken(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                result = true;
                break;
            }
            case TRANSACTION_addResponseCallback:
            {
                data.enforceInterface(descriptor);
                final ErrorCallback _arg0;
                _arg0 = ErrorCallback.ErrorCallbackStub.asInterface(data.readStrongBinder());
                this.addResponseCallback(_arg0);
                reply.writeNoException();
                result = true;
                break;
            }
            case TRANSACTION_saveSession:
            {
                data.enforceInterface(descriptor);
                final String _arg0;
                // Two strings are read in order, first the token and then the refresh token.
                _arg0 = data.readString();
                final String _arg1;
                _arg1 = data.readString();
                this.saveSession(_arg0, _arg1);
                reply.writeNoException();
                result = true;
                break;
            }
            case TRANSACTION_queryUser:
            {
                data.enforceInterface(descriptor);
                final String _arg0;
                _arg0 = data.readString();
                final AccountCallback _arg1;
                _arg1 = AccountCallback.ResultCallbackStub.asInterface(data.readStrongBinder());
                this.queryUser(_arg0, _arg1);
                reply.writeNoException();
                result = true;
                break;
            }
            case TRANSACTION_registerListener:
            {
                data.enforceInterface(descriptor);
                final TokenRefreshResponse _arg0;
                _arg0 = TokenRefreshResponse.TokenRefreshResponseStub.asInterface(data.readStrongBinder());
                this.registerListener(_arg0);
                reply.writeNoException();
                result = true;
                break;
            }
            case TRANSACTION_getCurrentToken:
            {
                data.enforceInterface(descriptor);
                final Token _result;
                _result = this.getCurrentToken();
                reply.writeNoException();
                // A null result is sent as a lone 0. A non-null one is sent as 1 followed by the
                // object's fields. The proxy reads the flag first to decide whether to unparcel.
                if ((_result!=null)) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                    // call's return value rather than as an argument.
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else {
                    reply.writeInt(0);
                }
                result = true;
                break;
            }
            case TRANSACTION_getCurrentUser:
            {
                data.enforceInterface(descriptor);
                final UserBean _result;
                _result = this.getCurrentUser();
                reply.writeNoException();
                if ((_result!=null)) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else {
                    reply.writeInt(0);
                }
                result = true;
                break;
            }
            case TRANSACTION_removeAccount:
            {
                data.enforceInterface(descriptor);
                final String _arg0;
                _arg0 = data.readString();
                this.removeAccount(_arg0);
                reply.writeNoException();
                result = true;
                break;
            }
            case TRANSACTION_logout:
            {
                data.enforceInterface(descriptor);
                final String _arg0;
                _arg0 = data.readString();
                this.logout(_arg0);
                reply.writeNoException();
                result = true;
                break;
            }
            case TRANSACTION_saveUser:
            {
                data.enforceInterface(descriptor);
                final UserBean _arg0;
                // Each Parcelable argument is preceded by its own presence int, user first and
                // then token. A null user still leaves the token's flag to be read next.
                if ((0!=data.readInt())) {
                    _arg0 = UserBean.CREATOR.createFromParcel(data);
                }
                else {
                    _arg0 = null;
                }
                final Token _arg1;
                if ((0!=data.readInt())) {
                    _arg1 = Token.CREATOR.createFromParcel(data);
                }
                else {
                    _arg1 = null;
                }
                this.saveUser(_arg0, _arg1);
                reply.writeNoException();
                result = true;
                break;
            }
            case TRANSACTION_addSessionCallback:
            {
                data.enforceInterface(descriptor);
                final AccountManagerResponse _arg0;
                _arg0 = AccountManagerResponse.AccountManagerResponseStub.asInterface(data.readStrongBinder());
                this.addSessionCallback(_arg0);
                reply.writeNoException();
                result = true;
                break;
            }
            case TRANSACTION_removeResponseCallback:
            {
                data.enforceInterface(descriptor);
                final AccountManagerResponse _arg0;
                _arg0 = AccountManagerResponse.AccountManagerResponseStub.asInterface(data.readStrongBinder());
                this.removeResponseCallback(_arg0);
                reply.writeNoException();
                result = true;
                break;
            }
            case TRANSACTION_isLoggedIn:
            {
                data.enforceInterface(descriptor);
                final boolean _result;
                _result = this.isLoggedIn();
                reply.writeNoException();
                // The boolean crosses the parcel as an int, 1 for true and 0 for false.
                reply.writeInt(((_result)?(1):(0)));
                result = true;
                break;
            }
            case TRANSACTION_authorize:
            {
                data.enforceInterface(descriptor);
                final String _arg0;
                _arg0 = data.readString();
                final VerificationCodeResponse _arg1;
                _arg1 = VerificationCodeResponse.VerificationCodeResponseStub.asInterface(data.readStrongBinder());
                this.authorize(_arg0, _arg1);
                reply.writeNoException();
                result = true;
                break;
            }
            case TRANSACTION_register:
            {
                data.enforceInterface(descriptor);
                final String _arg0;
                // The four strings arrive in the order the proxy wrote them and are passed to
                // register in those same positions.
                _arg0 = data.readString();
                final String _arg1;
                _arg1 = data.readString();
                final String _arg2;
                _arg2 = data.readString();
                final String _arg3;
                _arg3 = data.readString();
                final AccountCallback _arg4;
                _arg4 = AccountCallback.ResultCallbackStub.asInterface(data.readStrongBinder());
                this.register(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                result = true;
                break;
            }
            case TRANSACTION_updatePassword:
            {
                data.enforceInterface(descriptor);
                final String _arg0;
                _arg0 = data.readString();
                final String _arg1;
                _arg1 = data.readString();
                this.updatePassword(_arg0, _arg1);
                reply.writeNoException();
                result = true;
                break;
            }
            case TRANSACTION_checkAccount:
            {
                data.enforceInterface(descriptor);
                final String _arg0;
                _arg0 = data.readString();
                final AccountCallback _arg1;
                _arg1 = AccountCallback.ResultCallbackStub.asInterface(data.readStrongBinder());
                this.checkAccount(_arg0, _arg1);
                reply.writeNoException();
                result = true;
                break;
            }
            default:
            {
                // Codes not listed above go to Binder.onTransact, which returns false for codes it
                // does not recognise. On the calling side that false status is what triggers the
                // sDefaultImpl fallback.
                result = super.onTransact(code, data, reply, flags);
                break;
                }
            }
            return result;
        }

        public static class AccountManagerProxy implements AccountManager2
        {
            /**
             * Public, static and shared by every proxy of this interface. It is consulted only
             * when transact reports that the remote did not handle a code.
             */
            public static AccountManager2 sDefaultImpl;
            /**
             * The binder that all transactions go to. It is also returned by asBinder, so passing
             * a proxy along hands on the remote binder rather than the proxy.
             */
            public IBinder remote;
            public AccountManagerProxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return this.remote;
            }

            @Override
            public void login(String username, String password, AccountCallback callback) throws RemoteException
            {
                // Both parcels come from a pool and are returned in the finally block. That
                // happens on every path, including the fallback return and a thrown
                // RemoteException.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(username);
                    _data.writeString(password);
                    // A null callback is sent as a null binder rather than skipped, so the stub
                    // still finds the binder slot where it expects it.
                    _data.writeStrongBinder(((callback!=null)?(callback.asBinder()):(null)));
                    // Flags 0 makes this a two-way call: the calling thread blocks until the
                    // remote onTransact has written the reply.
                    boolean _status = remote.transact(TRANSACTION_login, _data, _reply, 0);
                    // A false status means the remote did not handle this code. If a fallback is
                    // installed, the same arguments are replayed on it and the reply is never
                    // read.
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().login(username, password, callback);
                        return;
                    }
                    // Rethrows an exception the remote recorded in the reply, or consumes the
                    // no-exception header so later reads line up.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void fetchToken(int grantType, String clientId, String clientSecret, ProgressCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(grantType);
                    _data.writeString(clientId);
                    _data.writeString(clientSecret);
                    _data.writeStrongBinder(((callback!=null)?(callback.asBinder()):(null)));
                    // The grant type is sent as a plain int ahead of the strings, matching the
                    // order the stub reads them.
                    boolean _status = remote.transact(TRANSACTION_fetchToken, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().fetchToken(grantType, clientId, clientSecret, callback);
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
            public void addResponseCallback(ErrorCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((callback!=null)?(callback.asBinder()):(null)));
                    boolean _status = remote.transact(TRANSACTION_addResponseCallback, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().addResponseCallback(callback);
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
            public void saveSession(String token, String refreshToken)
            {
            }

            @Override
            public void queryUser(String userId, AccountCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(userId);
                    _data.writeStrongBinder(((callback!=null)?(callback.asBinder()):(null)));
                    boolean _status = remote.transact(TRANSACTION_queryUser, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().queryUser(userId, callback);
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
            public void registerListener(TokenRefreshResponse callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((callback!=null)?(callback.asBinder()):(null)));
                    boolean _status = remote.transact(TRANSACTION_registerListener, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().registerListener(callback);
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
            public Token getCurrentToken() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Token _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token; the whole result comes back in the reply.
                    boolean _status = remote.transact(TRANSACTION_getCurrentToken, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        _result = getDefaultImpl().getCurrentToken();
                        return _result;
                    }
                    _reply.readException();
                    // Reads the presence flag written by the stub: 0 yields null, and anything
                    // else means a Token follows and is rebuilt through its CREATOR.
                    if ((0!=_reply.readInt())) {
                        _result = Token.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public UserBean getCurrentUser() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                UserBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(TRANSACTION_getCurrentUser, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        _result = getDefaultImpl().getCurrentUser();
                        return _result;
                    }
                    _reply.readException();
                    // Same flag protocol as getCurrentToken, but the object is rebuilt through
                    // UserBean.CREATOR.
                    if ((0!=_reply.readInt())) {
                        _result = UserBean.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void removeAccount(String username)
            {
            }

            @Override
            public void logout(String username)
            {
            }

            @Override
            public void saveUser(UserBean user, Token token)
            {
            }

            @Override
            public void addSessionCallback(AccountManagerResponse callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The callback is sent as a binder so the service can call it later, even
                    // after this call has returned.
                    _data.writeStrongBinder(((callback!=null)?(callback.asBinder()):(null)));
                    boolean _status = remote.transact(TRANSACTION_addSessionCallback, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().addSessionCallback(callback);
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
            public void removeResponseCallback(AccountManagerResponse callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((callback!=null)?(callback.asBinder()):(null)));
                    boolean _status = remote.transact(TRANSACTION_removeResponseCallback, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().removeResponseCallback(callback);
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
            public boolean isLoggedIn()
            {
                return false;
            }

            @Override
            public void authorize(String clientId, VerificationCodeResponse callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    _data.writeStrongBinder(((callback!=null)?(callback.asBinder()):(null)));
                    boolean _status = remote.transact(TRANSACTION_authorize, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().authorize(clientId, callback);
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
            public void register(String username, String password, String mobile, String email, AccountCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(username);
                    _data.writeString(password);
                    _data.writeString(mobile);
                    _data.writeString(email);
                    _data.writeStrongBinder(((callback!=null)?(callback.asBinder()):(null)));
                    // The five values are written in parameter order, which is the order the
                    // register case in onTransact reads them back.
                    boolean _status = remote.transact(TRANSACTION_register, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().register(username, password, mobile, email, callback);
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
            public void updatePassword(String username, String newPassword) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(username);
                    _data.writeString(newPassword);
                    boolean _status = remote.transact(TRANSACTION_updatePassword, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().updatePassword(username, newPassword);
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
            public void checkAccount(String account, AccountCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(account);
                    _data.writeStrongBinder(((callback!=null)?(callback.asBinder()):(null)));
                    boolean _status = remote.transact(TRANSACTION_checkAccount, _data, _reply, 0);
                    if (!_status&&getDefaultImpl()!=null) {
                        getDefaultImpl().checkAccount(account, callback);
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
         * Each code is FIRST_CALL_TRANSACTION (1) plus an offset. That gives isLoggedIn 1, login 2
         * and checkAccount 18. Offsets must stay unique and identical in the client and service
         * builds, because a changed value sends the call to a different case or to the default
         * branch.
         */
        static final int TRANSACTION_login = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_fetchToken = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addResponseCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_saveSession = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_queryUser = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_registerListener = android.os.IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getCurrentToken = android.os.IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getCurrentUser = android.os.IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_removeAccount = android.os.IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_logout = android.os.IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_saveUser = android.os.IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_addSessionCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_removeResponseCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_isLoggedIn = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_authorize = android.os.IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_register = android.os.IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_updatePassword = android.os.IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_checkAccount = android.os.IBinder.FIRST_CALL_TRANSACTION + 17;
    }

    public void login(String username, String password, AccountCallback callback) throws RemoteException;

    public void fetchToken(int grantType, String clientId, String clientSecret, ProgressCallback callback) throws RemoteException;

    public void addResponseCallback(ErrorCallback callback) throws RemoteException;

    /**
     * Declared without throws RemoteException, so no implementation, including the proxy, may
     * throw that checked exception from it. The same holds for removeAccount, logout, saveUser and
     * isLoggedIn.
     */
    public void saveSession(String token, String refreshToken);

    public void queryUser(String userId, AccountCallback callback) throws RemoteException;

    public void registerListener(TokenRefreshResponse listener) throws RemoteException;

    public Token getCurrentToken() throws RemoteException;

    public UserBean getCurrentUser() throws RemoteException;

    public void removeAccount(String username);

    public void logout(String username);

    public void saveUser(UserBean user, Token token);

    /**
     * Takes the callback type declared in AccountManagerResponse; the stub side rebuilds it with
     * AccountManagerResponseStub.asInterface.
     */
    public void addSessionCallback(AccountManagerResponse callback) throws RemoteException;

    public void removeResponseCallback(AccountManagerResponse callback) throws RemoteException;

    public boolean isLoggedIn();

    public void authorize(String clientId, VerificationCodeResponse callback) throws RemoteException;

    /**
     * The proxy sends these four strings in declared order, and onTransact passes them back in the
     * same positions.
     */
    public void register(String account, String pwd, String username, String mobile, AccountCallback callback) throws RemoteException;

    public void updatePassword(String oldPwd, String newPwd) throws RemoteException;

    public void checkAccount(String account, AccountCallback callback) throws RemoteException;
}
