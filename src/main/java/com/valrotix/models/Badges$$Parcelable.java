/*
 * Parcels a Badges object, whose only state is a Certification, by writing an identity key and
 * then delegating to Certification$$Parcelable with the same IdentityCollection. read mirrors this
 * order. writeToParcel and CREATOR each create a fresh collection, so keys are unique only within
 * one parcel.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Badges$$Parcelable implements Parcelable, ParcelWrapper<Badges> {

    private Badges badges$$2;

    public static final Parcelable.Creator<Badges$$Parcelable> CREATOR = new Creator<Badges$$Parcelable>() {
        @Override
        public Badges$$Parcelable createFromParcel(Parcel parcel) {
            return new Badges$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Badges$$Parcelable[] newArray(int size) {
            return new Badges$$Parcelable[size];
        }
    };

    public Badges$$Parcelable(Badges badges$$23) {
        badges$$2 = badges$$23;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(badges$$2, parcel, flags, new IdentityCollection());
    }

    public static void write(Badges badges$$1, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(badges$$1);
        // A repeated instance is written as its key alone.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(badges$$1));
            // Passing the shared collection lets a Certification referenced elsewhere in the same
            // parcel come back as one instance.
            Certification$$Parcelable.write(badges$$1.certification, parcel, flags, identityCollection);
        }
    }

    @Override
    public Badges getParcel() {
        return badges$$2;
    }

    public static Badges read(Parcel parcel, IdentityCollection identityCollection) {
        int id = parcel.readInt();
        // Returns the earlier instance for a known key, or fails if that key is only reserved.
        if (identityCollection.containsKey(id)) {
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Badges) identityCollection.get(id);
        }
        // The object is registered before its certification is read so the key order matches
        // write's.
        int reservation = identityCollection.reserve();
        Badges badges2 = new Badges();
        identityCollection.put(reservation, badges2);
        badges2.certification = Certification$$Parcelable.read(parcel, identityCollection);
        identityCollection.put(id, badges2);
        return badges2;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special contents such as file descriptors.
        return 0;
    }
}
