// Stand-in for the account service AIDL interface (not served; the account service app that defines it is absent).
package com.msc.sa.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISACallback extends IInterface {
    void onReceiveAccessToken(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveChecklistValidation(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveDisclaimerAgreement(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveAuthCode(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveSCloudAccessToken(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceivePasswordConfirmation(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    abstract class Stub extends Binder implements ISACallback {
        private static final String DESCRIPTOR = "com.msc.sa.aidl.ISACallback";
        static final int TRANSACTION_onReceiveAccessToken = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onReceiveChecklistValidation = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onReceiveDisclaimerAgreement = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onReceiveAuthCode = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onReceiveSCloudAccessToken = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onReceivePasswordConfirmation = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISACallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISACallback) {
                return (ISACallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onReceiveAccessToken || code > TRANSACTION_onReceivePasswordConfirmation) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int requestId = data.readInt();
            boolean success = data.readInt() != 0;
            Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            switch (code) {
                case TRANSACTION_onReceiveAccessToken:
                    onReceiveAccessToken(requestId, success, bundle);
                    break;
                case TRANSACTION_onReceiveChecklistValidation:
                    onReceiveChecklistValidation(requestId, success, bundle);
                    break;
                case TRANSACTION_onReceiveDisclaimerAgreement:
                    onReceiveDisclaimerAgreement(requestId, success, bundle);
                    break;
                case TRANSACTION_onReceiveAuthCode:
                    onReceiveAuthCode(requestId, success, bundle);
                    break;
                case TRANSACTION_onReceiveSCloudAccessToken:
                    onReceiveSCloudAccessToken(requestId, success, bundle);
                    break;
                default:
                    onReceivePasswordConfirmation(requestId, success, bundle);
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ISACallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, int requestId, boolean success, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestId);
                    data.writeInt(success ? 1 : 0);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReceiveAccessToken(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException {
                call(TRANSACTION_onReceiveAccessToken, requestID, isSuccess, resultData);
            }

            @Override
            public void onReceiveChecklistValidation(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException {
                call(TRANSACTION_onReceiveChecklistValidation, requestID, isSuccess, resultData);
            }

            @Override
            public void onReceiveDisclaimerAgreement(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException {
                call(TRANSACTION_onReceiveDisclaimerAgreement, requestID, isSuccess, resultData);
            }

            @Override
            public void onReceiveAuthCode(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException {
                call(TRANSACTION_onReceiveAuthCode, requestID, isSuccess, resultData);
            }

            @Override
            public void onReceiveSCloudAccessToken(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException {
                call(TRANSACTION_onReceiveSCloudAccessToken, requestID, isSuccess, resultData);
            }

            @Override
            public void onReceivePasswordConfirmation(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException {
                call(TRANSACTION_onReceivePasswordConfirmation, requestID, isSuccess, resultData);
            }
        }
    }
}
