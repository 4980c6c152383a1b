/*
 * Converts a DealerActivities, which holds a pending list and a complete list of DealerActivity,
 * to and from an Android Parcel. writeToParcel and the CREATOR each create one IdentityCollection.
 * write and read pass that map through every DealerActivity$$Parcelable call, so an activity
 * present in both lists, or twice in one list, is written once and read back as the same instance.
 * The order of fields in write and read must match, with pending first and then complete.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DealerActivities$$Parcelable
    implements Parcelable, ParcelWrapper<DealerActivities>
{

    /**
     * The wrapped object, held for getParcel and writeToParcel.
     */
    private DealerActivities dealerActivities$$2;
    /**
     * Rebuilds the wrapper from a parcel and starts a new identity map for each top-level read.
     */
    public static final android.os.Parcelable.Creator<DealerActivities$$Parcelable> CREATOR = new Parcelable.Creator<DealerActivities$$Parcelable>() {


        public DealerActivities$$Parcelable createFromParcel(Parcel parcel$$11)
        {
            return new DealerActivities$$Parcelable(DealerActivities$$Parcelable.read(parcel$$11, new IdentityCollection()));
        }

        public DealerActivities$$Parcelable[] newArray(int size)
        {
            return new DealerActivities$$Parcelable[size];
        }

    }
;

    public DealerActivities$$Parcelable(DealerActivities dealerActivities$$3)
    {
        dealerActivities$$2 = dealerActivities$$3;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$10, int flags)
    {
        write(dealerActivities$$2, parcel$$10, flags, new IdentityCollection());
    }

    public static void write(DealerActivities dealerActivities$$4, Parcel parcel$$11, int flags, IdentityCollection identityMap$$2)
    {
        // A key other than -1 means this object was already written earlier in the same parcel, so
        // only that key goes out.
        int key = identityMap$$2.getKey(dealerActivities$$4);
        if(key != -1)
        {
            // already written: only its identity key is stored
            parcel$$11.writeInt(key);
        } else
        {
            parcel$$11.writeInt(identityMap$$2.put(dealerActivities$$4));
            // A list is written as its size followed by each element. Null becomes -1 with no
            // elements, while an empty list writes 0, so the two stay distinct after reading.
            if(dealerActivities$$4.pending == null)
            {
                parcel$$11.writeInt(-1);
            } else
            {
                parcel$$11.writeInt(dealerActivities$$4.pending.size());
                DealerActivity dealerActivity;
                // The element write sits in the loop's update clause, which runs after the body
                // has fetched the next element, so each activity is written once, in iteration
                // order.
                for(Iterator<DealerActivity> iterator = dealerActivities$$4.pending.iterator(); iterator.hasNext(); DealerActivity$$Parcelable.write(dealerActivity, parcel$$11, flags, identityMap$$2))
                    dealerActivity = iterator.next();

            }
            if(dealerActivities$$4.complete == null)
            {
                parcel$$11.writeInt(-1);
            } else
            {
                parcel$$11.writeInt(dealerActivities$$4.complete.size());
                DealerActivity dealerActivity;
                for(Iterator<DealerActivity> iterator = dealerActivities$$4.complete.iterator(); iterator.hasNext(); DealerActivity$$Parcelable.write(dealerActivity, parcel$$11, flags, identityMap$$2))
                    dealerActivity = iterator.next();

            }
        }
    }

    public DealerActivities getParcel()
    {
        return dealerActivities$$2;
    }

    public static DealerActivities read(Parcel parcel$$14, IdentityCollection identityMap$$6)
    {
        DealerActivities dealerActivities$$5;
        int identity = parcel$$14.readInt();
        if(identityMap$$6.containsKey(identity))
        {
            // a reserved key means the instance is still being built
            if(identityMap$$6.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            dealerActivities$$5 = (DealerActivities)identityMap$$6.get(identity);
        } else
        {
            int reservedKey = identityMap$$6.reserve();
            DealerActivities dealerActivities$$6 = new DealerActivities();
            identityMap$$6.put(reservedKey, dealerActivities$$6);
            // a negative size means the list was null
            int pendingSize = parcel$$14.readInt();
            // Example: a size of 3 builds an ArrayList and reads three activity records in order,
            // while a size of 0 yields an empty list rather than null.
            ArrayList<DealerActivity> pending;
            if(pendingSize < 0)
            {
                pending = null;
            } else
            {
                pending = new ArrayList<>(pendingSize);
                for(int index = 0; index < pendingSize; index++)
                    pending.add(DealerActivity$$Parcelable.read(parcel$$14, identityMap$$6));

            }
            dealerActivities$$6.pending = pending;
            // The complete list follows the pending list in the parcel, matching the order in
            // write.
            int completeSize = parcel$$14.readInt();
            ArrayList<DealerActivity> complete;
            if(completeSize < 0)
            {
                complete = null;
            } else
            {
                complete = new ArrayList<>(completeSize);
                for(int index = 0; index < completeSize; index++)
                    complete.add(DealerActivity$$Parcelable.read(parcel$$14, identityMap$$6));

            }
            dealerActivities$$6.complete = complete;
            // Registers the finished object under the parcel's key so that a later reference to it
            // resolves without reading it again.
            identityMap$$6.put(identity, dealerActivities$$6);
            dealerActivities$$5 = dealerActivities$$6;
        }
        return dealerActivities$$5;
    }
}
