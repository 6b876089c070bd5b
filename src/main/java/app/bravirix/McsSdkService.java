/*
 * Client side of a binder interface that sends one Bundle to a remote service. Proxy2 wraps an
 * IBinder, writes the interface token and the bundle into a parcel, and issues the first call
 * transaction. It then rethrows any exception the remote side wrote into the reply.
 */
package app.bravirix;

public interface McsSdkService extends android.os.IInterface
{
  void sendBundle(android.os.Bundle bundle) throws android.os.RemoteException;
	public static abstract class Stub extends android.os.Binder implements app.bravirix.McsSdkService
	{

		public static final int DEFAULT_CODE;

		static
		{
			DEFAULT_CODE = 0;
		}


		public static final class Proxy2 implements app.bravirix.McsSdkService
		{

			public android.os.IBinder remote;
			public Proxy2(android.os.IBinder remote)
			{
				this.remote = remote;
			}

			@Override
			public final android.os.IBinder asBinder()
			{
				return this.remote;
			}

			@Override
			public final void sendBundle(android.os.Bundle bundle) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply =android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken("com.mcs.aidl.IMcsSdkService");

					// The 1 marks a present bundle ahead of its contents, so a null bundle fails
					// at writeToParcel.
					_data.writeInt(1);
					bundle.writeToParcel(_data, 0);

					boolean _status = remote.transact(
					android.os.IBinder.FIRST_CALL_TRANSACTION + 0x00, _data, _reply, 0);
                    if (!_status)
                    {
                         int defaultCode = DEFAULT_CODE;
                    }
					_reply.readException();

				}
				finally
				{
					// Both pooled parcels are returned here even when transact or readException
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}

	}
}
