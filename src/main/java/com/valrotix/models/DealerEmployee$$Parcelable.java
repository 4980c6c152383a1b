/*
 * Turns a DealerEmployee into an Android Parcel and rebuilds it, so the object can be passed
 * anywhere a Parcelable is accepted, wrapped in this class. writeToParcel and the CREATOR each
 * start a new IdentityCollection and pass it to the static write or read, which define the byte
 * layout. Every object is preceded by an int identity key, so an object seen again in the same
 * parcel is sent as its key alone and read back as the same instance. read must consume fields in
 * exactly the order write emits them, so adding, removing or moving a field means changing both
 * methods together.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DealerEmployee$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.DealerEmployee> {

/**
 * The wrapped employee, set by the constructor and returned as-is by getParcel.
 */
private com.valrotix.models.DealerEmployee dealerEmployee$$0;

public DealerEmployee$$Parcelable(com.valrotix.models.DealerEmployee dealerEmployee$$2) {
    dealerEmployee$$0 = dealerEmployee$$2;
}

@Override
public int describeContents() {
    // Nothing in this parcel is a file descriptor, so no content flags are reported.
    return 0;
}

@Override
public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new collection per top-level write means identity keys are shared only among objects
    // reached from this one employee.
    com.valrotix.models.DealerEmployee$$Parcelable.write(dealerEmployee$$0, parcel$$0, flags, new IdentityCollection());
}

/**
 * Public and static so a caller already writing an enclosing object can pass its own identity
 * collection and keep keys consistent across nested objects.
 */
public static void write(com.valrotix.models.DealerEmployee dealerEmployee$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an object not yet recorded in this collection; any other value is the
    // key it got when first written.
    int identity$$0 = identityMap$$0.getKey(dealerEmployee$$1);
    if (identity$$0 != -1) {
        // Repeat occurrence: only the key is written, and read resolves it to the instance it has
        // already built.
        parcel$$1.writeInt(identity$$0);
    } else {
        // put records the employee and returns its new key, which goes out before the fields so
        // read can register the instance before reading them.
        parcel$$1.writeInt(identityMap$$0.put(dealerEmployee$$1));
        // writeString carries null as well as text, so String fields need no extra marker, unlike
        // the boxed Double fields below.
        parcel$$1.writeString(dealerEmployee$$1.avatarClass);
        parcel$$1.writeString(dealerEmployee$$1.lastName);
        parcel$$1.writeString(dealerEmployee$$1.accountName);
        parcel$$1.writeString(dealerEmployee$$1.timezone);
        // Nullable Double layout is -1 alone for null, or 1 followed by the value; read treats any
        // negative marker as null.
        if (dealerEmployee$$1.latitude == null) {
            parcel$$1.writeInt(-1);
        } else {
            parcel$$1.writeInt(1);
            parcel$$1.writeDouble(dealerEmployee$$1.latitude);
        }
        // Booleans are sent as 1 or 0, and read treats only 1 as true.
        parcel$$1.writeInt(dealerEmployee$$1.isPaymentAuthorizer ? 1 : 0);
        parcel$$1.writeString(dealerEmployee$$1.employeeId);
        parcel$$1.writeInt(dealerEmployee$$1.isAdmin ? 1 : 0);
        parcel$$1.writeString(dealerEmployee$$1.avatar);
        parcel$$1.writeString(dealerEmployee$$1.avatarFullImageUrl);
        parcel$$1.writeString(dealerEmployee$$1.userId);
        // Nested list layout: the outer size, or -1 for null, then for each inner list its size or
        // -1, then each element as -1 for null or 1 plus the value. For example [[9, 17], null]
        // writes 2, 2, 1, 9, 1, 17, -1.
        if (dealerEmployee$$1.schedule == null) {
            parcel$$1.writeInt(-1);
        } else {
            parcel$$1.writeInt(dealerEmployee$$1.schedule .size());
            for (java.util.List list$$0 : dealerEmployee$$1.schedule) {
                if (list$$0 == null) {
                    parcel$$1.writeInt(-1);
                } else {
                    parcel$$1.writeInt(list$$0.size());
                    for (java.lang.Integer integer$$0 : ((java.util.List<java.lang.Integer>) list$$0)) {
                        if (((java.lang.Integer) integer$$0) == null) {
                            parcel$$1.writeInt(-1);
                        } else {
                            parcel$$1.writeInt(1);
                            parcel$$1.writeInt(((int)(java.lang.Integer) integer$$0));
                        }
                    }
                }
            }
        }
        parcel$$1.writeString(dealerEmployee$$1.firstName);
        parcel$$1.writeString(dealerEmployee$$1.accountId);
        parcel$$1.writeString(dealerEmployee$$1.password);
        parcel$$1.writeString(dealerEmployee$$1.phone);
        parcel$$1.writeInt(dealerEmployee$$1.isTripAdmin ? 1 : 0);
        parcel$$1.writeString(dealerEmployee$$1.name);
        parcel$$1.writeInt(dealerEmployee$$1.isDriver ? 1 : 0);
        parcel$$1.writeString(dealerEmployee$$1.id);
        parcel$$1.writeString(dealerEmployee$$1.email);
        parcel$$1.writeString(dealerEmployee$$1.username);
        // Same marker layout as latitude, written last, so read must also read it last.
        if (dealerEmployee$$1.longitude == null) {
            parcel$$1.writeInt(-1);
        } else {
            parcel$$1.writeInt(1);
            parcel$$1.writeDouble(dealerEmployee$$1.longitude);
        }
    }
}

@Override
public com.valrotix.models.DealerEmployee getParcel() {
    return dealerEmployee$$0;
}

/**
 * Android finds this static field by its name to rebuild the wrapper on the receiving side.
 */
public static final android.os.Parcelable.Creator<com.valrotix.models.DealerEmployee$$Parcelable> CREATOR = new Creator<com.valrotix.models.DealerEmployee$$Parcelable>() {
    @Override
    public com.valrotix.models.DealerEmployee$$Parcelable[] newArray(int size) {
        return new com.valrotix.models.DealerEmployee$$Parcelable[size];
    }
    @Override
    public com.valrotix.models.DealerEmployee$$Parcelable createFromParcel(Parcel parcel$$3) {
        // Each top-level read starts its own identity collection, mirroring the new one used in
        // writeToParcel.
        return new com.valrotix.models.DealerEmployee$$Parcelable(com.valrotix.models.DealerEmployee$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }
};

@SuppressWarnings("unchecked")
public static com.valrotix.models.DealerEmployee read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    // The first int is the identity key that write put ahead of the fields.
    int identity$$1 = parcel$$4.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
        // A key that is known but only reserved belongs to an object whose fields are still being
        // read; the exception stops rather than hand back a half-built instance.
        if (identityMap$$1.isReserved(identity$$1)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // The key was fully read earlier in this parcel, so the existing instance is returned
        // instead of a duplicate.
        return (com.valrotix.models.DealerEmployee) identityMap$$1.get(identity$$1);
    } else {
        // The empty instance is registered under a reservation before any field is read, and under
        // its identity key only once every field is set.
        int reservation$$0 = identityMap$$1.reserve();
        com.valrotix.models.DealerEmployee dealerEmployee$$3 = new com.valrotix.models.DealerEmployee();
        identityMap$$1.put(reservation$$0, dealerEmployee$$3);
        dealerEmployee$$3.avatarClass = parcel$$4.readString();
        dealerEmployee$$3.lastName = parcel$$4.readString();
        dealerEmployee$$3.accountName = parcel$$4.readString();
        dealerEmployee$$3.timezone = parcel$$4.readString();
        int int$$5 = parcel$$4.readInt();
        java.lang.Double double$$1 = null;
        // A negative marker means the latitude was null and no double follows.
        if (int$$5 < 0) {
            double$$1 = null;
        } else {
            double$$1 = parcel$$4.readDouble();
        }
        dealerEmployee$$3.latitude = (double$$1);
        dealerEmployee$$3.isPaymentAuthorizer = parcel$$4.readInt() == 1;
        dealerEmployee$$3.employeeId = parcel$$4.readString();
        dealerEmployee$$3.isAdmin = parcel$$4.readInt() == 1;
        dealerEmployee$$3.avatar = parcel$$4.readString();
        dealerEmployee$$3.avatarFullImageUrl = parcel$$4.readString();
        dealerEmployee$$3.userId = parcel$$4.readString();
        int int$$6 = parcel$$4.readInt();
        java.util.ArrayList<java.util.List<java.lang.Integer>> arrayList$$0 = null;
        if (int$$6 < 0) {
            arrayList$$0 = null;
        } else {
            // Pre-sized to the written count; a count of 0 gives an empty list, which stays
            // distinct from -1, which gives null.
            arrayList$$0 = new java.util.ArrayList<java.util.List<java.lang.Integer>>(int$$6);
            for (int int$$7 = 0; int$$7 < int$$6; int$$7++) {
                int int$$8 = parcel$$4.readInt();
                java.util.ArrayList<java.lang.Integer> arrayList$$1 = null;
                if (int$$8 < 0) {
                    arrayList$$1 = null;
                } else {
                    arrayList$$1 = new java.util.ArrayList<java.lang.Integer>(int$$8);
                    for (int int$$9 = 0; int$$9 < int$$8; int$$9++) {
                        int int$$10 = parcel$$4.readInt();
                        java.lang.Integer integer$$2 = null;
                        if (int$$10 < 0) {
                            integer$$2 = null;
                        } else {
                            integer$$2 = parcel$$4.readInt();
                        }
                        // Null elements are added as null, so every element keeps the position it
                        // had on the writing side.
                        arrayList$$1.add((integer$$2));
                    }
                }
                arrayList$$0.add((arrayList$$1));
            }
        }
        dealerEmployee$$3.schedule = (arrayList$$0);
        dealerEmployee$$3.firstName = parcel$$4.readString();
        dealerEmployee$$3.accountId = parcel$$4.readString();
        dealerEmployee$$3.password = parcel$$4.readString();
        dealerEmployee$$3.phone = parcel$$4.readString();
        dealerEmployee$$3.isTripAdmin = parcel$$4.readInt() == 1;
        dealerEmployee$$3.name = parcel$$4.readString();
        dealerEmployee$$3.isDriver = parcel$$4.readInt() == 1;
        dealerEmployee$$3.id = parcel$$4.readString();
        dealerEmployee$$3.email = parcel$$4.readString();
        dealerEmployee$$3.username = parcel$$4.readString();
        int int$$11 = parcel$$4.readInt();
        java.lang.Double double$$2 = null;
        if (int$$11 < 0) {
            double$$2 = null;
        } else {
            double$$2 = parcel$$4.readDouble();
        }
        dealerEmployee$$3.longitude = (double$$2);
        // Stores the finished instance under the key read at the start, so later occurrences of
        // that key in the same parcel resolve to it.
        identityMap$$1.put(identity$$1, dealerEmployee$$3);
        return dealerEmployee$$3;
    }
}

}
