/*
 * Converts one DealerActivity to and from an Android Parcel, both on its own and for each list
 * element in DealerActivities$$Parcelable. The static write and read copy every field in one fixed
 * order that differs from the class's declaration order. Strings are written directly, and boxed
 * Double coordinates go behind a presence marker. Both methods share an IdentityCollection with
 * the caller, so an activity appearing more than once in a parcel is stored once and read back as
 * a single instance.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DealerActivity$$Parcelable
    implements Parcelable, ParcelWrapper<DealerActivity>
{

    /**
     * The wrapped activity, which getParcel returns and writeToParcel serializes.
     */
    private DealerActivity dealerActivity$$2;
    /**
     * Android calls createFromParcel to rebuild a single activity with a fresh identity map;
     * newArray only allocates the array.
     */
    public static final android.os.Parcelable.Creator<DealerActivity$$Parcelable> CREATOR = new Parcelable.Creator<DealerActivity$$Parcelable>() {


        public DealerActivity$$Parcelable createFromParcel(Parcel parcel$$19)
        {
            return new DealerActivity$$Parcelable(DealerActivity$$Parcelable.read(parcel$$19, new IdentityCollection()));
        }

        public DealerActivity$$Parcelable[] newArray(int size)
        {
            return new DealerActivity$$Parcelable[size];
        }

    }
;

    public DealerActivity$$Parcelable(DealerActivity dealerActivity$$3)
    {
        dealerActivity$$2 = dealerActivity$$3;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    /**
     * Starts a new identity map, so keys are shared only within this one top-level write.
     */
    public void writeToParcel(Parcel parcel$$18, int flags)
    {
        write(dealerActivity$$2, parcel$$18, flags, new IdentityCollection());
    }

    /**
     * When called from DealerActivities$$Parcelable it receives that caller's identity map, so
     * keys stay consistent across the whole parcel.
     */
    public static void write(DealerActivity dealerActivity$$4, Parcel parcel$$19, int flags, IdentityCollection identityMap$$2)
    {
        // -1 marks an activity not yet written in this parcel; any other value is the key it got
        // earlier.
        int key = identityMap$$2.getKey(dealerActivity$$4);
        if(key != -1)
        {
            // already written: only its identity key is stored
            parcel$$19.writeInt(key);
        } else
        {
            // put assigns and returns the key for this activity, and read uses that key to
            // register the rebuilt object.
            parcel$$19.writeInt(identityMap$$2.put(dealerActivity$$4));
            // Strings go straight into the parcel, and writeString also stores null, so these
            // fields need no marker. The sequence from here down is the format that read follows
            // line for line.
            parcel$$19.writeString(dealerActivity$$4.startLoc);
            parcel$$19.writeString(dealerActivity$$4.notes);
            parcel$$19.writeString(dealerActivity$$4.year);
            parcel$$19.writeString(dealerActivity$$4.endState);
            parcel$$19.writeString(dealerActivity$$4.description);
            parcel$$19.writeString(dealerActivity$$4.pickNotes);
            parcel$$19.writeString(dealerActivity$$4.title);
            parcel$$19.writeString(dealerActivity$$4.endCity);
            parcel$$19.writeString(dealerActivity$$4.reference);
            parcel$$19.writeString(dealerActivity$$4.activityId);
            // Coordinates are boxed Doubles: null writes only -1, while 40.5 writes 1 and then
            // 40.5, so read takes a double only when the marker is not negative.
            if(dealerActivity$$4.startLatitude == null)
            {
                parcel$$19.writeInt(-1);
            } else
            {
                parcel$$19.writeInt(1);
                parcel$$19.writeDouble(dealerActivity$$4.startLatitude.doubleValue());
            }
            parcel$$19.writeString(dealerActivity$$4.activityDate);
            parcel$$19.writeString(dealerActivity$$4.endId);
            parcel$$19.writeString(dealerActivity$$4.startLabel);
            parcel$$19.writeString(dealerActivity$$4.vin);
            parcel$$19.writeString(dealerActivity$$4.model);
            parcel$$19.writeString(dealerActivity$$4.details);
            parcel$$19.writeString(dealerActivity$$4.vehicleId);
            parcel$$19.writeString(dealerActivity$$4.endLabel);
            parcel$$19.writeString(dealerActivity$$4.make);
            parcel$$19.writeString(dealerActivity$$4.startState);
            parcel$$19.writeString(dealerActivity$$4.endPostalCode);
            parcel$$19.writeString(dealerActivity$$4.startCity);
            parcel$$19.writeString(dealerActivity$$4.dropNotes);
            parcel$$19.writeString(dealerActivity$$4.startAddress);
            parcel$$19.writeString(dealerActivity$$4.activityName);
            // This uses the same marker scheme. endLatitude comes after activityName here, and
            // read must keep it in that position.
            if(dealerActivity$$4.endLatitude == null)
            {
                parcel$$19.writeInt(-1);
            } else
            {
                parcel$$19.writeInt(1);
                parcel$$19.writeDouble(dealerActivity$$4.endLatitude.doubleValue());
            }
            parcel$$19.writeString(dealerActivity$$4.requestor);
            parcel$$19.writeString(dealerActivity$$4.completedDate);
            parcel$$19.writeString(dealerActivity$$4.endLoc);
            parcel$$19.writeString(dealerActivity$$4.startId);
            parcel$$19.writeString(dealerActivity$$4.startPostalCode);
            if(dealerActivity$$4.endLongitude == null)
            {
                parcel$$19.writeInt(-1);
            } else
            {
                parcel$$19.writeInt(1);
                parcel$$19.writeDouble(dealerActivity$$4.endLongitude.doubleValue());
            }
            parcel$$19.writeString(dealerActivity$$4.assigned);
            parcel$$19.writeString(dealerActivity$$4.activityType);
            if(dealerActivity$$4.startLongitude == null)
            {
                parcel$$19.writeInt(-1);
            } else
            {
                parcel$$19.writeInt(1);
                parcel$$19.writeDouble(dealerActivity$$4.startLongitude.doubleValue());
            }
            parcel$$19.writeString(dealerActivity$$4.endAddress);
            // status is written last and carries whatever value it holds, including the Pending or
            // Complete label set by DealerActivities.setComputedValues.
            parcel$$19.writeString(dealerActivity$$4.status);
        }
    }

    public DealerActivity getParcel()
    {
        return dealerActivity$$2;
    }

    /**
     * Reads one activity record: a known key returns the instance already built, and otherwise a
     * new object is filled field by field in the order write used.
     */
    public static DealerActivity read(Parcel parcel$$22, IdentityCollection identityMap$$6)
    {
        DealerActivity dealerActivity$$5;
        int identity = parcel$$22.readInt();
        if(identityMap$$6.containsKey(identity))
        {
            // a reserved key means the instance is still being built
            if(identityMap$$6.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            dealerActivity$$5 = (DealerActivity)identityMap$$6.get(identity);
        } else
        {
            // Reserving a key and registering the empty object before reading its fields lets a
            // nested reference back to it be caught by the reserved check.
            int reservedKey = identityMap$$6.reserve();
            DealerActivity dealerActivity$$6 = new DealerActivity();
            identityMap$$6.put(reservedKey, dealerActivity$$6);
            dealerActivity$$6.startLoc = parcel$$22.readString();
            dealerActivity$$6.notes = parcel$$22.readString();
            dealerActivity$$6.year = parcel$$22.readString();
            dealerActivity$$6.endState = parcel$$22.readString();
            dealerActivity$$6.description = parcel$$22.readString();
            dealerActivity$$6.pickNotes = parcel$$22.readString();
            dealerActivity$$6.title = parcel$$22.readString();
            dealerActivity$$6.endCity = parcel$$22.readString();
            dealerActivity$$6.reference = parcel$$22.readString();
            dealerActivity$$6.activityId = parcel$$22.readString();
            // a negative marker means the value was null
            Double startLatitude;
            // Example: a marker of 1 followed by 40.5 gives Double 40.5, while a marker of -1
            // gives null and takes no double, which keeps the next string aligned.
            if(parcel$$22.readInt() < 0)
                startLatitude = null;
            else
                startLatitude = Double.valueOf(parcel$$22.readDouble());
            dealerActivity$$6.startLatitude = startLatitude;
            dealerActivity$$6.activityDate = parcel$$22.readString();
            dealerActivity$$6.endId = parcel$$22.readString();
            dealerActivity$$6.startLabel = parcel$$22.readString();
            dealerActivity$$6.vin = parcel$$22.readString();
            dealerActivity$$6.model = parcel$$22.readString();
            dealerActivity$$6.details = parcel$$22.readString();
            dealerActivity$$6.vehicleId = parcel$$22.readString();
            dealerActivity$$6.endLabel = parcel$$22.readString();
            dealerActivity$$6.make = parcel$$22.readString();
            dealerActivity$$6.startState = parcel$$22.readString();
            dealerActivity$$6.endPostalCode = parcel$$22.readString();
            dealerActivity$$6.startCity = parcel$$22.readString();
            dealerActivity$$6.dropNotes = parcel$$22.readString();
            dealerActivity$$6.startAddress = parcel$$22.readString();
            dealerActivity$$6.activityName = parcel$$22.readString();
            Double endLatitude;
            if(parcel$$22.readInt() < 0)
                endLatitude = null;
            else
                endLatitude = Double.valueOf(parcel$$22.readDouble());
            dealerActivity$$6.endLatitude = endLatitude;
            dealerActivity$$6.requestor = parcel$$22.readString();
            dealerActivity$$6.completedDate = parcel$$22.readString();
            dealerActivity$$6.endLoc = parcel$$22.readString();
            dealerActivity$$6.startId = parcel$$22.readString();
            dealerActivity$$6.startPostalCode = parcel$$22.readString();
            Double endLongitude;
            if(parcel$$22.readInt() < 0)
                endLongitude = null;
            else
                endLongitude = Double.valueOf(parcel$$22.readDouble());
            dealerActivity$$6.endLongitude = endLongitude;
            dealerActivity$$6.assigned = parcel$$22.readString();
            dealerActivity$$6.activityType = parcel$$22.readString();
            Double startLongitude;
            if(parcel$$22.readInt() < 0)
                startLongitude = null;
            else
                startLongitude = Double.valueOf(parcel$$22.readDouble());
            dealerActivity$$6.startLongitude = startLongitude;
            dealerActivity$$6.endAddress = parcel$$22.readString();
            // status is the final field, matching the end of write, so any new field has to be
            // added at the same position in both methods.
            dealerActivity$$6.status = parcel$$22.readString();
            // Stores the finished object under the parcel key so that later references return it.
            identityMap$$6.put(identity, dealerActivity$$6);
            dealerActivity$$5 = dealerActivity$$6;
        }
        return dealerActivity$$5;
    }
}
