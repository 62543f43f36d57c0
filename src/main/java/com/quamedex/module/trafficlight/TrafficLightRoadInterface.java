/*
 * Binder interface for showing or hiding a floating window and for registering listeners for
 * configuration changes and road updates. TrafficLightRoadStub is the receiving side. Its
 * constructor registers it under the descriptor, so asInterface in the same process returns the
 * stub itself. Its onTransact checks the token, turns each call's binder argument into a callback
 * through the callback stubs' asInterface, runs the matching abstract method and writes an empty
 * success reply. TrafficLightRoadProxy is what asInterface returns for a binder from another
 * process.
 */
package com.quamedex.module.trafficlight;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TrafficLightRoadInterface extends IInterface {

    void showAndEnableFloatingWindow();

    void hideAndDisenableFloatingWindow();

    void setConfigChangeCallback(ConfigChangeCallback configChangeCallback);

    void observeRoadMessage(TrafficLightDataCallback trafficLightDataCallback);

    void removeRoadMessage(TrafficLightDataCallback trafficLightDataCallback);

    abstract class TrafficLightRoadStub extends Binder implements TrafficLightRoadInterface {

        /**
         * Codes run from 1 to 5 in declaration order, counting from FIRST_CALL_TRANSACTION;
         * callers must send the same number for each method.
         */
        static final int TRANSACTION_showAndEnableFloatingWindow = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_hideAndDisenableFloatingWindow = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setConfigChangeCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_observeRoadMessage = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_removeRoadMessage = IBinder.FIRST_CALL_TRANSACTION + 4;

        public TrafficLightRoadStub() {
            // This registration is what lets queryLocalInterface in asInterface find this object.
            this.attachInterface(this, "com.quamedex.module.trafficlight.ITrafficLightRoad");
        }

        public static TrafficLightRoadInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iface = binder.queryLocalInterface("com.quamedex.module.trafficlight.ITrafficLightRoad");
                return (TrafficLightRoadInterface) ((iface != null && iface instanceof TrafficLightRoadInterface) ? iface : new TrafficLightRoadStub.TrafficLightRoadProxy(binder));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only application call codes carry the interface token, and enforceInterface throws
            // on a mismatch. System codes such as INTERFACE_TRANSACTION arrive without a token, so
            // they skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.quamedex.module.trafficlight.ITrafficLightRoad");
            }

            // Answers the descriptor query that remote callers use to learn which interface this
            // binder implements.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.quamedex.module.trafficlight.ITrafficLightRoad");
                return true;
            } else {
                switch (code) {
                    case TRANSACTION_showAndEnableFloatingWindow:
                        this.showAndEnableFloatingWindow();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_hideAndDisenableFloatingWindow:
                        this.hideAndDisenableFloatingWindow();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setConfigChangeCallback:
                        // A null binder in the parcel becomes a null callback, which the
                        // implementation receives as is.
                        this.setConfigChangeCallback(ConfigChangeCallback.ConfigChangeCallbackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_observeRoadMessage:
                        this.observeRoadMessage(TrafficLightDataCallback.TrafficLightDataCallbackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_removeRoadMessage:
                        this.removeRoadMessage(TrafficLightDataCallback.TrafficLightDataCallbackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes outside the five known ones go to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class TrafficLightRoadProxy implements TrafficLightRoadInterface {

            public IBinder remote;

            public TrafficLightRoadProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void showAndEnableFloatingWindow() {
            }

            @Override
            public void hideAndDisenableFloatingWindow() {
            }

            @Override
            public void setConfigChangeCallback(ConfigChangeCallback configChangeCallback) {
            }

            @Override
            public void observeRoadMessage(TrafficLightDataCallback trafficLightDataCallback) {
            }

            @Override
            public void removeRoadMessage(TrafficLightDataCallback trafficLightDataCallback) {
            }
        }
    }
}
