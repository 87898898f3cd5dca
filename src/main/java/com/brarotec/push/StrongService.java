/*
 * Defines the three calls a push service offers over a Binder, together with the code that sends
 * and serves them. A service returns a Stub subclass that implements startService, stopService and
 * updateLogin; a client passes the IBinder it receives to asInterface and calls the returned
 * object. Each call is a transaction made of a single code, with no arguments and no return value.
 * The Proxy writes the interface token and sends the code, and onTransact checks the token, runs
 * the method and writes an empty reply.
 */
package com.brarotec.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface between the app and its push services (NotifyService, KeepService), written
 * in the shape the aidl tool generates for
 * interface StrongService { void startService(); void stopService(); void updateLogin(); }
 */
public interface StrongService extends IInterface {

	public void startService() throws RemoteException;

	public void stopService() throws RemoteException;

	public void updateLogin() throws RemoteException;

	public static abstract class Stub extends Binder implements StrongService {

		/**
		 * Both sides must use exactly this token; enforceInterface rejects a call whose token
		 * differs.
		 */
		private static final String DESCRIPTOR = "com.brarotec.push.StrongService";

		/**
		 * The code alone selects the method, so these numbers must match on both ends.
		 */
		static final int TRANSACTION_startService = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_stopService = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_updateLogin = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object when the binder lives in this process, otherwise a proxy that calls
		 * across.
		 */
		public static StrongService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// The local interface is found only when the Stub was attached in this process, and
			// then calls skip parceling altogether.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof StrongService) {
				return (StrongService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query with the token.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_startService:
				data.enforceInterface(DESCRIPTOR);
				this.startService();
				reply.writeNoException();
				return true;
			case TRANSACTION_stopService:
				data.enforceInterface(DESCRIPTOR);
				this.stopService();
				reply.writeNoException();
				return true;
			case TRANSACTION_updateLogin:
				data.enforceInterface(DESCRIPTOR);
				this.updateLogin();
				reply.writeNoException();
				return true;
			}
			// Unknown codes fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements StrongService {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void startService() throws RemoteException {
				call(TRANSACTION_startService);
			}

			@Override
			public void stopService() throws RemoteException {
				call(TRANSACTION_stopService);
			}

			@Override
			public void updateLogin() throws RemoteException {
				call(TRANSACTION_updateLogin);
			}

			private void call(int code) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flag 0 makes the call synchronous, so it waits for the service to finish.
					// readException then rethrows any exception the service wrote into the reply.
					mRemote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					// Both parcels come from a pool and are returned even when transact throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
