/*
 * Lets a Business travel through an Android Parcel. writeToParcel and the CREATOR each start a
 * fresh IdentityCollection and pass it to the static write and read methods. Other code can call
 * those methods directly with a shared collection. write emits an identity key followed by eleven
 * fields in a fixed order, and read consumes that same sequence to rebuild the object. The format
 * is positional, so the field order in write and read must stay identical.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Business$$Parcelable implements Parcelable, ParcelWrapper<Business> {

    private Business business;

    public Business$$Parcelable(Business business) {
        this.business = business;
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Business$$Parcelable> CREATOR = new Parcelable.Creator<Business$$Parcelable>() {

        public Business$$Parcelable createFromParcel(Parcel parcel) {
            return new Business$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Business$$Parcelable[] newArray(int size) {
            return new Business$$Parcelable[size];
        }

    };

    public void writeToParcel(Parcel parcel, int flags) {
        write(business, parcel, flags, new IdentityCollection());
    }

    public static void write(Business business, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey returns -1 for an instance not yet written to this collection. An instance
        // written a second time produces only its key, costing one int, and read hands back the
        // same object for it.
        int identity = identityCollection.getKey(business);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(business));
            parcel.writeString(business.zip);
            parcel.writeInt(business.earnings);
            parcel.writeString(business.firstContactDate);
            parcel.writeString(business.phone);
            parcel.writeString(business.city);
            parcel.writeInt(business.trips);
            parcel.writeString(business.street);
            parcel.writeString(business.name);
            parcel.writeString(business.state);
            parcel.writeString(business.id);
            parcel.writeString(business.status);
        }
    }

    @Override
    public Business getParcel() {
        return business;
    }

    public static Business read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Business) identityCollection.get(identity);
        }
        // The new object is registered under a reservation before any field is read. If an
        // identity still marked reserved turns up during the read, the isReserved check throws
        // instead of recursing.
        int reservation = identityCollection.reserve();
        Business business = new Business();
        identityCollection.put(reservation, business);
        // These reads mirror write's order exactly. Swapping two string reads would put values
        // into the wrong fields without any error.
        business.zip = parcel.readString();
        business.earnings = parcel.readInt();
        business.firstContactDate = parcel.readString();
        business.phone = parcel.readString();
        business.city = parcel.readString();
        business.trips = parcel.readInt();
        business.street = parcel.readString();
        business.name = parcel.readString();
        business.state = parcel.readString();
        business.id = parcel.readString();
        business.status = parcel.readString();
        identityCollection.put(identity, business);
        return business;
    }

    public int describeContents() {
        return 0;
    }

}
