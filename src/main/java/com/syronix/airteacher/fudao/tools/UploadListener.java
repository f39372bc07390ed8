/*
 * Declares a callback interface for the four stages of an upload, meant to be invoked across
 * processes through Binder. A caller holds an UploadListenerProxy, which packs each call into a
 * Parcel and sends it with a numbered transaction. The receiving process implements
 * UploadListenerStub, whose onTransact unpacks the Parcel and calls the matching method. Both
 * sides must agree on the descriptor string, on transaction codes 1 to 4 (start, progress,
 * success, failure) and on the layout: interface token, then a presence int, then the item's own
 * fields.
 */
package com.syronix.airteacher.fudao.tools;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UploadListener extends IInterface {
    // 上传回调接口，可跨进程调用

    // 上传开始
    public void onUploadStart(UploadItem uploadItem) throws RemoteException;
    // 上传进度
    public void onUploadProgress(UploadItem uploadItem) throws RemoteException;
    // 上传成功
    public void onUploadSuccess(UploadItem uploadItem) throws RemoteException;
    // 上传失败
    public void onUploadFailure(UploadItem uploadItem) throws RemoteException;

    /**
     * Receiving side: subclasses supply the four callbacks, and incoming cross-process calls reach
     * them through onTransact below.
     */
    public static abstract class UploadListenerStub extends Binder implements UploadListener {
        // 将 IBinder 转换为回调接口
        public static UploadListener asInterface(IBinder ibinder) {
            if (ibinder == null) return null;
            // queryLocalInterface returns an object only when one was attached under this exact
            // descriptor in the current process, so the same string must be used everywhere.
            IInterface i = ibinder.queryLocalInterface("com.syronix.airteacher.fudao.tools.UploadListener");
            // 同进程内直接返回本地对象
            if (i!=null && (i instanceof UploadListener)) return (UploadListener) i;
            // 跨进程时返回代理
            return new UploadListenerProxy(ibinder);
        }

        // 跨进程调用分发
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
                // Each code must match the number the proxy passes to transact for the same
                // callback, or the wrong method runs.
                switch (code) {
                case 1: {
                    // enforceInterface throws a SecurityException when the sender's token differs
                    // from this descriptor, so mismatched callers never reach the callback.
                    data.enforceInterface("com.syronix.airteacher.fudao.tools.UploadListener");
                    UploadItem item = null;
                    // A presence int of 0 means the sender passed null, so the callback receives
                    // null instead of an unpacked item.
                    if (data.readInt()!=0) {
                        item = UploadItem.CREATOR.createFromParcel(data);
                    }
                    // 调用本地实现
                    this.onUploadStart(item);
                    // Writing the no-exception header lets the proxy's readException return
                    // normally.
                    reply.writeNoException();
                    return true;
                }

                // Code 2 uses the same layout as code 1 and goes to the progress callback.
                case 2: {
                    data.enforceInterface("com.syronix.airteacher.fudao.tools.UploadListener");
                    UploadItem item = null;
                    if (data.readInt()!=0) {
                        item = UploadItem.CREATOR.createFromParcel(data);
                    }
                    this.onUploadProgress(item);
                    reply.writeNoException();
                    return true;
                }

                // Code 3 goes to the success callback.
                case 3: {
                    data.enforceInterface("com.syronix.airteacher.fudao.tools.UploadListener");
                    UploadItem item = null;
                    if (data.readInt()!=0) {
                        item = UploadItem.CREATOR.createFromParcel(data);
                    }
                    this.onUploadSuccess(item);
                    reply.writeNoException();
                    return true;
                }

                // Code 4 goes to the failure callback.
                case 4: {
                    data.enforceInterface("com.syronix.airteacher.fudao.tools.UploadListener");
                    UploadItem item = null;
                    if (data.readInt()!=0) {
                        item = UploadItem.CREATOR.createFromParcel(data);
                    }
                    this.onUploadFailure(item);
                    reply.writeNoException();
                    return true;
                }

                // 1598968902 为 INTERFACE_TRANSACTION，返回接口描述符
                case INTERFACE_TRANSACTION: {
                    // Answers a descriptor query with the same string used for the token.
                    reply.writeString("com.syronix.airteacher.fudao.tools.UploadListener");
                    return true;
                }
                }
            // Codes not handled above go to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        // 客户端代理
        private static class UploadListenerProxy implements UploadListener {
            /**
             * Binder of the remote stub; every call is sent through it.
             */
            private IBinder mRemote;

            UploadListenerProxy(IBinder ibinder) {
                mRemote = ibinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onUploadStart(UploadItem item) throws RemoteException {
                // Both Parcels come from the shared pool and are returned in the finally block
                // even when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.syronix.airteacher.fudao.tools.UploadListener");
                    // 写入数据
                    if (item != null) {
                        // Marker 1 followed by the item's fields; the stub reads this same int to
                        // decide whether to unpack an item.
                        data.writeInt(1);
                        item.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call, so it blocks until the remote onTransact
                    // has finished.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side reported in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUploadProgress(UploadItem item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.syronix.airteacher.fudao.tools.UploadListener");
                    if (item != null) {
                        data.writeInt(1);
                        item.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 2 must stay paired with the onUploadProgress case in onTransact.
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUploadSuccess(UploadItem item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.syronix.airteacher.fudao.tools.UploadListener");
                    if (item != null) {
                        data.writeInt(1);
                        item.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 3 pairs with onUploadSuccess on the stub side.
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUploadFailure(UploadItem item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.syronix.airteacher.fudao.tools.UploadListener");
                    if (item != null) {
                        data.writeInt(1);
                        item.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 4 pairs with onUploadFailure on the stub side.
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
