/*
 * Binder interface that delivers a TrafficLightRoad update to a listener, possibly in another
 * process. asInterface returns the local object for an in-process binder and otherwise a proxy.
 * The proxy writes the interface token and the road through ParcelableWriter and sends transaction
 * code 1 synchronously. ParcelableWriter puts a presence marker before the object, so a null road
 * can be sent as well.
 */
package com.quamedex.module.trafficlight;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamedex.module.trafficlight.data.TrafficLightRoad;

public interface TrafficLightDataCallback extends IInterface {

    void onRoadUpdated(TrafficLightRoad trafficLightRoad);

    abstract class TrafficLightDataCallbackStub extends Binder implements TrafficLightDataCallback {

        public static TrafficLightDataCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // This descriptor must equal the one the implementing side registered, or the
                // lookup misses and even an in-process binder is wrapped in a proxy.
                IInterface iface = binder.queryLocalInterface("com.quamedex.module.trafficlight.ITrafficLightDataCallback");
                return (TrafficLightDataCallback) ((iface != null && iface instanceof TrafficLightDataCallback) ? iface : new TrafficLightDataCallbackStub.TrafficLightDataCallbackProxy(binder));
            }
        }

        public static class TrafficLightDataCallbackProxy implements TrafficLightDataCallback {

            public IBinder remote;

            public TrafficLightDataCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onRoadUpdated(TrafficLightRoad trafficLightRoad) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.quamedex.module.trafficlight.ITrafficLightDataCallback");
                        // A null road is allowed; it goes out as the single int 0.
                        ParcelableWriter.writeParcelable(data, trafficLightRoad, 0);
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

            private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    abstract class ParcelableWriter {

        public static void writeParcelable(Parcel parcel, Parcelable parcelable, int parcelableFlags) {
            writeNullableParcelable(parcel, parcelable, parcelableFlags);
        }

        /**
         * Writes int 1 followed by the object's own fields, or only int 0 for null; the reader
         * must take the marker first to know whether fields follow.
         */
        public static void writeNullableParcelable(Parcel parcel, Parcelable parcelable, int parcelableFlags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
