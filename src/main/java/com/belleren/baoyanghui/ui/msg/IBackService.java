/*
 * Binder interface through which clients ask BackService to send one message over its socket,
 * getting back whether the write succeeded. Stub is the service side: BackService subclasses it,
 * and onTransact unpacks incoming calls into sendMessage. asInterface returns the local Stub
 * itself when the binder lives in the same process, and otherwise wraps it in Proxy, which packs
 * the same call into Parcels. Proxy and onTransact must agree on the layout: the interface token,
 * message and msgId go in; an exception status and then an int, 1 for true, come back.
 */
package com.belleren.baoyanghui.ui.msg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBackService extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.belleren.baoyanghui.ui.msg.IBackService {
        /**
         * Must be identical on both sides, because enforceInterface rejects calls whose interface
         * token differs.
         */
        private static final java.lang.String DESCRIPTOR = "com.belleren.baoyanghui.ui.msg.IBackService";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IBackService interface,
         * generating a proxy if needed.
         */
        public static com.belleren.baoyanghui.ui.msg.IBackService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds the object only when it was attached in this process, and
            // then no marshalling is needed.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.belleren.baoyanghui.ui.msg.IBackService))) {
                return ((com.belleren.baoyanghui.ui.msg.IBackService) iin);
            }
            return new com.belleren.baoyanghui.ui.msg.IBackService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION answers the framework's requests for the interface
                // descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    // Reads the fields in the order Proxy.sendMessage writes them.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String message = data.readString();
                    java.lang.String msgId = data.readString();
                    boolean result = this.sendMessage(message, msgId);
                    reply.writeNoException();
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.belleren.baoyanghui.ui.msg.IBackService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean sendMessage(java.lang.String message, java.lang.String msgId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    _data.writeString(msgId);
                    // Flags 0 makes the call synchronous, so transact blocks until the service has
                    // replied.
                    mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    // Rethrows any exception the service side wrote into the reply, before the
                    // result is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // The Parcels are recycled in finally, so they go back to the pool even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes below FIRST_CALL_TRANSACTION are reserved by the framework, so the one method
         * takes the first user code.
         */
        static final int TRANSACTION_sendMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION);
    }

    public boolean sendMessage(java.lang.String message, java.lang.String msgId) throws android.os.RemoteException;
}
