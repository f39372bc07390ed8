/*
 * Defines a Binder contract with a single call, reportEvent, written in aidl style. Stub is the
 * service side: asInterface returns the local Stub when the binder lives in the same process, and
 * otherwise wraps it in Proxy. Proxy writes the interface token and the five arguments into a
 * Parcel and sends a blocking transaction. Stub.onTransact checks the token, reads the arguments
 * in the same order, calls the implementation and writes the int result back. Both processes must
 * agree on DESCRIPTOR, the transaction code and the argument order.
 */
package com.syronix.airteacher.fudao.tools;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 与 com.syronix.airteacher 的 AutoStartUpService 通信的 AIDL 接口（按 aidl 生成代码的形式手写）
 */
public interface SwitchAidlInterface extends IInterface {

    int reportEvent(String tag, long timestamp, String path, String name, int flags) throws RemoteException;

    abstract class Stub extends Binder implements SwitchAidlInterface {
        /**
         * onTransact compares this token against the caller's, so it must be identical on both
         * sides.
         */
        static final String DESCRIPTOR = "com.syronix.airteacher.fudao.tools.SwitchAidlInterface";
        static final int TRANSACTION_reportEvent = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface can find it within
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static SwitchAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process, the Stub itself is returned and calls skip parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SwitchAidlInterface) {
                return (SwitchAidlInterface) local;
            }
            // Any other binder is treated as remote and wrapped.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any other code falls through to Binder's default handling.
            if (code == TRANSACTION_reportEvent) {
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order Proxy writes them: string, long, string, string,
                // int.
                int result = reportEvent(data.readString(), data.readLong(), data.readString(), data.readString(), data.readInt());
                // The no-exception marker comes before the result, so Proxy's readException and
                // readInt line up.
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements SwitchAidlInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int reportEvent(String tag, long timestamp, String path, String name, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    data.writeLong(timestamp);
                    data.writeString(path);
                    data.writeString(name);
                    data.writeInt(flags);
                    // Flags 0 makes this a two-way call that blocks until the reply arrives.
                    remote.transact(TRANSACTION_reportEvent, data, reply, 0);
                    // Rethrows an exception reported by the remote side before the result is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels are recycled even when the transaction or a read throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
