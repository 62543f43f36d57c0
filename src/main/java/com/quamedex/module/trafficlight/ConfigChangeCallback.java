/*
 * Binder interface for pushing configuration changes, an enabled flag and a float threshold, to a
 * listener that may live in another process. Callers get an implementation from
 * ConfigChangeCallbackStub.asInterface. It hands back the local object when the binder is in the
 * same process and otherwise wraps the binder in ConfigChangeCallbackProxy. The proxy turns each
 * call into a synchronous transaction carrying the interface token and one value, then rethrows
 * any exception the other side wrote into the reply.
 */
package com.quamedex.module.trafficlight;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface ConfigChangeCallback extends IInterface {

    void onEnableChanged(boolean isEnable);

    void onThresholdChanged(float threshold);

    abstract class ConfigChangeCallbackStub extends Binder implements ConfigChangeCallback {

        /**
         * Returns null for a null binder; an object registered locally under the descriptor is
         * cast directly, so the call stays in-process with no parceling.
         */
        public static ConfigChangeCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iface = binder.queryLocalInterface("com.quamedex.module.trafficlight.ConfigChangeCallback");
                return (ConfigChangeCallback) ((iface != null && iface instanceof ConfigChangeCallback) ? iface : new ConfigChangeCallbackStub.ConfigChangeCallbackProxy(binder));
            }
        }

        public static class ConfigChangeCallbackProxy implements ConfigChangeCallback {

            public IBinder remote;

            public ConfigChangeCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onEnableChanged(boolean isEnable) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.quamedex.module.trafficlight.ConfigChangeCallback");
                        data.writeInt(isEnable ? 1 : 0);
                        // The receiving side must treat code 2 as the enable change; the boolean
                        // travels as int 1 or 0, and flags 0 make the call block until the reply
                        // arrives.
                        this.remote.transact(2, data, reply, 0);
                        reply.readException();
                    } finally {
                        // Both parcels go back to the pool even when transact or readException
                        // throws.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable e) {
                    throw rethrowUnchecked(e);
                }
            }

            @Override
            public void onThresholdChanged(float threshold) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.quamedex.module.trafficlight.ConfigChangeCallback");
                        data.writeFloat(threshold);
                        // Code 1 carries the threshold as a single float after the token, so the
                        // receiver must read it with readFloat in that order.
                        this.remote.transact(1, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable e) {
                    throw rethrowUnchecked(e);
                }
            }

            /**
             * Rethrows any throwable, checked ones such as RemoteException included, without
             * declaring it: the cast to T is erased at runtime, and the RuntimeException return
             * type only lets callers write throw so the compiler sees the branch end.
             */
            private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
