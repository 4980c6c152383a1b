/*
 * Converts a Home to and from an Android Parcel through Parceler's wrapper pattern. The instance
 * holds one Home, and writeToParcel and the CREATOR pass it to the static write and read methods.
 * Those methods share an IdentityCollection, so an object already written is encoded again only as
 * an integer key. write and read walk the fields in exactly the same order because a Parcel is
 * read by position, so reordering a field on only one side corrupts every value after it.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Home$$Parcelable
    implements Parcelable, ParcelWrapper<com.valrotix.models.Home>
{

    /**
     * Android looks up this static field to rebuild the wrapper; each top-level read starts with a
     * fresh IdentityCollection, matching the fresh one writeToParcel uses, so keys only have
     * meaning within one parcel.
     */
    public static final Parcelable.Creator<Home$$Parcelable> CREATOR = new Parcelable.Creator<Home$$Parcelable>() {
        @Override
        public Home$$Parcelable createFromParcel(Parcel parcel) {
            return new Home$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Home$$Parcelable[] newArray(int size) {
            return new Home$$Parcelable[size];
        }
    };
    private com.valrotix.models.Home home$$0;

    public Home$$Parcelable(com.valrotix.models.Home home$$2) {
        home$$0 = home$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(home$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.valrotix.models.Home home$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 when this Home has not yet been written into this parcel; otherwise
        // only its earlier key is written, and read returns the instance it already built.
        int key = identityMap.getKey(home$$1);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityMap.put(home$$1));
            parcel.writeString(home$$1.estimatedDeposit);
            parcel.writeString(home$$1.minVersion);
            parcel.writeString(home$$1.contactId);
            parcel.writeString(home$$1.weekUnits);
            parcel.writeString(home$$1.weekEarnings);
            parcel.writeString(home$$1.userId);
            parcel.writeString(home$$1.todayUnits);
            // Passes the same identity map on, so a call-to-action shared with other objects in
            // the parcel is encoded once.
            CallToAction$$Parcelable.write(home$$1.callToAction, parcel, flags, identityMap);
            // A null list writes -1 and read turns any negative count back into null; an empty
            // list writes 0 and reads back as an empty ArrayList, e.g. ["a","b"] writes 2, "a",
            // "b".
            if (home$$1.notices == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(home$$1.notices.size());
                for (String string$$0 : home$$1.notices) {
                    parcel.writeString(string$$0);
                }
            }
            parcel.writeString(home$$1.todayEarnings);
            parcel.writeString(home$$1.todayTrips);
            parcel.writeString(home$$1.availabilityStatus);
            parcel.writeString(home$$1.weekTrips);
            if (home$$1.errors == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(home$$1.errors.size());
                for (String string$$1 : home$$1.errors) {
                    parcel.writeString(string$$1);
                }
            }
            parcel.writeString(home$$1.recVersion);
            parcel.writeString(home$$1.payDate);
        }
    }

    @Override
    public com.valrotix.models.Home getParcel() {
        return home$$0;
    }

    public static com.valrotix.models.Home read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A key already in the map means this Home was written earlier in the same parcel; if that
        // key is still only reserved, the instance has not finished being built, so the loop
        // cannot be resolved and an exception is thrown.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.valrotix.models.Home) identityMap.get(identity));
        }
        // The new Home fills a reserved key before any field is read, so it is already in the map
        // during the nested CallToAction read.
        int key = identityMap.reserve();
        com.valrotix.models.Home home$$12 = new com.valrotix.models.Home();
        identityMap.put(key, home$$12);
        home$$12.estimatedDeposit = parcel.readString();
        home$$12.minVersion = parcel.readString();
        home$$12.contactId = parcel.readString();
        home$$12.weekUnits = parcel.readString();
        home$$12.weekEarnings = parcel.readString();
        home$$12.userId = parcel.readString();
        home$$12.todayUnits = parcel.readString();
        home$$12.callToAction = CallToAction$$Parcelable.read(parcel, identityMap);
        {
            int noticesSize = parcel.readInt();
            List<String> list$$1;
            if (noticesSize < 0) {
                list$$1 = null;
            } else {
                list$$1 = new ArrayList<String>(noticesSize);
                for (int i = 0; i < noticesSize; i++) {
                    list$$1.add(i, parcel.readString());
                }
            }
            home$$12.notices = list$$1;
        }
        home$$12.todayEarnings = parcel.readString();
        home$$12.todayTrips = parcel.readString();
        home$$12.availabilityStatus = parcel.readString();
        home$$12.weekTrips = parcel.readString();
        {
            int errorsSize = parcel.readInt();
            List<String> list$$3;
            if (errorsSize < 0) {
                list$$3 = null;
            } else {
                list$$3 = new ArrayList<String>(errorsSize);
                for (int i = 0; i < errorsSize; i++) {
                    list$$3.add(i, parcel.readString());
                }
            }
            home$$12.errors = list$$3;
        }
        home$$12.recVersion = parcel.readString();
        home$$12.payDate = parcel.readString();
        // Registering under the identity read from the parcel lets later back-references to that
        // key return this instance.
        identityMap.put(identity, home$$12);
        return home$$12;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
