/*
 * Converts a TripPreviewList to and from an Android Parcel. write emits an identity key, then
 * headers, list, sections and status in that order, and read consumes them in the same order.
 * Header and Trip values go through their own write and read with the shared IdentityCollection.
 * list alone travels by Java serialization, outside that collection.
 */
package com.valrotix.models;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TripPreviewList$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.TripPreviewList> {

	private com.valrotix.models.TripPreviewList tripPreviewList$$1;

	/**
	 * Each createFromParcel reads with a new IdentityCollection, so the keys it reads are matched
	 * only against this parcel's objects.
	 */
	public static final android.os.Parcelable.Creator<com.valrotix.models.TripPreviewList$$Parcelable> CREATOR = new Creator<com.valrotix.models.TripPreviewList$$Parcelable>() {


		public com.valrotix.models.TripPreviewList$$Parcelable createFromParcel(
				android.os.Parcel parcel) {
			return new com.valrotix.models.TripPreviewList$$Parcelable(com.valrotix.models.TripPreviewList$$Parcelable.read(
					parcel, new IdentityCollection()));
		}


		public com.valrotix.models.TripPreviewList$$Parcelable[] newArray(
				int size) {
			return new com.valrotix.models.TripPreviewList$$Parcelable[size];
		}

	};

	public TripPreviewList$$Parcelable(com.valrotix.models.TripPreviewList tripPreviewList$$2) {
		tripPreviewList$$1 = tripPreviewList$$2;
	}

	
	public void writeToParcel(android.os.Parcel parcel, int flags) {
		// A new collection for each top-level write, paired with the new one that createFromParcel
		// creates.
		write(tripPreviewList$$1, parcel, flags, new IdentityCollection());
	}

	/**
	 * A known instance is written as its existing key only; a new one is recorded before its
	 * fields, so nested references back to it are written as keys.
	 */
	public static void write(com.valrotix.models.TripPreviewList tripPreviewList$$2, android.os.Parcel parcel$$3, int flags, IdentityCollection identity$$4) {
		int identity$$5 = identity$$4.getKey(tripPreviewList$$2);
		if (identity$$5 != -1) {
			parcel$$3.writeInt(identity$$5);
		} else {
			parcel$$3.writeInt(identity$$4.put(tripPreviewList$$2));
			if (tripPreviewList$$2.headers == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(tripPreviewList$$2.headers.size());
				java.util.Iterator<com.valrotix.models.Header> iterator$$5 = tripPreviewList$$2.headers.iterator();
				while (iterator$$5.hasNext()) {
					com.valrotix.models.Header header$$3 = iterator$$5.next();
					com.valrotix.models.Header$$Parcelable.write(header$$3, parcel$$3, flags, identity$$4);
				}
			}
			// writeSerializable stores the whole ArrayList and its elements through Java
			// serialization, bypassing the identity collection; a null list is carried as null.
			parcel$$3.writeSerializable(tripPreviewList$$2.list);
			if (tripPreviewList$$2.sections == null) {
				parcel$$3.writeInt(-1);
			} else {
				// sections is a list of lists, so each inner list gets its own count, with -1 for
				// a null inner list: [[A, B], null] is written as 2, 2, A, B, -1.
				parcel$$3.writeInt(tripPreviewList$$2.sections.size());
				java.util.Iterator<java.util.List<com.valrotix.models.Trip>> iterator$$6 = tripPreviewList$$2.sections.iterator();
				while (iterator$$6.hasNext()) {
					java.util.List<com.valrotix.models.Trip> list$$4 = iterator$$6.next();
					if (list$$4 == null) {
						parcel$$3.writeInt(-1);
					} else {
						parcel$$3.writeInt(list$$4.size());
						java.util.Iterator<com.valrotix.models.Trip> iterator$$7 = list$$4.iterator();
						while (iterator$$7.hasNext()) {
							com.valrotix.models.Trip trip$$4 = iterator$$7.next();
							com.valrotix.models.Trip$$Parcelable.write(trip$$4, parcel$$3, flags, identity$$4);
						}
					}
				}
			}
			parcel$$3.writeString(tripPreviewList$$2.status);
		}
	}

	
	public com.valrotix.models.TripPreviewList getParcel() {
		return tripPreviewList$$1;
	}

	/**
	 * Returns the earlier instance for a known key, throwing if that key is still only reserved;
	 * otherwise it registers a blank TripPreviewList before reading fields and stores it under the
	 * parcel's key at the end.
	 */
	public static com.valrotix.models.TripPreviewList read(android.os.Parcel parcel$$5, IdentityCollection identity$$6) {
		int identity$$7 = parcel$$5.readInt();
		if (identity$$6.containsKey(identity$$7)) {
			if (identity$$6.isReserved(identity$$7)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.valrotix.models.TripPreviewList) identity$$6.get(identity$$7);
		} else {
			com.valrotix.models.TripPreviewList tripPreviewList$$3 = null;
			int identity$$8 = identity$$6.reserve();
			tripPreviewList$$3 = new com.valrotix.models.TripPreviewList();
			identity$$6.put(identity$$8, tripPreviewList$$3);
			java.util.List<com.valrotix.models.Header> list$$2 = null;
			int int$$4 = parcel$$5.readInt();
			if (int$$4 < 0) {
				list$$2 = null;
			} else {
				list$$2 = new java.util.ArrayList<com.valrotix.models.Header>(int$$4);
				for (int int$$5 = 0; int$$5 < int$$4; int$$5++) {
					com.valrotix.models.Header header$$3$$1 = com.valrotix.models.Header$$Parcelable.read(parcel$$5, identity$$6);
					list$$2.add(header$$3$$1);
				}
			}
			tripPreviewList$$3.headers = list$$2;
			// The deserialized list holds new objects, not the Header and Trip instances read for
			// headers and sections, so the two are not the same instances after reading.
			tripPreviewList$$3.list = (java.util.ArrayList<java.lang.Object>) parcel$$5.readSerializable();
			java.util.List<java.util.List<com.valrotix.models.Trip>> list$$3 = null;
			int int$$6 = parcel$$5.readInt();
			if (int$$6 < 0) {
				list$$3 = null;
			} else {
				list$$3 = new java.util.ArrayList<java.util.List<com.valrotix.models.Trip>>(int$$6);
				for (int int$$7 = 0; int$$7 < int$$6; int$$7++) {
					java.util.List<com.valrotix.models.Trip> list$$5$$2 = null;
					int int$$8 = parcel$$5.readInt();
					// A negative inner count puts null at that position in the outer list, so
					// later sections keep their indexes.
					if (int$$8 < 0) {
						list$$5$$2 = null;
					} else {
						list$$5$$2 = new java.util.ArrayList<com.valrotix.models.Trip>(int$$8);
						for (int int$$9 = 0; int$$9 < int$$8; int$$9++) {
							com.valrotix.models.Trip trip$$4$$1 = com.valrotix.models.Trip$$Parcelable.read(parcel$$5, identity$$6);
							list$$5$$2.add(trip$$4$$1);
						}
					}
					list$$3.add(list$$5$$2);
				}
			}
			tripPreviewList$$3.sections = list$$3;
			tripPreviewList$$3.status = parcel$$5.readString();
			identity$$6.put(identity$$7, tripPreviewList$$3);
			return tripPreviewList$$3;
		}
	}

	
	/**
	 * 0: the written data holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

}
