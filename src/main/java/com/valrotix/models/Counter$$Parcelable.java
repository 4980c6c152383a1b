/*
 * Passes a Counter through an Android Parcel. The CREATOR and writeToParcel each begin with a
 * fresh IdentityCollection and delegate to the static read and write. A record is an identity key
 * followed by four ints in a fixed order (settings, money, trips, home). read restores them in
 * that same order.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Counter$$Parcelable implements Parcelable, ParcelWrapper<Counter> {

    private Counter counter;

    public Counter$$Parcelable(Counter counter) {
        this.counter = counter;
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Counter$$Parcelable> CREATOR = new Parcelable.Creator<Counter$$Parcelable>() {

        public Counter$$Parcelable createFromParcel(Parcel parcel) {
            return new Counter$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Counter$$Parcelable[] newArray(int size) {
            return new Counter$$Parcelable[size];
        }

    };

    public void writeToParcel(Parcel parcel, int flags) {
        write(counter, parcel, flags, new IdentityCollection());
    }

    public static void write(Counter counter, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey returns -1 for a Counter this collection has not written. Any other value means
        // the object went out earlier, so only that key is written.
        int identity = identityCollection.getKey(counter);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(counter));
            // The fields are primitive ints, so no null marker is needed. The reader must take the
            // four values in exactly this sequence.
            parcel.writeInt(counter.settings);
            parcel.writeInt(counter.money);
            parcel.writeInt(counter.trips);
            parcel.writeInt(counter.home);
        }
    }

    @Override
    public Counter getParcel() {
        return counter;
    }

    public static Counter read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Counter) identityCollection.get(identity);
        }
        // The new Counter is stored under a reservation before its ints are read, which lets the
        // isReserved branch detect an instance loop.
        int reservation = identityCollection.reserve();
        Counter counter = new Counter();
        identityCollection.put(reservation, counter);
        counter.settings = parcel.readInt();
        counter.money = parcel.readInt();
        counter.trips = parcel.readInt();
        counter.home = parcel.readInt();
        identityCollection.put(identity, counter);
        return counter;
    }

    public int describeContents() {
        return 0;
    }

}
