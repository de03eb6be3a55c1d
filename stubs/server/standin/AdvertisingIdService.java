/*
 * Stand-in for Google Play services' advertising-ID service, which a device has and Robolectric
 * lacks: a Binder that answers the service's two calls, the advertising id (transaction 1) and the
 * limit-ad-tracking flag (transaction 2).
 */
package standin;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public class AdvertisingIdService extends Binder {
	static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	private final String advertisingId;
	private final boolean limitAdTracking;

	public AdvertisingIdService(String advertisingId, boolean limitAdTracking) {
		this.advertisingId = advertisingId;
		this.limitAdTracking = limitAdTracking;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code != 1 && code != 2) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(DESCRIPTOR);
		reply.writeNoException();
		if (code == 1) {
			reply.writeString(advertisingId);
		} else {
			reply.writeInt(limitAdTracking ? 1 : 0);
		}
		return true;
	}
}
