/*
 * Wraps a DriverRelationShip so it can travel in an Android Parcel, flattening its businesses list
 * on the way out and rebuilding it on the way in. writeToParcel and CREATOR.createFromParcel each
 * start a fresh IdentityCollection and pass it to the static write and read methods, which hand it
 * on to Business$$Parcelable for every list element. The shared collection gives each instance an
 * integer key, so an object met again in the same parcel travels as its key alone and comes back
 * as the same instance. read must consume values in exactly the order write produced them.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DriverRelationShip$$Parcelable
    implements Parcelable, ParcelWrapper<com.valrotix.models.DriverRelationShip>
{

    /**
     * The wrapped model; getParcel hands it back as is, and writeToParcel serializes it.
     */
    private com.valrotix.models.DriverRelationShip driverRelationShip$$0;
    /**
     * Each createFromParcel call reads with a new, empty IdentityCollection, so back-references
     * resolve only within one parcel.
     */
    public static final Parcelable.Creator<com.valrotix.models.DriverRelationShip$$Parcelable> CREATOR = new Parcelable.Creator<com.valrotix.models.DriverRelationShip$$Parcelable>() {


        public com.valrotix.models.DriverRelationShip$$Parcelable createFromParcel(Parcel parcel) {
            return new com.valrotix.models.DriverRelationShip$$Parcelable(com.valrotix.models.DriverRelationShip$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public com.valrotix.models.DriverRelationShip$$Parcelable[] newArray(int size) {
            return new com.valrotix.models.DriverRelationShip$$Parcelable[size] ;
        }

    }
    ;

    public DriverRelationShip$$Parcelable(com.valrotix.models.DriverRelationShip driverRelationShip$$3) {
        driverRelationShip$$0 = driverRelationShip$$3;
    }

    public void writeToParcel(Parcel parcel$$2, int flags) {
        write(driverRelationShip$$0, parcel$$2, flags, new IdentityCollection());
    }

    public static void write(com.valrotix.models.DriverRelationShip driverRelationShip$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an instance this collection has not seen yet, which selects the
        // full-write branch.
        int identity$$0 = identityMap$$0 .getKey(driverRelationShip$$1);
        if (identity$$0 != -1) {
            // already written: only the back-reference key goes out
            parcel$$1 .writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new key; the key goes out first so read
            // can register the rebuilt object under the same number.
            parcel$$1 .writeInt(identityMap$$0 .put(driverRelationShip$$1));
            // A null list is marked by size -1, while an empty list writes 0 and no elements, so
            // read can tell null and empty apart.
            if (driverRelationShip$$1 .businesses == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(driverRelationShip$$1 .businesses.size());
                for (com.valrotix.models.Business business$$1 : driverRelationShip$$1 .businesses) {
                    // Elements share this identityMap, so a Business that appears twice is written
                    // in full once and as a key afterwards.
                    com.valrotix.models.Business$$Parcelable.write(business$$1, parcel$$1 , flags$$0, identityMap$$0);
                }
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.valrotix.models.DriverRelationShip getParcel() {
        return driverRelationShip$$0;
    }

    public static com.valrotix.models.DriverRelationShip read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3 .readInt();
        // A key already in the collection means this object was read earlier in the same parcel,
        // so the earlier instance is returned instead of a new one.
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A reserved key belongs to an object still being built further up the call chain, and
            // this path cannot hand it out.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.valrotix.models.DriverRelationShip) identityMap$$1 .get(identity$$1));
        }
        // The empty instance is registered before its fields are read, so nested reads that point
        // back to it can find it.
        int reservation$$0 = identityMap$$1 .reserve();
        com.valrotix.models.DriverRelationShip driverRelationShip$$4 = new com.valrotix.models.DriverRelationShip();
        identityMap$$1 .put(reservation$$0, driverRelationShip$$4);
        int size$$0 = parcel$$3 .readInt();
        java.util.ArrayList<com.valrotix.models.Business> list$$0;
        // Example: size -1 restores null, 0 gives an empty ArrayList, and 3 triggers three
        // Business reads.
        if (size$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new ArrayList<com.valrotix.models.Business>(size$$0);
            for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
                list$$0 .add(com.valrotix.models.Business$$Parcelable.read(parcel$$3, identityMap$$1));
            }
        }
        driverRelationShip$$4 .businesses = list$$0;
        // Registered under the key taken from the stream, so later back-references in this parcel
        // return this same instance.
        identityMap$$1 .put(identity$$1, driverRelationShip$$4);
        return driverRelationShip$$4;
    }

}
