/*
 * Converts a TripTeamButton to and from an Android Parcel: an identity key, then buttonText and
 * colorResourceId, read back in the same order with a shared IdentityCollection so that repeated
 * instances come back as one object.
 */
package com.valrotix.models;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TripTeamButton$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.TripTeamButton> {

	private com.valrotix.models.TripTeamButton tripTeamButton$$1;

	public static final android.os.Parcelable.Creator<com.valrotix.models.TripTeamButton$$Parcelable> CREATOR = new Creator<com.valrotix.models.TripTeamButton$$Parcelable>() {


		public com.valrotix.models.TripTeamButton$$Parcelable createFromParcel(
				android.os.Parcel parcel) {
			return new com.valrotix.models.TripTeamButton$$Parcelable(com.valrotix.models.TripTeamButton$$Parcelable.read(
					parcel, new IdentityCollection()));
		}


		public com.valrotix.models.TripTeamButton$$Parcelable[] newArray(
				int size) {
			return new com.valrotix.models.TripTeamButton$$Parcelable[size];
		}

	};

	public TripTeamButton$$Parcelable(com.valrotix.models.TripTeamButton tripTeamButton$$2) {
		tripTeamButton$$1 = tripTeamButton$$2;
	}

	
	public void writeToParcel(android.os.Parcel parcel, int flags) {
		write(tripTeamButton$$1, parcel, flags, new IdentityCollection());
	}

	/**
	 * A known instance costs one int, its key; a new one is recorded and followed by its two
	 * fields.
	 */
	public static void write(com.valrotix.models.TripTeamButton tripTeamButton$$2, android.os.Parcel parcel$$3, int flags, IdentityCollection identity$$4) {
		int identity$$5 = identity$$4.getKey(tripTeamButton$$2);
		if (identity$$5 != -1) {
			parcel$$3.writeInt(identity$$5);
		} else {
			parcel$$3.writeInt(identity$$4.put(tripTeamButton$$2));
			parcel$$3.writeString(tripTeamButton$$2.buttonText);
			// A nullable Integer needs a flag: -1 alone for null, or 1 and then the value, so a
			// color id of 7 is written as 1, 7.
			if (tripTeamButton$$2.colorResourceId == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(1);
				parcel$$3.writeInt(tripTeamButton$$2.colorResourceId);
			}
		}
	}

	
	public com.valrotix.models.TripTeamButton getParcel() {
		return tripTeamButton$$1;
	}

	/**
	 * A known key returns the earlier instance, or throws if its slot is still only reserved; a
	 * new key gets a blank button, registered before the fields are read and stored under that key
	 * once they are done.
	 */
	public static com.valrotix.models.TripTeamButton read(android.os.Parcel parcel$$4, IdentityCollection identity$$5) {
		int identity$$6 = parcel$$4.readInt();
		if (identity$$5.containsKey(identity$$6)) {
			if (identity$$5.isReserved(identity$$6)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.valrotix.models.TripTeamButton) identity$$5.get(identity$$6);
		} else {
			com.valrotix.models.TripTeamButton tripTeamButton$$3 = null;
			int identity$$7 = identity$$5.reserve();
			tripTeamButton$$3 = new com.valrotix.models.TripTeamButton();
			identity$$5.put(identity$$7, tripTeamButton$$3);
			tripTeamButton$$3.buttonText = parcel$$4.readString();
			java.lang.Integer int$$2 = null;
			// Reads the flag; the value follows only when the flag is non-negative.
			if (parcel$$4.readInt() < 0) {
				int$$2 = null;
			} else {
				int$$2 = parcel$$4.readInt();
			}
			tripTeamButton$$3.colorResourceId = int$$2;
			identity$$5.put(identity$$6, tripTeamButton$$3);
			return tripTeamButton$$3;
		}
	}

	
	/**
	 * 0: the written data holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

}
