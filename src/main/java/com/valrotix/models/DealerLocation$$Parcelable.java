/*
 * Turns a DealerLocation into an Android Parcel and rebuilds it, using the same scheme as the
 * other model wrappers. writeToParcel and the CREATOR each start a new IdentityCollection and pass
 * it to the static write and read, which hold the layout. An identity key precedes each object so
 * a repeated instance is written once and read back as one shared object. The field order in write
 * and read must match exactly, since the parcel holds no field names.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DealerLocation$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.DealerLocation> {

/**
 * The wrapped location, fixed at construction and returned by getParcel.
 */
private com.valrotix.models.DealerLocation dealerLocation$$0;

public DealerLocation$$Parcelable(com.valrotix.models.DealerLocation dealerLocation$$2) {
    dealerLocation$$0 = dealerLocation$$2;
}

@Override
public int describeContents() {
    return 0;
}

@Override
public void writeToParcel(Parcel parcel$$0, int flags) {
    // A fresh identity collection scopes keys to the objects reached from this one location.
    com.valrotix.models.DealerLocation$$Parcelable.write(dealerLocation$$0, parcel$$0, flags, new IdentityCollection());
}

/**
 * Public and static so an enclosing writer can pass in its own identity collection.
 */
public static void write(com.valrotix.models.DealerLocation dealerLocation$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // -1 means this location has not been written yet in this collection.
    int identity$$0 = identityMap$$0.getKey(dealerLocation$$1);
    if (identity$$0 != -1) {
        parcel$$1.writeInt(identity$$0);
    } else {
        // The new key is written before the fields so read can register the instance first.
        parcel$$1.writeInt(identityMap$$0.put(dealerLocation$$1));
        parcel$$1.writeString(dealerLocation$$1.country);
        parcel$$1.writeString(dealerLocation$$1.address);
        parcel$$1.writeString(dealerLocation$$1.city);
        parcel$$1.writeString(dealerLocation$$1.timezone);
        parcel$$1.writeString(dealerLocation$$1.dropoffInstructions);
        parcel$$1.writeString(dealerLocation$$1.contactName);
        parcel$$1.writeString(dealerLocation$$1.postalCode);
        // Null is sent as -1 alone; a value is sent as 1 then the double.
        if (dealerLocation$$1.latitude == null) {
            parcel$$1.writeInt(-1);
        } else {
            parcel$$1.writeInt(1);
            parcel$$1.writeDouble(dealerLocation$$1.latitude);
        }
        // Sent as 1 or 0; read treats only 1 as true.
        parcel$$1.writeInt(dealerLocation$$1.reportsExcluded ? 1 : 0);
        parcel$$1.writeString(dealerLocation$$1.label);
        parcel$$1.writeString(dealerLocation$$1.reference);
        parcel$$1.writeString(dealerLocation$$1.deleted);
        parcel$$1.writeString(dealerLocation$$1.removed);
        parcel$$1.writeString(dealerLocation$$1.phone);
        parcel$$1.writeString(dealerLocation$$1.specialInstructions);
        parcel$$1.writeString(dealerLocation$$1.name);
        parcel$$1.writeString(dealerLocation$$1.state);
        parcel$$1.writeString(dealerLocation$$1.id);
        parcel$$1.writeString(dealerLocation$$1.place);
        parcel$$1.writeString(dealerLocation$$1.pickupInstructions);
        parcel$$1.writeString(dealerLocation$$1.contactPhone);
        // Longitude uses the latitude marker layout and is the last value written, matching the
        // end of read.
        if (dealerLocation$$1.longitude == null) {
            parcel$$1.writeInt(-1);
        } else {
            parcel$$1.writeInt(1);
            parcel$$1.writeDouble(dealerLocation$$1.longitude);
        }
    }
}

@Override
public com.valrotix.models.DealerLocation getParcel() {
    return dealerLocation$$0;
}

/**
 * Android finds this static field by name when rebuilding the wrapper.
 */
public static final android.os.Parcelable.Creator<com.valrotix.models.DealerLocation$$Parcelable> CREATOR = new Creator<com.valrotix.models.DealerLocation$$Parcelable>() {
    @Override
    public com.valrotix.models.DealerLocation$$Parcelable[] newArray(int size) {
        return new com.valrotix.models.DealerLocation$$Parcelable[size];
    }
    @Override
    public com.valrotix.models.DealerLocation$$Parcelable createFromParcel(Parcel parcel$$3) {
        // A fresh identity collection per top-level read mirrors writeToParcel.
        return new com.valrotix.models.DealerLocation$$Parcelable(com.valrotix.models.DealerLocation$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }
};

public static com.valrotix.models.DealerLocation read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    // The identity key that write put before the fields.
    int identity$$1 = parcel$$4.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
        // A known but only reserved key points at an instance still being filled in, so reading
        // stops with an exception.
        if (identityMap$$1.isReserved(identity$$1)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        return (com.valrotix.models.DealerLocation) identityMap$$1.get(identity$$1);
    } else {
        // The empty location is registered under a reservation before its fields are read.
        int reservation$$0 = identityMap$$1.reserve();
        com.valrotix.models.DealerLocation dealerLocation$$3 = new com.valrotix.models.DealerLocation();
        identityMap$$1.put(reservation$$0, dealerLocation$$3);
        dealerLocation$$3.country = parcel$$4.readString();
        dealerLocation$$3.address = parcel$$4.readString();
        dealerLocation$$3.city = parcel$$4.readString();
        dealerLocation$$3.timezone = parcel$$4.readString();
        dealerLocation$$3.dropoffInstructions = parcel$$4.readString();
        dealerLocation$$3.contactName = parcel$$4.readString();
        dealerLocation$$3.postalCode = parcel$$4.readString();
        // Any negative marker means no double follows and latitude stays null.
        int int$$5 = parcel$$4.readInt();
        java.lang.Double double$$1 = null;
        if (int$$5 < 0) {
            double$$1 = null;
        } else {
            double$$1 = parcel$$4.readDouble();
        }
        dealerLocation$$3.latitude = (double$$1);
        dealerLocation$$3.reportsExcluded = parcel$$4.readInt() == 1;
        dealerLocation$$3.label = parcel$$4.readString();
        dealerLocation$$3.reference = parcel$$4.readString();
        dealerLocation$$3.deleted = parcel$$4.readString();
        dealerLocation$$3.removed = parcel$$4.readString();
        dealerLocation$$3.phone = parcel$$4.readString();
        dealerLocation$$3.specialInstructions = parcel$$4.readString();
        dealerLocation$$3.name = parcel$$4.readString();
        dealerLocation$$3.state = parcel$$4.readString();
        dealerLocation$$3.id = parcel$$4.readString();
        dealerLocation$$3.place = parcel$$4.readString();
        dealerLocation$$3.pickupInstructions = parcel$$4.readString();
        dealerLocation$$3.contactPhone = parcel$$4.readString();
        // Longitude marker, read last to match write.
        int int$$6 = parcel$$4.readInt();
        java.lang.Double double$$2 = null;
        if (int$$6 < 0) {
            double$$2 = null;
        } else {
            double$$2 = parcel$$4.readDouble();
        }
        dealerLocation$$3.longitude = (double$$2);
        // Maps the identity key to the finished instance for later references in the same parcel.
        identityMap$$1.put(identity$$1, dealerLocation$$3);
        return dealerLocation$$3;
    }
}

}
