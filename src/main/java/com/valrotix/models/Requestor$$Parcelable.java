/*
 * Moves a Requestor through an Android Parcel by writing its instance id and then passing both
 * AccountInfo fields, person then account, to AccountInfo$$Parcelable with the same
 * IdentityCollection. read reverses this in the same order. It registers the new Requestor before
 * the nested reads, so the instance is already recorded while they run. writeToParcel and the
 * CREATOR each begin with a fresh collection.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Requestor$$Parcelable implements Parcelable, ParcelWrapper<Requestor> {

	private Requestor requestor$$0;

	public static final Requestor$$Parcelable.Creator<Requestor$$Parcelable> CREATOR = new Creator<Requestor$$Parcelable>() {
		@Override
		public Requestor$$Parcelable createFromParcel(Parcel parcel$$0) {
			return new Requestor$$Parcelable(read(parcel$$0, new IdentityCollection()));
		}

		@Override
		public Requestor$$Parcelable[] newArray(int size) {
			return new Requestor$$Parcelable[size];
		}
	};

	public Requestor$$Parcelable(Requestor requestor$$2) {
		requestor$$0 = requestor$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$1, int flags) {
		write(requestor$$0, parcel$$1, flags, new IdentityCollection());
	}

	public static void write(Requestor requestor$$1, Parcel parcel$$2, int flags, IdentityCollection identityCollection$$0) {
		// -1 from getKey means this Requestor has not been written yet; otherwise only its id is
		// written.
		int int$$0 = identityCollection$$0.getKey(requestor$$1);
		if (int$$0 != -1) {
			parcel$$2.writeInt(int$$0);
		} else {
			parcel$$2.writeInt(identityCollection$$0.put(requestor$$1));
			// person must come before account here, because read takes them in that order.
			AccountInfo$$Parcelable.write(requestor$$1.person, parcel$$2, flags, identityCollection$$0);
			AccountInfo$$Parcelable.write(requestor$$1.account, parcel$$2, flags, identityCollection$$0);
		}
	}

	@Override
	public Requestor getParcel() {
		return requestor$$0;
	}

	public static Requestor read(Parcel parcel$$4, IdentityCollection identityCollection$$3) {
		int int$$1 = parcel$$4.readInt();
		if (identityCollection$$3.containsKey(int$$1)) {

			// A known id that is still only reserved makes reading stop with
			// ParcelerRuntimeException.
			if (identityCollection$$3.isReserved(int$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return ((Requestor) identityCollection$$3.get(int$$1));
		}
		// A reserved key is taken before the nested AccountInfo reads, and the new Requestor is
		// put under it.
		int int$$2 = identityCollection$$3.reserve();
		AccountInfo accountInfo$$1;
		AccountInfo accountInfo$$3;
		Requestor requestor$$3 = new Requestor();
		identityCollection$$3.put(int$$2, requestor$$3);
		accountInfo$$1 = AccountInfo$$Parcelable.read(parcel$$4, identityCollection$$3);
		requestor$$3.person = accountInfo$$1;
		accountInfo$$3 = AccountInfo$$Parcelable.read(parcel$$4, identityCollection$$3);
		requestor$$3.account = accountInfo$$3;
		// Registering under the parcel's id makes later references to that id return this
		// Requestor.
		identityCollection$$3.put(int$$1, requestor$$3);
		return requestor$$3;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
