/*
 * Moves an ExpensesBreakdown through an Android Parcel as seven nullable Double totals, each sent
 * as a presence marker optionally followed by a double. The static write and read methods share an
 * IdentityCollection, so an instance already written in the same parcel goes out only as its
 * integer key and comes back as the same object. writeToParcel and CREATOR each start a fresh
 * collection. read assigns the fields in exactly the order write sends them, Flight through
 * Promotion, and must stay in step with it.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ExpensesBreakdown$$Parcelable
    implements Parcelable, ParcelWrapper<com.valrotix.models.ExpensesBreakdown>
{

    public static final Parcelable.Creator<com.valrotix.models.ExpensesBreakdown$$Parcelable> CREATOR = new Parcelable.Creator<com.valrotix.models.ExpensesBreakdown$$Parcelable>() {


        public com.valrotix.models.ExpensesBreakdown$$Parcelable createFromParcel(Parcel parcel) {
            return new com.valrotix.models.ExpensesBreakdown$$Parcelable(com.valrotix.models.ExpensesBreakdown$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public com.valrotix.models.ExpensesBreakdown$$Parcelable[] newArray(int size) {
            return new com.valrotix.models.ExpensesBreakdown$$Parcelable[size] ;
        }

    }
    ;
    /**
     * The wrapped breakdown; getParcel returns it and writeToParcel serializes it.
     */
    private com.valrotix.models.ExpensesBreakdown expensesBreakdown$$0;

    public ExpensesBreakdown$$Parcelable(com.valrotix.models.ExpensesBreakdown expensesBreakdown$$3) {
        expensesBreakdown$$0 = expensesBreakdown$$3;
    }

    public void writeToParcel(Parcel parcel$$2, int flags) {
        write(expensesBreakdown$$0, parcel$$2, flags, new IdentityCollection());
    }

    /**
     * Called with the collection that tracks instances already sent in this parcel.
     */
    public static void write(com.valrotix.models.ExpensesBreakdown expensesBreakdown$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(expensesBreakdown$$1);
        if (identity$$0 != -1) {
            // already written: only the back-reference key goes out
            parcel$$1 .writeInt(identity$$0);
        } else {
            // put returns the new key, written ahead of the fields so read can register the
            // rebuilt object under it.
            parcel$$1 .writeInt(identityMap$$0 .put(expensesBreakdown$$1));
            // Each total follows the same pattern: -1 alone for null, or 1 then the value; e.g.
            // Flight = 120.0 writes 1 and 120.0, Flight = null writes only -1.
            if (expensesBreakdown$$1 .Flight == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeDouble(expensesBreakdown$$1 .Flight);
            }
            if (expensesBreakdown$$1 .Transportation == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeDouble(expensesBreakdown$$1 .Transportation);
            }
            if (expensesBreakdown$$1 .Meal == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeDouble(expensesBreakdown$$1 .Meal);
            }
            if (expensesBreakdown$$1 .Fuel == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeDouble(expensesBreakdown$$1 .Fuel);
            }
            if (expensesBreakdown$$1 .Misc == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeDouble(expensesBreakdown$$1 .Misc);
            }
            if (expensesBreakdown$$1 .Toll == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeDouble(expensesBreakdown$$1 .Toll);
            }
            if (expensesBreakdown$$1 .Promotion == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeDouble(expensesBreakdown$$1 .Promotion);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.valrotix.models.ExpensesBreakdown getParcel() {
        return expensesBreakdown$$0;
    }

    /**
     * Reads the identity key first; a known key returns the earlier instance, and a reserved one
     * throws because that object is still under construction.
     */
    public static com.valrotix.models.ExpensesBreakdown read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.valrotix.models.ExpensesBreakdown) identityMap$$1 .get(identity$$1));
        }
        // Reserving and storing the empty object before reading lets back-references to it resolve
        // during the read.
        int reservation$$0 = identityMap$$1 .reserve();
        com.valrotix.models.ExpensesBreakdown expensesBreakdown$$4 = new com.valrotix.models.ExpensesBreakdown();
        identityMap$$1 .put(reservation$$0, expensesBreakdown$$4);
        // The condition's readInt runs before readDouble, so a -1 marker yields null without
        // consuming a double, keeping the next field aligned; e.g. markers 1, -1 with value 80.0
        // give Flight 80.0 and Transportation null.
        expensesBreakdown$$4 .Flight = (parcel$$3 .readInt() < 0) ? null : Double.valueOf(parcel$$3 .readDouble());
        expensesBreakdown$$4 .Transportation = (parcel$$3 .readInt() < 0) ? null : Double.valueOf(parcel$$3 .readDouble());
        expensesBreakdown$$4 .Meal = (parcel$$3 .readInt() < 0) ? null : Double.valueOf(parcel$$3 .readDouble());
        expensesBreakdown$$4 .Fuel = (parcel$$3 .readInt() < 0) ? null : Double.valueOf(parcel$$3 .readDouble());
        expensesBreakdown$$4 .Misc = (parcel$$3 .readInt() < 0) ? null : Double.valueOf(parcel$$3 .readDouble());
        expensesBreakdown$$4 .Toll = (parcel$$3 .readInt() < 0) ? null : Double.valueOf(parcel$$3 .readDouble());
        expensesBreakdown$$4 .Promotion = (parcel$$3 .readInt() < 0) ? null : Double.valueOf(parcel$$3 .readDouble());
        // Registered under the stream key so later references to this key in the parcel return
        // this instance.
        identityMap$$1 .put(identity$$1, expensesBreakdown$$4);
        return expensesBreakdown$$4;
    }

}
