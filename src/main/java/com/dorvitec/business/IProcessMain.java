/*
 * Defines a one-method Binder interface so that one process can ask another to run pollingAction.
 * Stub is the receiving side: a subclass supplies pollingAction, and onTransact unpacks each
 * incoming call and runs it. asInterface gives callers the local object when the binder lives in
 * the same process, or else a Proxy that writes the call into a Parcel and sends it through
 * transact. Both sides must share DESCRIPTOR and the transaction code for a call to match.
 */
package com.dorvitec.business;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalrelin.solitaire.makeover.game.StringFog;

public interface IProcessMain extends IInterface {

    /**
     * 进程间通讯接口
     */
    abstract class Stub extends Binder implements IProcessMain {

        private static final String DESCRIPTOR = StringFog.decrypt("");

        static final int TRANSACTION_pollingAction = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface hand it straight back to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IProcessMain asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder is local, so calls skip marshalling; a remote
            // binder gets wrapped in a Proxy instead.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IProcessMain) {
                return ((IProcessMain) iInterface);
            } else {
                return new IProcessMain.Stub.Proxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code)
            {
                default:
                    // Codes this interface does not know fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                case INTERFACE_TRANSACTION:
                {
                    // Answers the framework's descriptor query so the other side can check which
                    // interface this binder implements.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_pollingAction:
                {
                    // Throws if the token the Proxy wrote first does not match DESCRIPTOR, so a
                    // mismatched caller never reaches pollingAction.
                    data.enforceInterface(descriptor);
                    this.pollingAction();
                    // The Proxy's readException expects this marker at the head of the reply.
                    reply.writeNoException();
                    return true;
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IProcessMain
        {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void pollingAction() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The token has to come first because onTransact checks it before anything
                    // else.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 0 makes this a blocking two-way call, so the reply is filled in by the
                    // time transact returns.
                    mRemote.transact(Stub.TRANSACTION_pollingAction, data, reply, 0);
                    // Rethrows here any exception the remote side reported.
                    reply.readException();
                } finally {
                    // Obtained parcels come from a pool; recycling them in finally returns them
                    // even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }



    void pollingAction() throws RemoteException;
}
