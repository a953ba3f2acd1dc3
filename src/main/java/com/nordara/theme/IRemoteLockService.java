package com.nordara.theme;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteLockService extends IInterface {

    String call(String sender) throws RemoteException;


    abstract class Stub extends Binder implements IRemoteLockService {


        public Stub() {
            this.attachInterface(this, "com.nordara.theme.IRemoteLockService");
        }


        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.nordara.theme.IRemoteLockService");
                    return true;
                }
                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface("com.nordara.theme.IRemoteLockService");
                    String sender = data.readString();
                    String result = this.call(sender);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
}
