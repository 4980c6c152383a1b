/*
 * Converts a TripPreview to and from an Android Parcel so it can travel wherever a Parcelable is
 * accepted. The static write and read walk the fields in one fixed order, handing nested
 * Destination, ActionSheet, Trip and Requestor values to those types' own write and read methods
 * along with one shared IdentityCollection. Every object is preceded by an int key, and an object
 * the collection already holds is written as that key alone, so shared references stay shared
 * after reading. writeToParcel and CREATOR.createFromParcel each start a pass with a new
 * collection, and getParcel returns the wrapped TripPreview.
 */
package com.valrotix.models;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TripPreview$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.TripPreview> {

	/**
	 * The wrapped model: writeToParcel writes it, and getParcel returns it unchanged.
	 */
	private com.valrotix.models.TripPreview tripPreview$$1;

	/**
	 * Android looks up this public static CREATOR to rebuild the wrapper; each createFromParcel
	 * call reads with its own new IdentityCollection, so keys are matched only against objects
	 * from that one parcel.
	 */
	public static final android.os.Parcelable.Creator<com.valrotix.models.TripPreview$$Parcelable> CREATOR = new Creator<com.valrotix.models.TripPreview$$Parcelable>() {


		public com.valrotix.models.TripPreview$$Parcelable createFromParcel(
				android.os.Parcel parcel) {
			return new com.valrotix.models.TripPreview$$Parcelable(com.valrotix.models.TripPreview$$Parcelable.read(
					parcel, new IdentityCollection()));
		}


		// Allocates an array of the given length with null slots for Parcel's array reads; no
		// objects are built here.
		public com.valrotix.models.TripPreview$$Parcelable[] newArray(
				int size) {
			return new com.valrotix.models.TripPreview$$Parcelable[size];
		}

	};

	public TripPreview$$Parcelable(com.valrotix.models.TripPreview tripPreview$$2) {
		tripPreview$$1 = tripPreview$$2;
	}

	
	public void writeToParcel(android.os.Parcel parcel, int flags) {
		// A new collection per call makes keys start afresh for each top-level write, matching the
		// new collection that createFromParcel reads with.
		write(tripPreview$$1, parcel, flags, new IdentityCollection());
	}

	/**
	 * Writes an int key first. A known instance gets only its existing key, so a second reference,
	 * or a cycle back to an object still being written, costs one int. Otherwise put records the
	 * instance and returns its new key before any field is written, which is what lets nested
	 * writers recognise it. Fields then follow in exactly the order read consumes them; changing
	 * one side without the other shifts every later value.
	 */
	public static void write(com.valrotix.models.TripPreview tripPreview$$2, android.os.Parcel parcel$$3, int flags, IdentityCollection identity$$4) {
		int identity$$5 = identity$$4.getKey(tripPreview$$2);
		if (identity$$5 != -1) {
			parcel$$3.writeInt(identity$$5);
		} else {
			parcel$$3.writeInt(identity$$4.put(tripPreview$$2));
			// Pair is not Serializable, so childTripMap is written entry by entry: the trip id, then
			// each (Destination, sheets) pair through this identity collection.
			if (tripPreview$$2.childTripMap == null) {
				// A count of -1 marks a null map, while an empty map writes 0, so read can restore
				// null and empty separately.
				parcel$$3.writeInt(-1);
			} else {
				// Per entry: key, pair count, then for each pair the Destination, a sheet count
				// and the sheets. A map {"t1": [(d, [s1, s2])]} becomes 1, "t1", 1, d, 2, s1, s2.
				parcel$$3.writeInt(tripPreview$$2.childTripMap.size());
				for (java.util.Map.Entry<java.lang.String, java.util.List<androidx.core.util.Pair<Destination, java.util.List<ActionSheet>>>> entry$$10 : tripPreview$$2.childTripMap.entrySet()) {
					parcel$$3.writeString(entry$$10.getKey());
					parcel$$3.writeInt(entry$$10.getValue().size());
					for (androidx.core.util.Pair<Destination, java.util.List<ActionSheet>> pair$$1 : entry$$10.getValue()) {
						// The same collection is passed on so that keys stay consistent across the
						// whole object graph.
						com.valrotix.models.Destination$$Parcelable.write(pair$$1.first, parcel$$3, flags, identity$$4);
						parcel$$3.writeInt(pair$$1.second.size());
						for (ActionSheet actionSheet$$1 : pair$$1.second) {
							com.valrotix.models.ActionSheet$$Parcelable.write(actionSheet$$1, parcel$$3, flags, identity$$4);
						}
					}
				}
			}
			// writeString also carries null, so plain string fields need no count or flag.
			parcel$$3.writeString(tripPreview$$2.enRouteMessage);
			if (tripPreview$$2.tripNotesMap == null) {
				parcel$$3.writeInt(-1);
			} else {
				// Each entry is written as key then value; the HashMap's iteration order decides
				// entry order, and read does not depend on it.
				parcel$$3.writeInt(tripPreview$$2.tripNotesMap.size());
				java.util.Iterator<java.util.Map.Entry<java.lang.String, java.lang.String>> iterator$$9 = tripPreview$$2.tripNotesMap.entrySet().iterator();
				while (iterator$$9.hasNext()) {
					java.util.Map.Entry<java.lang.String, java.lang.String> entry$$8 = iterator$$9.next();
					parcel$$3.writeString(entry$$8.getKey());
					parcel$$3.writeString(entry$$8.getValue());
				}
			}
			if (tripPreview$$2.childs == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(tripPreview$$2.childs.size());
				java.util.Iterator<com.valrotix.models.Trip> iterator$$10 = tripPreview$$2.childs.iterator();
				while (iterator$$10.hasNext()) {
					com.valrotix.models.Trip trip$$3 = iterator$$10.next();
					com.valrotix.models.Trip$$Parcelable.write(trip$$3, parcel$$3, flags, identity$$4);
				}
			}
			parcel$$3.writeString(tripPreview$$2.chase);
			com.valrotix.models.Requestor$$Parcelable.write(tripPreview$$2.requestor, parcel$$3, flags, identity$$4);
			if (tripPreview$$2.childOrder == null) {
				parcel$$3.writeInt(-1);
			} else {
				// Trip ids keep their sequence: ["a", "b"] is written as 2, "a", "b".
				parcel$$3.writeInt(tripPreview$$2.childOrder.size());
				java.util.Iterator<java.lang.String> iterator$$11 = tripPreview$$2.childOrder.iterator();
				while (iterator$$11.hasNext()) {
					java.lang.String str$$1 = iterator$$11.next();
					parcel$$3.writeString(str$$1);
				}
			}
			if (tripPreview$$2.tripStatusMap == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(tripPreview$$2.tripStatusMap.size());
				java.util.Iterator<java.util.Map.Entry<java.lang.String, java.lang.String>> iterator$$12 = tripPreview$$2.tripStatusMap.entrySet().iterator();
				while (iterator$$12.hasNext()) {
					java.util.Map.Entry<java.lang.String, java.lang.String> entry$$9 = iterator$$12.next();
					parcel$$3.writeString(entry$$9.getKey());
					parcel$$3.writeString(entry$$9.getValue());
				}
			}
			parcel$$3.writeString(tripPreview$$2.requestDate);
			parcel$$3.writeString(tripPreview$$2.name);
			parcel$$3.writeString(tripPreview$$2.details);
			parcel$$3.writeString(tripPreview$$2.id);
			// tripPreviewLock is a primitive int, so it is written directly with no null marker.
			parcel$$3.writeInt(tripPreview$$2.tripPreviewLock);
			parcel$$3.writeString(tripPreview$$2.status);
		}
	}

	
	/**
	 * Returns the held instance; after createFromParcel this is the TripPreview that read rebuilt.
	 */
	public com.valrotix.models.TripPreview getParcel() {
		return tripPreview$$1;
	}

	/**
	 * Mirrors write. A key already in the collection returns the instance built for it earlier,
	 * unless its slot is still only reserved, which is treated as an instance loop and throws.
	 * Otherwise a blank TripPreview is placed in a reserved slot before any field is read, so
	 * nested reads that point back to it find it; after the last field it is also stored under the
	 * key read from the parcel.
	 */
	public static com.valrotix.models.TripPreview read(android.os.Parcel parcel$$5, IdentityCollection identity$$6) {
		int identity$$7 = parcel$$5.readInt();
		if (identity$$6.containsKey(identity$$7)) {
			if (identity$$6.isReserved(identity$$7)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.valrotix.models.TripPreview) identity$$6.get(identity$$7);
		} else {
			com.valrotix.models.TripPreview tripPreview$$3 = null;
			int identity$$8 = identity$$6.reserve();
			tripPreview$$3 = new com.valrotix.models.TripPreview();
			identity$$6.put(identity$$8, tripPreview$$3);
			java.util.HashMap<java.lang.String, java.util.List<androidx.core.util.Pair<Destination, java.util.List<ActionSheet>>>> hashmap$$1 = null;
			int int$$19 = parcel$$5.readInt();
			// Only a non-negative count builds a map, and -1 leaves childTripMap null. Inner lists
			// are always created, sized from their counts, and each pair is a new Pair around the
			// Destination and the sheet list read for it.
			if (int$$19 >= 0) {
				hashmap$$1 = new java.util.HashMap<java.lang.String, java.util.List<androidx.core.util.Pair<Destination, java.util.List<ActionSheet>>>>(org.parceler.MapsUtil.initialHashMapCapacity(int$$19));
				for (int int$$20 = 0; int$$20 < int$$19; int$$20++) {
					java.lang.String str$$10 = parcel$$5.readString();
					int int$$21 = parcel$$5.readInt();
					java.util.List<androidx.core.util.Pair<Destination, java.util.List<ActionSheet>>> pairs$$1 = new java.util.ArrayList<androidx.core.util.Pair<Destination, java.util.List<ActionSheet>>>(int$$21);
					for (int int$$22 = 0; int$$22 < int$$21; int$$22++) {
						Destination destination$$1 = com.valrotix.models.Destination$$Parcelable.read(parcel$$5, identity$$6);
						int int$$23 = parcel$$5.readInt();
						java.util.List<ActionSheet> sheets$$1 = new java.util.ArrayList<ActionSheet>(int$$23);
						for (int int$$24 = 0; int$$24 < int$$23; int$$24++) {
							sheets$$1.add(com.valrotix.models.ActionSheet$$Parcelable.read(parcel$$5, identity$$6));
						}
						pairs$$1.add(new androidx.core.util.Pair<Destination, java.util.List<ActionSheet>>(destination$$1, sheets$$1));
					}
					hashmap$$1.put(str$$10, pairs$$1);
				}
			}
			tripPreview$$3.childTripMap = hashmap$$1;
			tripPreview$$3.enRouteMessage = parcel$$5.readString();
			java.util.HashMap<java.lang.String, java.lang.String> hashmap$$2 = null;
			int int$$2 = parcel$$5.readInt();
			// A negative count restores null, and 0 restores an empty map.
			if (int$$2 < 0) {
				hashmap$$2 = null;
			} else {
				hashmap$$2 = new java.util.HashMap<java.lang.String, java.lang.String>(org.parceler.MapsUtil.initialHashMapCapacity(int$$2));
				for (int int$$3 = 0; int$$3 < int$$2; int$$3++) {
					java.lang.String str$$2 = parcel$$5.readString();
					java.lang.String str$$3 = parcel$$5.readString();
					hashmap$$2.put(str$$2, str$$3);
				}
			}
			tripPreview$$3.tripNotesMap = hashmap$$2;
			java.util.ArrayList<com.valrotix.models.Trip> arraylist$$2 = null;
			int int$$4 = parcel$$5.readInt();
			if (int$$4 < 0) {
				arraylist$$2 = null;
			} else {
				arraylist$$2 = new java.util.ArrayList<com.valrotix.models.Trip>(int$$4);
				for (int int$$5 = 0; int$$5 < int$$4; int$$5++) {
					com.valrotix.models.Trip trip$$3$$1 = com.valrotix.models.Trip$$Parcelable.read(parcel$$5, identity$$6);
					arraylist$$2.add(trip$$3$$1);
				}
			}
			tripPreview$$3.childs = arraylist$$2;
			tripPreview$$3.chase = parcel$$5.readString();
			// requestor is read at the same point where write placed it, between chase and
			// childOrder.
			tripPreview$$3.requestor = com.valrotix.models.Requestor$$Parcelable.read(parcel$$5, identity$$6);
			java.util.ArrayList<java.lang.String> arraylist$$3 = null;
			int int$$6 = parcel$$5.readInt();
			if (int$$6 < 0) {
				arraylist$$3 = null;
			} else {
				arraylist$$3 = new java.util.ArrayList<java.lang.String>(int$$6);
				for (int int$$7 = 0; int$$7 < int$$6; int$$7++) {
					java.lang.String str$$4 = parcel$$5.readString();
					arraylist$$3.add(str$$4);
				}
			}
			tripPreview$$3.childOrder = arraylist$$3;
			java.util.HashMap<java.lang.String, java.lang.String> hashmap$$3 = null;
			int int$$8 = parcel$$5.readInt();
			if (int$$8 < 0) {
				hashmap$$3 = null;
			} else {
				hashmap$$3 = new java.util.HashMap<java.lang.String, java.lang.String>(org.parceler.MapsUtil.initialHashMapCapacity(int$$8));
				for (int int$$9 = 0; int$$9 < int$$8; int$$9++) {
					java.lang.String str$$5 = parcel$$5.readString();
					java.lang.String str$$6 = parcel$$5.readString();
					hashmap$$3.put(str$$5, str$$6);
				}
			}
			tripPreview$$3.tripStatusMap = hashmap$$3;
			tripPreview$$3.requestDate = parcel$$5.readString();
			tripPreview$$3.name = parcel$$5.readString();
			tripPreview$$3.details = parcel$$5.readString();
			tripPreview$$3.id = parcel$$5.readString();
			// readInt matches the writeInt in write; a different read type here would misalign
			// status.
			tripPreview$$3.tripPreviewLock = parcel$$5.readInt();
			tripPreview$$3.status = parcel$$5.readString();
			// Stores the finished instance under the key read at the start, so later references
			// carrying that key return this object.
			identity$$6.put(identity$$7, tripPreview$$3);
			return tripPreview$$3;
		}
	}

	
	/**
	 * 0 declares that the parceled data holds no special contents such as file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

}
