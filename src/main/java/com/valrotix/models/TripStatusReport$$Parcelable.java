/*
 * Converts a TripStatusReport to and from an Android Parcel with the Parceler wrapper: an identity
 * key, then alertSuffix, imageResourceId, description, title and status, read back in the same
 * order. CREATOR and writeToParcel each start with a new IdentityCollection.
 */
package com.valrotix.models;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TripStatusReport$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.TripStatusReport> {

	private com.valrotix.models.TripStatusReport tripStatusReport$$1;

	public static final android.os.Parcelable.Creator<com.valrotix.models.TripStatusReport$$Parcelable> CREATOR = new Creator<com.valrotix.models.TripStatusReport$$Parcelable>() {


		public com.valrotix.models.TripStatusReport$$Parcelable createFromParcel(
				android.os.Parcel parcel) {
			return new com.valrotix.models.TripStatusReport$$Parcelable(com.valrotix.models.TripStatusReport$$Parcelable.read(
					parcel, new IdentityCollection()));
		}


		public com.valrotix.models.TripStatusReport$$Parcelable[] newArray(
				int size) {
			return new com.valrotix.models.TripStatusReport$$Parcelable[size];
		}

	};

	public TripStatusReport$$Parcelable(com.valrotix.models.TripStatusReport tripStatusReport$$2) {
		tripStatusReport$$1 = tripStatusReport$$2;
	}

	
	public void writeToParcel(android.os.Parcel parcel, int flags) {
		write(tripStatusReport$$1, parcel, flags, new IdentityCollection());
	}

	/**
	 * An instance already in the collection is written as its key alone; a new one is recorded
	 * first, and its fields follow.
	 */
	public static void write(com.valrotix.models.TripStatusReport tripStatusReport$$2, android.os.Parcel parcel$$3, int flags, IdentityCollection identity$$4) {
		int identity$$5 = identity$$4.getKey(tripStatusReport$$2);
		if (identity$$5 != -1) {
			parcel$$3.writeInt(identity$$5);
		} else {
			parcel$$3.writeInt(identity$$4.put(tripStatusReport$$2));
			parcel$$3.writeString(tripStatusReport$$2.alertSuffix);
			// imageResourceId is a nullable Integer, so a flag comes first: -1 for null, or 1
			// followed by the value. The value 42 becomes 1, 42, and null becomes just -1. The
			// value itself may be negative, since read tests only the flag.
			if (tripStatusReport$$2.imageResourceId == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(1);
				parcel$$3.writeInt(tripStatusReport$$2.imageResourceId);
			}
			parcel$$3.writeString(tripStatusReport$$2.description);
			parcel$$3.writeString(tripStatusReport$$2.title);
			parcel$$3.writeString(tripStatusReport$$2.status);
		}
	}

	
	public com.valrotix.models.TripStatusReport getParcel() {
		return tripStatusReport$$1;
	}

	/**
	 * Returns the earlier instance for a known key and throws if that key is still only reserved;
	 * otherwise it registers a blank report before reading fields and, at the end, stores it under
	 * the key from the parcel.
	 */
	public static com.valrotix.models.TripStatusReport read(android.os.Parcel parcel$$4, IdentityCollection identity$$5) {
		int identity$$6 = parcel$$4.readInt();
		if (identity$$5.containsKey(identity$$6)) {
			if (identity$$5.isReserved(identity$$6)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.valrotix.models.TripStatusReport) identity$$5.get(identity$$6);
		} else {
			com.valrotix.models.TripStatusReport tripStatusReport$$3 = null;
			int identity$$7 = identity$$5.reserve();
			tripStatusReport$$3 = new com.valrotix.models.TripStatusReport();
			identity$$5.put(identity$$7, tripStatusReport$$3);
			tripStatusReport$$3.alertSuffix = parcel$$4.readString();
			java.lang.Integer int$$2 = null;
			// This readInt consumes the flag; the value follows only after a non-negative flag, so
			// the second readInt must stay inside the else branch.
			if (parcel$$4.readInt() < 0) {
				int$$2 = null;
			} else {
				int$$2 = parcel$$4.readInt();
			}
			tripStatusReport$$3.imageResourceId = int$$2;
			tripStatusReport$$3.description = parcel$$4.readString();
			tripStatusReport$$3.title = parcel$$4.readString();
			tripStatusReport$$3.status = parcel$$4.readString();
			identity$$5.put(identity$$6, tripStatusReport$$3);
			return tripStatusReport$$3;
		}
	}

	
	/**
	 * 0: the written data carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

}
