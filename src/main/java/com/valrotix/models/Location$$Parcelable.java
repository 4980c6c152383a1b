/*
 * Parcels a Location through Parceler's wrapper. The CREATOR and writeToParcel start fresh
 * IdentityCollections and call the static read and write, which encode each Location once per
 * parcel and use an integer back-reference for repeats. Strings go straight to the parcel, while
 * the nullable Double latitude and longitude each get an int flag ahead of the value. read must
 * mirror write's field order exactly.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Location$$Parcelable
    implements Parcelable, ParcelWrapper<com.valrotix.models.Location>
{

    public static final Parcelable.Creator<Location$$Parcelable> CREATOR = new Parcelable.Creator<Location$$Parcelable>() {
        @Override
        public Location$$Parcelable createFromParcel(Parcel parcel) {
            return new Location$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Location$$Parcelable[] newArray(int size) {
            return new Location$$Parcelable[size];
        }
    };
    private com.valrotix.models.Location location$$0;

    public Location$$Parcelable(com.valrotix.models.Location location$$2) {
        location$$0 = location$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(location$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.valrotix.models.Location location$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for a Location not yet written; a Location already written is encoded
        // only as its key.
        int key = identityMap.getKey(location$$1);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityMap.put(location$$1));
            parcel.writeString(location$$1.zipCode);
            parcel.writeString(location$$1.country);
            parcel.writeString(location$$1.notes);
            parcel.writeString(location$$1.phone);
            parcel.writeString(location$$1.city);
            parcel.writeString(location$$1.street);
            // A null latitude writes just -1; 40.5 writes 1 and then the double 40.5, so the
            // reader can tell null from 0.0.
            if (location$$1.latitude == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(location$$1.latitude.doubleValue());
            }
            parcel.writeString(location$$1.name);
            parcel.writeString(location$$1.state);
            parcel.writeString(location$$1.id);
            // Same flag scheme as latitude, written last so that read takes it last.
            if (location$$1.longitude == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(location$$1.longitude.doubleValue());
            }
        }
    }

    @Override
    public com.valrotix.models.Location getParcel() {
        return location$$0;
    }

    public static com.valrotix.models.Location read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known key returns the instance already built; a key that is still reserved means a
        // loop that cannot be rebuilt, so it throws.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.valrotix.models.Location) identityMap.get(identity));
        }
        // The reserved slot holds the new Location while its fields are read; at the end it is
        // also registered under the parcel's identity.
        int key = identityMap.reserve();
        com.valrotix.models.Location location$$12 = new com.valrotix.models.Location();
        identityMap.put(key, location$$12);
        location$$12.zipCode = parcel.readString();
        location$$12.country = parcel.readString();
        location$$12.notes = parcel.readString();
        location$$12.phone = parcel.readString();
        location$$12.city = parcel.readString();
        location$$12.street = parcel.readString();
        // Reads the flag first: a negative flag leaves latitude null and consumes no double;
        // otherwise the next double is read. The int and double reads must stay in this order.
        location$$12.latitude = (parcel.readInt() < 0 ? null : parcel.readDouble());
        location$$12.name = parcel.readString();
        location$$12.state = parcel.readString();
        location$$12.id = parcel.readString();
        location$$12.longitude = (parcel.readInt() < 0 ? null : parcel.readDouble());
        identityMap.put(identity, location$$12);
        return location$$12;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
