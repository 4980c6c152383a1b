/*
 * Converts a CurrentTrip to and from an Android Parcel so it can be passed as a Parcelable.
 * writeToParcel and the CREATOR each start a fresh IdentityCollection and hand it to the static
 * write and read. Those methods also pass the same map into the Location and Vehicle wrappers, so
 * an object met twice within one parcel is stored once and afterwards referred to by its integer
 * key. write and read must visit the fields in exactly the same order, because the parcel carries
 * no field names.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CurrentTrip$$Parcelable
    implements Parcelable, ParcelWrapper<CurrentTrip>
{

    /**
     * The wrapped trip, set once by the constructor and returned as is by getParcel.
     */
    private CurrentTrip currentTrip$$2;
    /**
     * Android uses this to rebuild the wrapper, and each call reads one whole trip graph with its
     * own identity map.
     */
    public static final android.os.Parcelable.Creator<CurrentTrip$$Parcelable> CREATOR = new Parcelable.Creator<CurrentTrip$$Parcelable>() {


        public CurrentTrip$$Parcelable createFromParcel(Parcel parcel$$5)
        {
            return new CurrentTrip$$Parcelable(CurrentTrip$$Parcelable.read(parcel$$5, new IdentityCollection()));
        }

        public CurrentTrip$$Parcelable[] newArray(int size)
        {
            return new CurrentTrip$$Parcelable[size];
        }

    }
;

    public CurrentTrip$$Parcelable(CurrentTrip currentTrip$$3)
    {
        currentTrip$$2 = currentTrip$$3;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$4, int flags)
    {
        write(currentTrip$$2, parcel$$4, flags, new IdentityCollection());
    }

    /**
     * Every record begins with one int: a trip seen before gets only its earlier key, while a new
     * trip gets the key returned by put, followed by all of its fields.
     */
    public static void write(CurrentTrip currentTrip$$4, Parcel parcel$$5, int flags, IdentityCollection identityMap$$2)
    {
        int key = identityMap$$2.getKey(currentTrip$$4);
        if(key != -1)
        {
            // already written: only its identity key is stored
            parcel$$5.writeInt(key);
        } else
        {
            parcel$$5.writeInt(identityMap$$2.put(currentTrip$$4));
            parcel$$5.writeString(currentTrip$$4.summary);
            parcel$$5.writeString(currentTrip$$4.name);
            parcel$$5.writeString(currentTrip$$4.tripId);
            Location$$Parcelable.write(currentTrip$$4.location, parcel$$5, flags, identityMap$$2);
            // A boxed Long is stored as a presence marker and then the value: null writes only -1,
            // while 42 writes 1 and then 42L, so read can tell a missing count from zero.
            if(currentTrip$$4.todos == null)
            {
                parcel$$5.writeInt(-1);
            } else
            {
                parcel$$5.writeInt(1);
                parcel$$5.writeLong(currentTrip$$4.todos.longValue());
            }
            parcel$$5.writeString(currentTrip$$4.id);
            parcel$$5.writeString(currentTrip$$4.type);
            if(currentTrip$$4.drivers == null)
            {
                parcel$$5.writeInt(-1);
            } else
            {
                parcel$$5.writeInt(1);
                parcel$$5.writeLong(currentTrip$$4.drivers.longValue());
            }
            Vehicle$$Parcelable.write(currentTrip$$4.vehicle, parcel$$5, flags, identityMap$$2);
            parcel$$5.writeString(currentTrip$$4.status);
        }
    }

    public CurrentTrip getParcel()
    {
        return currentTrip$$2;
    }

    /**
     * Reads the key that write put first; a known key returns the object already built for it
     * instead of reading fields, so two references to one trip come back as one instance.
     */
    public static CurrentTrip read(Parcel parcel$$8, IdentityCollection identityMap$$6)
    {
        CurrentTrip currentTrip$$5;
        int identity = parcel$$8.readInt();
        if(identityMap$$6.containsKey(identity))
        {
            // a reserved key means the instance is still being built
            if(identityMap$$6.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            currentTrip$$5 = (CurrentTrip)identityMap$$6.get(identity);
        } else
        {
            // The new object is registered under a reserved key before its fields are read, so a
            // nested read that points back to it is caught by the reserved check above.
            int reservedKey = identityMap$$6.reserve();
            CurrentTrip currentTrip$$6 = new CurrentTrip();
            identityMap$$6.put(reservedKey, currentTrip$$6);
            currentTrip$$6.summary = parcel$$8.readString();
            currentTrip$$6.name = parcel$$8.readString();
            currentTrip$$6.tripId = parcel$$8.readString();
            currentTrip$$6.location = Location$$Parcelable.read(parcel$$8, identityMap$$6);
            // a negative marker means the value was null
            Long todos;
            if(parcel$$8.readInt() < 0)
                todos = null;
            else
                todos = Long.valueOf(parcel$$8.readLong());
            currentTrip$$6.todos = todos;
            currentTrip$$6.id = parcel$$8.readString();
            currentTrip$$6.type = parcel$$8.readString();
            Long drivers;
            if(parcel$$8.readInt() < 0)
                drivers = null;
            else
                drivers = Long.valueOf(parcel$$8.readLong());
            currentTrip$$6.drivers = drivers;
            currentTrip$$6.vehicle = Vehicle$$Parcelable.read(parcel$$8, identityMap$$6);
            currentTrip$$6.status = parcel$$8.readString();
            // Once the trip is fully read, it is stored under the key from the parcel, so later
            // records carrying that key resolve to it.
            identityMap$$6.put(identity, currentTrip$$6);
            currentTrip$$5 = currentTrip$$6;
        }
        return currentTrip$$5;
    }
}
