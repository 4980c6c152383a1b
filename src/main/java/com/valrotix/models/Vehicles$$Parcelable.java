/*
 * Wraps a Vehicles model so it can travel through an Android Parcel, writing and reading its list
 * of Vehicle entries and its selected value. Both directions share an IdentityCollection: an
 * object already seen is written as its integer key alone and read back as the same instance,
 * which keeps shared references intact. The write order is identity key, then list size or -1,
 * then each vehicle, then selected. read consumes values in exactly that order, so the two methods
 * must change together.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Vehicles$$Parcelable
    implements Parcelable, ParcelWrapper<com.valrotix.models.Vehicles>
{

    private com.valrotix.models.Vehicles vehicles$$0;
    public static final Creator<Vehicles$$Parcelable> CREATOR = new Creator<Vehicles$$Parcelable>() {


        public Vehicles$$Parcelable createFromParcel(Parcel parcel) {
            return new Vehicles$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Vehicles$$Parcelable[] newArray(int size) {
            return new Vehicles$$Parcelable[size] ;
        }

    }
    ;

    public Vehicles$$Parcelable(com.valrotix.models.Vehicles vehicles$$2) {
        vehicles$$0 = vehicles$$2;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(vehicles$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.valrotix.models.Vehicles vehicles$$1, Parcel parcel$$0, int flags, IdentityCollection identityCollection) {
        int key = identityCollection.getKey(vehicles$$1);
        // A key other than -1 means this instance was already written in this pass, so only its
        // key is emitted and its fields are skipped.
        if (key != -1) {
            parcel$$0 .writeInt(key);
        } else {
            parcel$$0 .writeInt(identityCollection.put(vehicles$$1));
            if (vehicles$$1.vehicles == null) {
                // -1 marks a null list. An empty list instead writes size 0 followed by no
                // entries.
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(vehicles$$1.vehicles.size());
                Iterator iterator = vehicles$$1.vehicles.iterator();
                do {
                    if (!iterator.hasNext()) break;
                    Vehicle vehicle = (Vehicle) iterator.next();
                    // Nested vehicles reuse the same identity collection, so a Vehicle met twice
                    // in the graph is written in full once.
                    Vehicle$$Parcelable.write(vehicle, parcel$$0 , flags, identityCollection);
                } while (true);
            }
            parcel$$0 .writeInt(vehicles$$1.selected);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.valrotix.models.Vehicles getParcel() {
        return vehicles$$0;
    }

    public static com.valrotix.models.Vehicles read(Parcel parcel$$1, IdentityCollection identityCollection$$0) {
        int identity = parcel$$1.readInt();
        if (identityCollection$$0.containsKey(identity)) {
            // A key that is reserved but has no finished instance means the stream points back at
            // an object still being built, and reading stops with an exception.
            if (identityCollection$$0.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.valrotix.models.Vehicles) identityCollection$$0.get(identity);
        } else {
            // The empty instance is registered before its fields are read, so a nested entry that
            // refers back to it resolves to this same object.
            int reservation = identityCollection$$0.reserve();
            com.valrotix.models.Vehicles vehicles$$2 = new com.valrotix.models.Vehicles();
            identityCollection$$0.put(reservation, vehicles$$2);
            int size = parcel$$1.readInt();
            Object arraylist = null;
            // A negative size, as written for a null list, restores null rather than an empty
            // list.
            if (size < 0) {
                arraylist = null;
            } else {
                arraylist = new ArrayList(size);
                for (int index = 0; index < size; index++) {
                    ((ArrayList) arraylist).add(Vehicle$$Parcelable.read(parcel$$1, identityCollection$$0));
                }
            }
            vehicles$$2.vehicles = ((ArrayList) (arraylist));
            vehicles$$2.selected = parcel$$1.readInt();
            // The object is also stored under the key read from the stream, so later
            // back-references in this parcel return it.
            identityCollection$$0.put(identity, vehicles$$2);
            return vehicles$$2;
        }
    }

}
