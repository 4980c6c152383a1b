/*
 * Parcels an Avatar by writing an identity key and then thumb, fullImageUrl, isS3Image, full and
 * thumbImageUrl, and reads them back in that order. Because the computed URLs and the isS3Image
 * flag travel too, an avatar rebuilt from a parcel keeps them without another setComputedValues
 * call. An IdentityCollection shared through write and read lets an instance referenced twice be
 * sent once.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Avatar$$Parcelable implements Parcelable, ParcelWrapper<Avatar> {

    private Avatar avatar$$2;

    public static final Parcelable.Creator<Avatar$$Parcelable> CREATOR = new Creator<Avatar$$Parcelable>() {
        @Override
        public Avatar$$Parcelable createFromParcel(Parcel parcel) {
            return new Avatar$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Avatar$$Parcelable[] newArray(int size) {
            return new Avatar$$Parcelable[size];
        }
    };

    public Avatar$$Parcelable(Avatar avatar$$23) {
        avatar$$2 = avatar$$23;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(avatar$$2, parcel, flags, new IdentityCollection());
    }

    public static void write(Avatar avatar$$1, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(avatar$$1);
        // A key other than -1 means this avatar was already written, so only the key is repeated.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(avatar$$1));
            parcel.writeString(avatar$$1.thumb);
            parcel.writeString(avatar$$1.fullImageUrl);
            // The flag travels as 1 or 0 and reads back as true only for 1.
            parcel.writeInt(avatar$$1.isS3Image ? 1 : 0);
            parcel.writeString(avatar$$1.full);
            parcel.writeString(avatar$$1.thumbImageUrl);
        }
    }

    @Override
    public Avatar getParcel() {
        return avatar$$2;
    }

    public static Avatar read(Parcel parcel, IdentityCollection identityCollection) {
        int id = parcel.readInt();
        // A known key returns the instance built earlier in this parcel. If that key is still only
        // reserved, the read aborts with ParcelerRuntimeException.
        if (identityCollection.containsKey(id)) {
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Avatar) identityCollection.get(id);
        }
        // Reserve and put happen before the fields are read so the keys stay aligned with the
        // writer's.
        int reservation = identityCollection.reserve();
        Avatar avatar2 = new Avatar();
        identityCollection.put(reservation, avatar2);
        avatar2.thumb = parcel.readString();
        avatar2.fullImageUrl = parcel.readString();
        avatar2.isS3Image = (parcel.readInt() == 1);
        avatar2.full = parcel.readString();
        avatar2.thumbImageUrl = parcel.readString();
        identityCollection.put(id, avatar2);
        return avatar2;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
