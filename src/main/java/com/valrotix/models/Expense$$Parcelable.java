/*
 * Carries an Expense through an Android Parcel as a fixed sequence of strings, ints, a flagged
 * double and a vehicle list, and rebuilds it in the same order. The static write and read methods
 * share an IdentityCollection with Vehicle$$Parcelable, so each object is sent in full once and
 * afterwards only as its integer key. writeToParcel and CREATOR each start a new collection per
 * parcel. Adding or reordering a field means changing write and read together, or every later
 * value is read from the wrong position.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Expense$$Parcelable
    implements Parcelable, ParcelWrapper<com.valrotix.models.Expense>
{

    public static final Parcelable.Creator<com.valrotix.models.Expense$$Parcelable> CREATOR = new Parcelable.Creator<com.valrotix.models.Expense$$Parcelable>() {


        public com.valrotix.models.Expense$$Parcelable createFromParcel(Parcel parcel) {
            return new com.valrotix.models.Expense$$Parcelable(com.valrotix.models.Expense$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public com.valrotix.models.Expense$$Parcelable[] newArray(int size) {
            return new com.valrotix.models.Expense$$Parcelable[size] ;
        }

    }
    ;
    /**
     * The wrapped Expense, returned unchanged by getParcel.
     */
    private com.valrotix.models.Expense expense$$0;

    public Expense$$Parcelable(com.valrotix.models.Expense expense$$6) {
        expense$$0 = expense$$6;
    }

    public void writeToParcel(Parcel parcel$$4, int flags) {
        write(expense$$0, parcel$$4, flags, new IdentityCollection());
    }

    public static void write(com.valrotix.models.Expense expense$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(expense$$1);
        if (identity$$0 != -1) {
            // already written: only the back-reference key goes out
            parcel$$1 .writeInt(identity$$0);
        } else {
            // The new identity key comes first; read uses it to spot repeats and to register the
            // instance.
            parcel$$1 .writeInt(identityMap$$0 .put(expense$$1));
            parcel$$1 .writeString(expense$$1 .instructions);
            parcel$$1 .writeString(expense$$1 .amount);
            // A null cost writes only -1; a present cost writes 1 then the double, e.g. 42.5
            // becomes the int 1 and the double 42.5.
            if (expense$$1 .cost == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeDouble(expense$$1 .cost);
            }
            parcel$$1 .writeString(expense$$1 .notes);
            // access is a primitive int, so it is written directly without a null marker; its
            // model default is -1.
            parcel$$1 .writeInt(expense$$1 .access);
            parcel$$1 .writeString(expense$$1 .thumb);
            // Size -1 stands for a null vehicles list; otherwise the size is followed by each
            // Vehicle written with the shared identityMap.
            if (expense$$1 .vehicles == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(expense$$1 .vehicles.size());
                for (com.valrotix.models.Vehicle vehicle$$1 : expense$$1 .vehicles) {
                    com.valrotix.models.Vehicle$$Parcelable.write(vehicle$$1, parcel$$1 , flags$$0, identityMap$$0);
                }
            }
            parcel$$1 .writeString(expense$$1 .source);
            parcel$$1 .writeString(expense$$1 .type);
            parcel$$1 .writeString(expense$$1 .vehicle);
            parcel$$1 .writeString(expense$$1 .file);
            parcel$$1 .writeString(expense$$1 .id);
            parcel$$1 .writeString(expense$$1 .attachmentId);
            parcel$$1 .writeString(expense$$1 .category);
            parcel$$1 .writeString(expense$$1 .fileType);
            parcel$$1 .writeString(expense$$1 .paymentStatus);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.valrotix.models.Expense getParcel() {
        return expense$$0;
    }

    public static com.valrotix.models.Expense read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        // The leading int is the identity key; a key already in the collection returns the earlier
        // instance instead of reading fields.
        int identity$$1 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.valrotix.models.Expense) identityMap$$1 .get(identity$$1));
        }
        // The instance is reserved and stored before its fields are read, so nested Vehicle reads
        // that refer back to it can find it.
        int reservation$$0 = identityMap$$1 .reserve();
        com.valrotix.models.Expense expense$$4 = new com.valrotix.models.Expense();
        identityMap$$1 .put(reservation$$0, expense$$4);
        expense$$4 .instructions = parcel$$3 .readString();
        expense$$4 .amount = parcel$$3 .readString();
        // This int is the cost marker; the ternary reads a double only when the marker is not
        // negative, matching the -1 or 1 written above.
        int i$$1 = parcel$$3 .readInt();
        java.util.ArrayList<com.valrotix.models.Vehicle> list$$1 = null;
        expense$$4 .cost = (i$$1 < 0) ? null : Double.valueOf(parcel$$3 .readDouble());
        expense$$4 .notes = parcel$$3 .readString();
        expense$$4 .access = parcel$$3 .readInt();
        expense$$4 .thumb = parcel$$3 .readString();
        // Vehicle list size: negative leaves vehicles null, zero gives an empty list, and n reads
        // n Vehicle entries.
        int i$$2 = parcel$$3 .readInt();
        if (i$$2 >= 0) {
            list$$1 = new ArrayList<com.valrotix.models.Vehicle>(i$$2);
            for (int i$$3 = 0; i$$3 < i$$2; i$$3++) {
                list$$1 .add(com.valrotix.models.Vehicle$$Parcelable.read(parcel$$3, identityMap$$1));
            }
        }
        expense$$4 .vehicles = list$$1;
        // These nine strings are read in the same order write sent them, from source through
        // paymentStatus.
        expense$$4 .source = parcel$$3 .readString();
        expense$$4 .type = parcel$$3 .readString();
        expense$$4 .vehicle = parcel$$3 .readString();
        expense$$4 .file = parcel$$3 .readString();
        expense$$4 .id = parcel$$3 .readString();
        expense$$4 .attachmentId = parcel$$3 .readString();
        expense$$4 .category = parcel$$3 .readString();
        expense$$4 .fileType = parcel$$3 .readString();
        expense$$4 .paymentStatus = parcel$$3 .readString();
        // Registered under the stream key so later back-references in this parcel resolve to this
        // instance.
        identityMap$$1 .put(identity$$1, expense$$4);
        return expense$$4;
    }

}
