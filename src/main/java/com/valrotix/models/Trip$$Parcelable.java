/*
 * Turns a Trip into an Android Parcel and builds it back, following the Parceler library's wrapper
 * contract. The static write and read methods visit the same fields in the same order. Nested
 * models are passed to their own wrapper classes, and one IdentityCollection is shared through
 * each operation, so an object reached twice is written once and later referred to by its key.
 * writeToParcel and the CREATOR each start a fresh collection for a top-level call, while nested
 * wrappers call write and read directly and pass their collection along. A field added to Trip
 * must appear at the same position in both write and read.
 */
package com.valrotix.models;

public class Trip$$Parcelable
		implements android.os.Parcelable, org.parceler.ParcelWrapper<com.valrotix.models.Trip> {

	/**
	 * The wrapped trip: writeToParcel serializes it and getParcel hands the same reference back.
	 */
	private com.valrotix.models.Trip trip$$0;

	public Trip$$Parcelable(com.valrotix.models.Trip trip$$2) {
		trip$$0 = trip$$2;
	}

	@Override
	public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
		write(trip$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
	}

	/**
	 * Writes the trip's key first. If identity$$0 already knows this trip (getKey returns
	 * something other than -1), only that key is written, and read resolves it to the same
	 * instance. Otherwise the trip is registered and its key is followed by every field.
	 */
	public static void write(com.valrotix.models.Trip trip$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identity$$0) {
		int identity$$1 = identity$$0.getKey(trip$$1);
		if (identity$$1 != -1) {
			parcel$$1.writeInt(identity$$1);
		} else {
			int identity$$2 = identity$$0.put(trip$$1);
			parcel$$1.writeInt(identity$$2);
			// The order of the writes below is the wire format. read consumes values in exactly
			// this sequence, so reordering either side shifts every later field.
			parcel$$1.writeString(trip$$1.notes);
			com.valrotix.models.AccountInfo$$Parcelable.write(trip$$1.requestorContact, parcel$$1, flags$$0, identity$$0);
			parcel$$1.writeString(trip$$1.chase);
			parcel$$1.writeString(trip$$1.overallName);
			// Booleans travel as ints, 1 for true and 0 for false, and read treats only 1 as true.
			parcel$$1.writeInt(trip$$1.fromTripComplete ? 1 : 0);
			com.valrotix.models.Location$$Parcelable.write(trip$$1.startLocation, parcel$$1, flags$$0, identity$$0);
			parcel$$1.writeString(trip$$1.paymentId);
			parcel$$1.writeString(trip$$1.overallId);
			parcel$$1.writeString(trip$$1.additionalInfo);
			com.valrotix.models.Payment$$Parcelable.write(trip$$1.payment, parcel$$1, flags$$0, identity$$0);
			parcel$$1.writeString(trip$$1.details);
			parcel$$1.writeString(trip$$1.startTime);
			parcel$$1.writeString(trip$$1.id);
			parcel$$1.writeInt(trip$$1.showOnMyWay ? 1 : 0);
			// A null list is written as a size of -1, which differs from an empty list's 0, so
			// read can restore null rather than an empty list. For two destinations the stream
			// holds 2 followed by each destination's own record.
			if (trip$$1.destinations == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(trip$$1.destinations.size());
				for (com.valrotix.models.Destination destination : trip$$1.destinations) {
					com.valrotix.models.Destination$$Parcelable.write(destination, parcel$$1, flags$$0, identity$$0);
				}
			}
			com.valrotix.models.Requestor$$Parcelable.write(trip$$1.requestor, parcel$$1, flags$$0, identity$$0);
			parcel$$1.writeString(trip$$1.requestTime);
			parcel$$1.writeString(trip$$1.name);
			com.valrotix.models.Header$$Parcelable.write(trip$$1.header, parcel$$1, flags$$0, identity$$0);
			parcel$$1.writeString(trip$$1.expiration);
			parcel$$1.writeString(trip$$1.endTime);
			com.valrotix.models.AccountInfo$$Parcelable.write(trip$$1.requestorAccount, parcel$$1, flags$$0, identity$$0);
			if (trip$$1.actionSheets == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(trip$$1.actionSheets.size());
				for (com.valrotix.models.ActionSheet actionSheet : trip$$1.actionSheets) {
					com.valrotix.models.ActionSheet$$Parcelable.write(actionSheet, parcel$$1, flags$$0, identity$$0);
				}
			}
			parcel$$1.writeString(trip$$1.currentSheetId);
			parcel$$1.writeString(trip$$1.status);
		}
	}

	@Override
	public int describeContents() {
		// No special contents such as file descriptors are declared.
		return 0;
	}

	@Override
	public com.valrotix.models.Trip getParcel() {
		return trip$$0;
	}

	/**
	 * Reads the leading key. A key already completed in the collection returns the shared
	 * instance. A key that is still only reserved means the stream points back at an object that
	 * is not finished being built, and the method refuses it with an exception.
	 */
	public static com.valrotix.models.Trip read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identity$$3) {
		int identity$$4 = parcel$$3.readInt();
		if (identity$$3.containsKey(identity$$4)) {
			if (identity$$3.isReserved(identity$$4)) {
				throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.valrotix.models.Trip) identity$$3.get(identity$$4);
		} else {
			// The empty trip is stored under a newly reserved slot before any field is read, and
			// stored again under the stream's key once all fields are filled.
			int identity$$5 = identity$$3.reserve();
			com.valrotix.models.Trip trip$$4 = new com.valrotix.models.Trip();
			identity$$3.put(identity$$5, trip$$4);
			trip$$4.notes = parcel$$3.readString();
			trip$$4.requestorContact = com.valrotix.models.AccountInfo$$Parcelable.read(parcel$$3, identity$$3);
			trip$$4.chase = parcel$$3.readString();
			trip$$4.overallName = parcel$$3.readString();
			trip$$4.fromTripComplete = parcel$$3.readInt() == 1;
			trip$$4.startLocation = com.valrotix.models.Location$$Parcelable.read(parcel$$3, identity$$3);
			trip$$4.paymentId = parcel$$3.readString();
			trip$$4.overallId = parcel$$3.readString();
			trip$$4.additionalInfo = parcel$$3.readString();
			trip$$4.payment = com.valrotix.models.Payment$$Parcelable.read(parcel$$3, identity$$3);
			trip$$4.details = parcel$$3.readString();
			trip$$4.startTime = parcel$$3.readString();
			trip$$4.id = parcel$$3.readString();
			trip$$4.showOnMyWay = parcel$$3.readInt() == 1;
			int int$$0 = parcel$$3.readInt();
			java.util.ArrayList<com.valrotix.models.Destination> list$$0;
			// A negative count restores a null list. Otherwise the list is presized and filled
			// with exactly that many destinations, each read by its own wrapper.
			if (int$$0 < 0) {
				list$$0 = null;
			} else {
				list$$0 = new java.util.ArrayList<com.valrotix.models.Destination>(int$$0);
				for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
					com.valrotix.models.Destination destination$$0 = com.valrotix.models.Destination$$Parcelable.read(parcel$$3, identity$$3);
					list$$0.add(destination$$0);
				}
			}
			trip$$4.destinations = list$$0;
			trip$$4.requestor = com.valrotix.models.Requestor$$Parcelable.read(parcel$$3, identity$$3);
			trip$$4.requestTime = parcel$$3.readString();
			trip$$4.name = parcel$$3.readString();
			trip$$4.header = com.valrotix.models.Header$$Parcelable.read(parcel$$3, identity$$3);
			trip$$4.expiration = parcel$$3.readString();
			trip$$4.endTime = parcel$$3.readString();
			trip$$4.requestorAccount = com.valrotix.models.AccountInfo$$Parcelable.read(parcel$$3, identity$$3);
			int int$$2 = parcel$$3.readInt();
			java.util.ArrayList<com.valrotix.models.ActionSheet> list$$1;
			if (int$$2 < 0) {
				list$$1 = null;
			} else {
				list$$1 = new java.util.ArrayList<com.valrotix.models.ActionSheet>(int$$2);
				for (int int$$3 = 0; int$$3 < int$$2; int$$3++) {
					com.valrotix.models.ActionSheet actionSheet$$0 = com.valrotix.models.ActionSheet$$Parcelable.read(parcel$$3, identity$$3);
					list$$1.add(actionSheet$$0);
				}
			}
			trip$$4.actionSheets = list$$1;
			trip$$4.currentSheetId = parcel$$3.readString();
			trip$$4.status = parcel$$3.readString();
			// Registers the finished trip under the key that write emitted, so later references
			// with that key in the same parcel resolve to this instance.
			identity$$3.put(identity$$4, trip$$4);
			return trip$$4;
		}
	}

	/**
	 * Entry point Android uses to unparcel the wrapper. Each call starts its own identity
	 * collection, so keys from one parcel are never matched against objects from another.
	 */
	public static final android.os.Parcelable.Creator<Trip$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Trip$$Parcelable>() {

		@Override
		public Trip$$Parcelable createFromParcel(android.os.Parcel parcel$$5) {
			return new Trip$$Parcelable(read(parcel$$5, new org.parceler.IdentityCollection()));
		}

		@Override
		public Trip$$Parcelable[] newArray(int size) {
			return new Trip$$Parcelable[size];
		}
	};
}
