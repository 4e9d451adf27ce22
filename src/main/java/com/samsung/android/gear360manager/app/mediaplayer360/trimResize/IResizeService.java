/*
 * Lets one process control a resize task in another through Binder: start, stop, pause, resume,
 * and ask whether a thread is alive. Callers get an implementation from Stub.asInterface. In the
 * same process that is the Stub subclass itself; otherwise it is a Proxy that writes each call
 * into a Parcel tagged with a transaction code. On the receiving side, Stub.onTransact maps the
 * code back to the matching method and writes the reply. Both sides rely on the same descriptor
 * string and code constants.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.trimResize;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResizeService extends IInterface {
	
	public void startResize() throws android.os.RemoteException;
	public void stopResize() throws android.os.RemoteException;
	public void pauseResize() throws android.os.RemoteException;
	public void resumeResize() throws android.os.RemoteException;
	public boolean isEThreadAlive() throws android.os.RemoteException;

public static abstract class Stub extends Binder implements IResizeService {

    /**
     * The Proxy writes this as the interface token, and enforceInterface checks it, so a Parcel
     * built for another interface is rejected; it is also the key queryLocalInterface looks up.
     */
    private static final String DESCRIPTOR = "com.samsung.android.gear360manager.app.mediaplayer360.trimResize.IResizeService";

    /**
     * Each code is an offset from FIRST_CALL_TRANSACTION; renumbering one changes which method a
     * given call reaches.
     */
    static final int TRANSACTION_startResize = IBinder.FIRST_CALL_TRANSACTION + 0;
    static final int TRANSACTION_stopResize = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_pauseResize = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_resumeResize = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_isEThreadAlive = IBinder.FIRST_CALL_TRANSACTION + 4;

    public Stub() {
        // Registering under DESCRIPTOR lets queryLocalInterface find this object, which is how
        // asInterface skips the Proxy for in-process callers.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. If the binder is local and implements the interface, it is
     * returned as is, so calls run without marshalling; otherwise it is wrapped in a Proxy.
     */
    public static IResizeService asInterface(IBinder obj) {
    	IResizeService _result = null;
        if (obj == null) {
            _result = null;
        } else {
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IResizeService) {
                _result = (IResizeService) iin;
            } else {
            _result = new Proxy(obj);
            }
        }
        return _result;
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION: {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        case TRANSACTION_startResize: {
            data.enforceInterface(DESCRIPTOR);
            startResize();
            // The no-exception status is written before any result so the Proxy's readException
            // consumes it first.
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_stopResize: {
            data.enforceInterface(DESCRIPTOR);
            stopResize();
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_pauseResize: {
            data.enforceInterface(DESCRIPTOR);
            pauseResize();
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_resumeResize: {
            data.enforceInterface(DESCRIPTOR);
           resumeResize();
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_isEThreadAlive: {
            data.enforceInterface(DESCRIPTOR);
           boolean result=isEThreadAlive();
            reply.writeNoException();
            // The boolean travels as an int, 1 for true and 0 for false; the Proxy treats any
            // non-zero value as true.
            reply.writeInt(result?1:0);
            return true;
        }
        }
        return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IResizeService {
        private IBinder mRemote;
        Proxy(IBinder remote) {
            mRemote = remote;
        }

        public IBinder asBinder() {
            // Returns the wrapped remote binder, not the proxy object.
            return mRemote;
        }

        public String getInterfaceDescriptor() {
            return DESCRIPTOR;
        }

        public void startResize() throws RemoteException {
            // Both Parcels come from the pool and are recycled in finally, even when transact or
            // readException throws. Flags 0 make the call block until the reply arrives.
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                mRemote.transact(Stub.TRANSACTION_startResize, _data, _reply, 0);
                // Rethrows an exception the remote side recorded in the reply; returns normally if
                // none was written.
                _reply.readException();
            }
             finally {
                _reply.recycle();
                _data.recycle();
            }
        }
        public void stopResize() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                mRemote.transact(Stub.TRANSACTION_stopResize, _data, _reply, 0);
                _reply.readException();
            }
             finally {
                _reply.recycle();
                _data.recycle();
            }
        }
        public void pauseResize() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                mRemote.transact(Stub.TRANSACTION_pauseResize, _data, _reply, 0);
                _reply.readException();
            }
             finally {
                _reply.recycle();
                _data.recycle();
            }
        }
        public void resumeResize() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                mRemote.transact(Stub.TRANSACTION_resumeResize, _data, _reply, 0);
                _reply.readException();
            }
             finally {
                _reply.recycle();
                _data.recycle();
            }
        }
        public boolean isEThreadAlive() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            boolean _result;
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                mRemote.transact(Stub.TRANSACTION_isEThreadAlive, _data, _reply, 0);
                _reply.readException();
                // Read after readException, matching the Stub's order of status first, then the
                // int.
                _result = 0 != _reply.readInt();
            }
             finally {
                _reply.recycle();
                _data.recycle();
            }
            return _result;
    }
}
}
}
