/*
 * Converts a TripTeamDetailsRequestor to and from an Android Parcel using Parceler's
 * identity-tracking scheme. writeToParcel and the CREATOR each start a fresh IdentityCollection
 * and then delegate to the static write and read. Those pass the same collection down to
 * AccountInfo$$Parcelable, so an object referenced more than once is written once and restored as
 * one instance. write and read must handle fields in the same order: an identity int, the
 * tripDetails string, then the nested requestor.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TripTeamDetailsRequestor$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.TripTeamDetailsRequestor> {

    /**
     * The wrapped model; getParcel hands back this same reference.
     */
    private com.valrotix.models.TripTeamDetailsRequestor tripTeamDetailsRequestor$$0;

    public TripTeamDetailsRequestor$$Parcelable(com.valrotix.models.TripTeamDetailsRequestor tripTeamDetailsRequestor$$2) {
        tripTeamDetailsRequestor$$0 = tripTeamDetailsRequestor$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        write(tripTeamDetailsRequestor$$0, parcel$$2, flags, new IdentityCollection());
    }

    /**
     * For an object already in the collection, only its identity int is written. Otherwise put
     * assigns a new identity, which is written first and followed by the fields.
     */
    public static void write(com.valrotix.models.TripTeamDetailsRequestor tripTeamDetailsRequestor$$1, Parcel parcel$$3, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(tripTeamDetailsRequestor$$1);
        if (identity$$0 != -1) {
            parcel$$3.writeInt(identity$$0);
        } else {
            parcel$$3.writeInt(identityMap$$0.put(tripTeamDetailsRequestor$$1));
            parcel$$3.writeString(tripTeamDetailsRequestor$$1.tripDetails);
            AccountInfo$$Parcelable.write(tripTeamDetailsRequestor$$1.requestor, parcel$$3, flags, identityMap$$0);
        }
    }

    @Override
    public com.valrotix.models.TripTeamDetailsRequestor getParcel() {
        return tripTeamDetailsRequestor$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TripTeamDetailsRequestor$$Parcelable> CREATOR = new Parcelable.Creator<TripTeamDetailsRequestor$$Parcelable>() {
        @Override
        public TripTeamDetailsRequestor$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new TripTeamDetailsRequestor$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public TripTeamDetailsRequestor$$Parcelable[] newArray(int size) {
            return new TripTeamDetailsRequestor$$Parcelable[size];
        }
    };

    /**
     * Reads the identity int and returns the already-built instance for a known identity. A
     * still-reserved identity means the object is being read inside itself, which cannot be
     * resolved, so it throws.
     */
    public static com.valrotix.models.TripTeamDetailsRequestor read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$1.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.valrotix.models.TripTeamDetailsRequestor) identityMap$$1.get(identity$$1);
        }
        // The empty instance is registered before its fields are read, so a back-reference found
        // while reading requestor resolves to it. It is stored again under the parcel's identity
        // once complete.
        int reservation$$0 = identityMap$$1.reserve();
        com.valrotix.models.TripTeamDetailsRequestor tripTeamDetailsRequestor$$3 = new com.valrotix.models.TripTeamDetailsRequestor();
        identityMap$$1.put(reservation$$0, tripTeamDetailsRequestor$$3);
        tripTeamDetailsRequestor$$3.tripDetails = parcel$$1.readString();
        tripTeamDetailsRequestor$$3.requestor = com.valrotix.models.AccountInfo$$Parcelable.read(parcel$$1, identityMap$$1);
        identityMap$$1.put(identity$$1, tripTeamDetailsRequestor$$3);
        return tripTeamDetailsRequestor$$3;
    }
}
