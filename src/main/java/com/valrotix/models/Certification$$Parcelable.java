/*
 * Moves a Certification through an Android Parcel. writeToParcel and the CREATOR each create a new
 * IdentityCollection and call the static write or read. write emits an identity key and then
 * description, title and value. read takes those three strings back in the same order into a new
 * Certification. Both sides depend on that shared positional order.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Certification$$Parcelable implements Parcelable, ParcelWrapper<Certification> {

    private Certification certification;

    public Certification$$Parcelable(Certification certification) {
        this.certification = certification;
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Certification$$Parcelable> CREATOR = new Parcelable.Creator<Certification$$Parcelable>() {

        public Certification$$Parcelable createFromParcel(Parcel parcel) {
            return new Certification$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Certification$$Parcelable[] newArray(int size) {
            return new Certification$$Parcelable[size];
        }

    };

    public void writeToParcel(Parcel parcel, int flags) {
        write(certification, parcel, flags, new IdentityCollection());
    }

    public static void write(Certification certification, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A key other than -1 means the instance was already written to this collection, so only
        // its key is sent. For example, two references to one Certification produce one full
        // record and one bare int.
        int identity = identityCollection.getKey(certification);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(certification));
            parcel.writeString(certification.description);
            parcel.writeString(certification.title);
            parcel.writeString(certification.value);
        }
    }

    @Override
    public Certification getParcel() {
        return certification;
    }

    public static Certification read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Certification) identityCollection.get(identity);
        }
        // The placeholder reservation makes any self-reference met during the read trip the
        // isReserved check rather than build a second copy.
        int reservation = identityCollection.reserve();
        Certification certification = new Certification();
        identityCollection.put(reservation, certification);
        // The read order must match the writeString calls in write: description, then title, then
        // value.
        certification.description = parcel.readString();
        certification.title = parcel.readString();
        certification.value = parcel.readString();
        identityCollection.put(identity, certification);
        return certification;
    }

    public int describeContents() {
        return 0;
    }

}
