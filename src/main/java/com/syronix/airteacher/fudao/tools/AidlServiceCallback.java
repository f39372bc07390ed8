/*
 * Binder IPC contract for a single callback, onResult, carrying a duration and a file path between
 * processes. Stub is the receiving side: onTransact unpacks each call and passes it to the
 * implementer's onResult. Proxy is the calling side: it packs the arguments into a Parcel and
 * sends them through the remote IBinder. asInterface picks between them, returning a same-process
 * implementation directly and wrapping any other binder in a Proxy.
 */
package com.syronix.airteacher.fudao.tools;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlServiceCallback extends IInterface {
    abstract class Stub extends Binder implements AidlServiceCallback {
        private static final String DESCRIPTOR = "com.syronix.airteacher.fudao.tools.AidlServiceCallback";
        /**
         * Both Proxy.transact and onTransact use this code, so the two sides must agree on it.
         */
        static final int TRANSACTION_onResult = 1;

        private static class Proxy implements AidlServiceCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onResult(long duration, String filePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The write order must match the reads in onTransact exactly: interface token,
                    // then the long, then the string.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(duration);
                    data.writeString(filePath);
                    this.remote.transact(TRANSACTION_onResult, data, reply, 0);
                    // If the remote side reported an exception in the reply, it is rethrown here.
                    reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain and are recycled in finally, so they go
                    // back even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }


        public static AidlServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof AidlServiceCallback)) {
                return new Proxy(obj);
            }
            return (AidlServiceCallback) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    onResult(data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                // Answers the standard interface query with the descriptor.
                case INTERFACE_TRANSACTION /*1598968902*/:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onResult(long duration, String filePath) throws RemoteException;
}
