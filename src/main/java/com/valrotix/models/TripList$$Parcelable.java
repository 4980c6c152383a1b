/*
 * Applies the same Parceler wrapper pattern to TripList. write and read handle its four nested
 * fields in one fixed order: rejected, pending, currentTrip, requests. A shared IdentityCollection
 * is passed down so that repeated objects become key-only back-references. writeToParcel and the
 * CREATOR begin with an empty collection for each top-level parcel.
 */
package com.valrotix.models;

public class TripList$$Parcelable
		implements android.os.Parcelable, org.parceler.ParcelWrapper<com.valrotix.models.TripList> {

	private com.valrotix.models.TripList tripList$$0;

	public TripList$$Parcelable(com.valrotix.models.TripList tripList$$2) {
		tripList$$0 = tripList$$2;
	}

	@Override
	public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
		write(tripList$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
	}

	/**
	 * A TripList already registered emits only its key. A new one is registered, and its key comes
	 * before the nested records.
	 */
	public static void write(com.valrotix.models.TripList tripList$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identity$$0) {
		int identity$$1 = identity$$0.getKey(tripList$$1);
		if (identity$$1 != -1) {
			parcel$$1.writeInt(identity$$1);
		} else {
			int identity$$2 = identity$$0.put(tripList$$1);
			parcel$$1.writeInt(identity$$2);
			// This field order must match read exactly. Each nested wrapper writes its own key
			// first, so an object that appears under two fields is written in full only once.
			com.valrotix.models.TripPreviewList$$Parcelable.write(tripList$$1.rejected, parcel$$1, flags$$0, identity$$0);
			com.valrotix.models.TripPreviewList$$Parcelable.write(tripList$$1.pending, parcel$$1, flags$$0, identity$$0);
			com.valrotix.models.CurrentTrip$$Parcelable.write(tripList$$1.currentTrip, parcel$$1, flags$$0, identity$$0);
			com.valrotix.models.TripPreviewList$$Parcelable.write(tripList$$1.requests, parcel$$1, flags$$0, identity$$0);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.valrotix.models.TripList getParcel() {
		return tripList$$0;
	}

	/**
	 * A reserved key means the stream refers to this list from inside its own unfinished build,
	 * which read rejects. A completed key returns the shared instance.
	 */
	public static com.valrotix.models.TripList read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identity$$3) {
		int identity$$4 = parcel$$3.readInt();
		if (identity$$3.containsKey(identity$$4)) {
			if (identity$$3.isReserved(identity$$4)) {
				throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.valrotix.models.TripList) identity$$3.get(identity$$4);
		} else {
			int identity$$5 = identity$$3.reserve();
			com.valrotix.models.TripList tripList$$4 = new com.valrotix.models.TripList();
			identity$$3.put(identity$$5, tripList$$4);
			tripList$$4.rejected = com.valrotix.models.TripPreviewList$$Parcelable.read(parcel$$3, identity$$3);
			tripList$$4.pending = com.valrotix.models.TripPreviewList$$Parcelable.read(parcel$$3, identity$$3);
			tripList$$4.currentTrip = com.valrotix.models.CurrentTrip$$Parcelable.read(parcel$$3, identity$$3);
			tripList$$4.requests = com.valrotix.models.TripPreviewList$$Parcelable.read(parcel$$3, identity$$3);
			// Registered under the stream key once all four fields are read, so later references
			// in the same parcel resolve to this object.
			identity$$3.put(identity$$4, tripList$$4);
			return tripList$$4;
		}
	}

	/**
	 * Each createFromParcel call gets a new identity collection.
	 */
	public static final android.os.Parcelable.Creator<TripList$$Parcelable> CREATOR = new android.os.Parcelable.Creator<TripList$$Parcelable>() {

		@Override
		public TripList$$Parcelable createFromParcel(android.os.Parcel parcel$$5) {
			return new TripList$$Parcelable(read(parcel$$5, new org.parceler.IdentityCollection()));
		}

		@Override
		public TripList$$Parcelable[] newArray(int size) {
			return new TripList$$Parcelable[size];
		}
	};
}
