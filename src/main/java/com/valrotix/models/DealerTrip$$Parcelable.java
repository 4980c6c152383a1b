/*
 * Turns a DealerTrip into an Android Parcel and rebuilds it. writeToParcel and the CREATOR start a
 * new IdentityCollection and delegate to the static write and read. An identity key comes first so
 * a trip repeated within one parcel is written once and read back as the same instance. The trip's
 * int fields are written directly and its String fields through writeString, so read must take
 * them in the same order with the matching calls.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DealerTrip$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.DealerTrip> {

/**
 * The wrapped trip, set by the constructor and returned by getParcel.
 */
private com.valrotix.models.DealerTrip dealerTrip$$0;

public DealerTrip$$Parcelable(com.valrotix.models.DealerTrip dealerTrip$$2) {
    dealerTrip$$0 = dealerTrip$$2;
}

@Override
public int describeContents() {
    return 0;
}

@Override
public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new identity collection keeps keys scoped to this one trip and what it references.
    com.valrotix.models.DealerTrip$$Parcelable.write(dealerTrip$$0, parcel$$0, flags, new IdentityCollection());
}

/**
 * Public and static so an enclosing writer can share its identity collection with this trip.
 */
public static void write(com.valrotix.models.DealerTrip dealerTrip$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // -1 means the trip is not yet recorded, so its fields must follow.
    int identity$$0 = identityMap$$0.getKey(dealerTrip$$1);
    if (identity$$0 != -1) {
        // Only the key is written for a repeat; read returns the instance it already built.
        parcel$$1.writeInt(identity$$0);
    } else {
        parcel$$1.writeInt(identityMap$$0.put(dealerTrip$$1));
        parcel$$1.writeString(dealerTrip$$1.startCity);
        // Primitive ints have no null case, so they are written without a marker.
        parcel$$1.writeInt(dealerTrip$$1.numDrivers);
        parcel$$1.writeString(dealerTrip$$1.targetCity);
        parcel$$1.writeString(dealerTrip$$1.endDate);
        parcel$$1.writeString(dealerTrip$$1.displayStatus);
        parcel$$1.writeInt(dealerTrip$$1.units);
        parcel$$1.writeString(dealerTrip$$1.targetLocation);
        parcel$$1.writeString(dealerTrip$$1.requestor);
        parcel$$1.writeInt(dealerTrip$$1.acceptedCount);
        parcel$$1.writeString(dealerTrip$$1.startLocation);
        parcel$$1.writeString(dealerTrip$$1.targetState);
        parcel$$1.writeString(dealerTrip$$1.name);
        parcel$$1.writeString(dealerTrip$$1.requestDate);
        parcel$$1.writeString(dealerTrip$$1.modifiedDate);
        parcel$$1.writeString(dealerTrip$$1.colorCode);
        parcel$$1.writeString(dealerTrip$$1.id);
        parcel$$1.writeString(dealerTrip$$1.startState);
        parcel$$1.writeInt(dealerTrip$$1.tasks);
        // Last value written; read must also take it last.
        parcel$$1.writeString(dealerTrip$$1.startDate);
    }
}

@Override
public com.valrotix.models.DealerTrip getParcel() {
    return dealerTrip$$0;
}

/**
 * Android looks up this static field by name to recreate the wrapper.
 */
public static final android.os.Parcelable.Creator<com.valrotix.models.DealerTrip$$Parcelable> CREATOR = new Creator<com.valrotix.models.DealerTrip$$Parcelable>() {
    @Override
    public com.valrotix.models.DealerTrip$$Parcelable[] newArray(int size) {
        return new com.valrotix.models.DealerTrip$$Parcelable[size];
    }
    @Override
    public com.valrotix.models.DealerTrip$$Parcelable createFromParcel(Parcel parcel$$3) {
        return new com.valrotix.models.DealerTrip$$Parcelable(com.valrotix.models.DealerTrip$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }
};

public static com.valrotix.models.DealerTrip read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    // Reads the identity key that write placed before the fields.
    int identity$$1 = parcel$$4.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
        // A reserved key belongs to a trip still being filled in, so reading stops rather than
        // return it half-built.
        if (identityMap$$1.isReserved(identity$$1)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        return (com.valrotix.models.DealerTrip) identityMap$$1.get(identity$$1);
    } else {
        // The empty trip is registered under a reservation before its fields are read.
        int reservation$$0 = identityMap$$1.reserve();
        com.valrotix.models.DealerTrip dealerTrip$$3 = new com.valrotix.models.DealerTrip();
        identityMap$$1.put(reservation$$0, dealerTrip$$3);
        dealerTrip$$3.startCity = parcel$$4.readString();
        // readInt here must line up with the writeInt in write; a String read in this slot would
        // shift every later field.
        dealerTrip$$3.numDrivers = parcel$$4.readInt();
        dealerTrip$$3.targetCity = parcel$$4.readString();
        dealerTrip$$3.endDate = parcel$$4.readString();
        dealerTrip$$3.displayStatus = parcel$$4.readString();
        dealerTrip$$3.units = parcel$$4.readInt();
        dealerTrip$$3.targetLocation = parcel$$4.readString();
        dealerTrip$$3.requestor = parcel$$4.readString();
        dealerTrip$$3.acceptedCount = parcel$$4.readInt();
        dealerTrip$$3.startLocation = parcel$$4.readString();
        dealerTrip$$3.targetState = parcel$$4.readString();
        dealerTrip$$3.name = parcel$$4.readString();
        dealerTrip$$3.requestDate = parcel$$4.readString();
        dealerTrip$$3.modifiedDate = parcel$$4.readString();
        dealerTrip$$3.colorCode = parcel$$4.readString();
        dealerTrip$$3.id = parcel$$4.readString();
        dealerTrip$$3.startState = parcel$$4.readString();
        dealerTrip$$3.tasks = parcel$$4.readInt();
        dealerTrip$$3.startDate = parcel$$4.readString();
        // Records the finished trip under its identity key for later references in this parcel.
        identityMap$$1.put(identity$$1, dealerTrip$$3);
        return dealerTrip$$3;
    }
}

}
