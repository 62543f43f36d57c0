/*
 * Binder callback for QR-code login events in the same stub and proxy layout, under the descriptor
 * ending in LoginQrCodeResponse. The abstract ProgressCallbackProxy, a Binder subclass, is the
 * receiving stub. Its onTransact decodes code 1 into onGetQrCode with two strings and an int, and
 * decodes code 2 into onGetQrCodeFailure with one string. Its nested Proxy writes the same
 * arguments in the same order to a remote binder. It falls back to Proxy.sDefaultImpl when the
 * remote does not handle a code.
 */
package cn.mellator.user.response;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProgressCallback extends IInterface {
    /**
     * Arguments are matched by position on the wire, not by name: first string, second string,
     * then int. The Proxy and onTransact call the two strings token and userId.
     */
    void onGetQrCode(String errorCode, String errorMsg, int userType) throws RemoteException;

    void onGetQrCodeFailure(String url) throws RemoteException;


    abstract class ProgressCallbackProxy extends Binder implements ProgressCallback {
        /**
         * Registers this object under the descriptor, so asInterface returns it directly to
         * callers in the same process.
         */
        public ProgressCallbackProxy() {
            this.attachInterface(this, "cn.mellator.user.response.LoginQrCodeResponse");
        }

        public static ProgressCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("cn.mellator.user.response.LoginQrCodeResponse");
            if (iin == null || !(iin instanceof ProgressCallback)) {
                return new Proxy(obj);
            }
            return (ProgressCallback) iin;
        }

        public static ProgressCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "cn.mellator.user.response.LoginQrCodeResponse";
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onQrCodeLogin: {
                    data.enforceInterface(descriptor);
                    // These reads must follow the Proxy's write order of string, string, int; a
                    // different order would hand each parameter the wrong value.
                    String token = data.readString();
                    String userId = data.readString();
                    int userType = data.readInt();
                    this.onGetQrCode(token, userId, userType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onQrCodeUrl: {
                    data.enforceInterface(descriptor);
                    // The single string read here is passed on as the url argument of
                    // onGetQrCodeFailure.
                    String qrCodeUrl = data.readString();
                    this.onGetQrCodeFailure(qrCodeUrl);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Wraps a remote binder. Calls use flag 0, so each method blocks until the remote
         * onTransact returns.
         */
        public static class Proxy implements ProgressCallback {
            public static ProgressCallback sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onGetQrCode(String token, String userId, int userType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.mellator.user.response.LoginQrCodeResponse");
                    data.writeString(token);
                    data.writeString(userId);
                    // userType crosses as a plain int with no null flag, while the two strings may
                    // arrive as null.
                    data.writeInt(userType);
                    boolean status = mRemote.transact(TRANSACTION_onQrCodeLogin, data, reply, 0);
                    // The fallback applies only when transact reports the code unhandled and a
                    // default implementation exists. Otherwise readException rethrows any
                    // exception the remote wrote.
                    if (!status && ProgressCallbackProxy.getDefaultImpl() != null) {
                        ProgressCallbackProxy.getDefaultImpl().onGetQrCode(token, userId, userType);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onGetQrCodeFailure(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.mellator.user.response.LoginQrCodeResponse");
                    data.writeString(url);
                    boolean status = mRemote.transact(TRANSACTION_onQrCodeUrl, data, reply, 0);
                    if (!status && ProgressCallbackProxy.getDefaultImpl() != null) {
                        ProgressCallbackProxy.getDefaultImpl().onGetQrCodeFailure(url);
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
         * Wire codes shared by the Proxy and onTransact: 1 is the three-argument login event and 2
         * is the single-string event.
         */
        static final int TRANSACTION_onQrCodeLogin = 1;
        static final int TRANSACTION_onQrCodeUrl = 2;
    }
}
