/*
 * Serializes a Counters object into an Android Parcel and rebuilds it from one. write emits an
 * identity key and then eleven fields. Each boxed Long or Double is preceded by an int marker so
 * that null survives the round trip. The primitive ints tripsThisMonth and tripsUpcoming and the
 * string print are written without a marker. read walks the same sequence in the same order, so a
 * change to one side's order or marker scheme breaks the other. A fresh IdentityCollection per
 * writeToParcel or createFromParcel call scopes identity sharing to that one parcel.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Counters$$Parcelable implements Parcelable, ParcelWrapper<Counters> {

    private Counters counters;

    public Counters$$Parcelable(Counters counters) {
        this.counters = counters;
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Counters$$Parcelable> CREATOR = new Parcelable.Creator<Counters$$Parcelable>() {

        public Counters$$Parcelable createFromParcel(Parcel parcel) {
            return new Counters$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Counters$$Parcelable[] newArray(int size) {
            return new Counters$$Parcelable[size];
        }

    };

    public void writeToParcel(Parcel parcel, int flags) {
        write(counters, parcel, flags, new IdentityCollection());
    }

    public static void write(Counters counters, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A result of -1 means the instance is new to this collection and gets a full record.
        // Otherwise only its earlier key is written, and read returns the already-built object.
        int identity = identityCollection.getKey(counters);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(counters));
            // Null is encoded as the marker -1 with no value. A present value is the marker 1
            // followed by the number. For example, driveTeams null writes just -1, while
            // driveTeams 5 writes 1 then the long 5.
            if (counters.driveTeams == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(counters.driveTeams);
            }
            if (counters.tripsTotal == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(counters.tripsTotal);
            }
            if (counters.newTripRequests == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(counters.newTripRequests);
            }
            if (counters.earnings == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(counters.earnings);
            }
            // writeString handles null itself, so print needs no marker. The two int counters
            // cannot be null and are written raw.
            parcel.writeString(counters.print);
            parcel.writeInt(counters.tripsThisMonth);
            if (counters.tripsThisWeek == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(counters.tripsThisWeek);
            }
            if (counters.driveTeamsPending == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(counters.driveTeamsPending);
            }
            parcel.writeInt(counters.tripsUpcoming);
            if (counters.paymentsPending == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(counters.paymentsPending);
            }
            if (counters.paymentsIncomplete == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(counters.paymentsIncomplete);
            }
        }
    }

    @Override
    public Counters getParcel() {
        return counters;
    }

    public static Counters read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Counters) identityCollection.get(identity);
        }
        // The reservation registers the new object before any field is read, so the isReserved
        // check can catch a loop back to it.
        int reservation = identityCollection.reserve();
        Counters counters = new Counters();
        identityCollection.put(reservation, counters);
        // Each ternary reads the marker first and reads the value only when the marker is
        // non-negative. This matches write's -1/1 scheme field by field in the same order.
        counters.driveTeams = parcel.readInt() < 0 ? null : parcel.readLong();
        counters.tripsTotal = parcel.readInt() < 0 ? null : parcel.readLong();
        counters.newTripRequests = parcel.readInt() < 0 ? null : parcel.readLong();
        counters.earnings = parcel.readInt() < 0 ? null : parcel.readDouble();
        counters.print = parcel.readString();
        counters.tripsThisMonth = parcel.readInt();
        counters.tripsThisWeek = parcel.readInt() < 0 ? null : parcel.readLong();
        counters.driveTeamsPending = parcel.readInt() < 0 ? null : parcel.readLong();
        counters.tripsUpcoming = parcel.readInt();
        counters.paymentsPending = parcel.readInt() < 0 ? null : parcel.readLong();
        counters.paymentsIncomplete = parcel.readInt() < 0 ? null : parcel.readLong();
        identityCollection.put(identity, counters);
        return counters;
    }

    public int describeContents() {
        return 0;
    }

}
