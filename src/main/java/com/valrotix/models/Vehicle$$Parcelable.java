/*
 * Writes a Vehicle into an Android Parcel and rebuilds it, following the same identity-tracking
 * scheme as the other model wrappers. A shared IdentityCollection turns repeat references into a
 * single identity int. All fields are strings apart from chase. write and read handle them in the
 * same fixed order, so the two lists must change together.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Vehicle$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.Vehicle> {

    private com.valrotix.models.Vehicle vehicle$$0;

    public Vehicle$$Parcelable(com.valrotix.models.Vehicle vehicle$$2) {
        vehicle$$0 = vehicle$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        // A fresh identity collection per top-level write keeps each parcel self-contained.
        write(vehicle$$0, parcel$$2, flags, new IdentityCollection());
    }

    /**
     * Emits the existing identity int for a vehicle already written with this collection.
     * Otherwise it writes a new identity followed by the sixteen fields.
     */
    public static void write(com.valrotix.models.Vehicle vehicle$$1, Parcel parcel$$3, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(vehicle$$1);
        if (identity$$0 != -1) {
            parcel$$3.writeInt(identity$$0);
        } else {
            parcel$$3.writeInt(identityMap$$0.put(vehicle$$1));
            parcel$$3.writeString(vehicle$$1.formattedSubtitle);
            parcel$$3.writeString(vehicle$$1.color);
            parcel$$3.writeString(vehicle$$1.year);
            parcel$$3.writeString(vehicle$$1.fuel);
            // The primitive chase flag is stored as 1 for true and 0 for false, with no null
            // marker because it cannot be null.
            parcel$$3.writeInt(vehicle$$1.chase ? 1 : 0);
            parcel$$3.writeString(vehicle$$1.formattedTitle);
            parcel$$3.writeString(vehicle$$1.doors);
            parcel$$3.writeString(vehicle$$1.trim);
            parcel$$3.writeString(vehicle$$1.vehicleClassification);
            parcel$$3.writeString(vehicle$$1.sheetId);
            parcel$$3.writeString(vehicle$$1.vin);
            parcel$$3.writeString(vehicle$$1.model);
            parcel$$3.writeString(vehicle$$1.id);
            parcel$$3.writeString(vehicle$$1.vehicleId);
            parcel$$3.writeString(vehicle$$1.make);
            parcel$$3.writeString(vehicle$$1.status);
        }
    }

    @Override
    public com.valrotix.models.Vehicle getParcel() {
        return vehicle$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each createFromParcel call reads with its own identity collection; newArray just allocates
     * an empty array for the platform.
     */
    public static final Parcelable.Creator<Vehicle$$Parcelable> CREATOR = new Parcelable.Creator<Vehicle$$Parcelable>() {
        @Override
        public Vehicle$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new Vehicle$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public Vehicle$$Parcelable[] newArray(int size) {
            return new Vehicle$$Parcelable[size];
        }
    };

    /**
     * A known, completed identity returns the shared instance. A reserved one means the vehicle is
     * being read inside itself, so it throws ParcelerRuntimeException.
     */
    public static com.valrotix.models.Vehicle read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$1.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.valrotix.models.Vehicle) identityMap$$1.get(identity$$1);
        }
        // Registering the empty vehicle before reading fields lets a nested back-reference resolve
        // to it. It is stored under its parcel identity after the last field.
        int reservation$$0 = identityMap$$1.reserve();
        com.valrotix.models.Vehicle vehicle$$3 = new com.valrotix.models.Vehicle();
        identityMap$$1.put(reservation$$0, vehicle$$3);
        vehicle$$3.formattedSubtitle = parcel$$1.readString();
        vehicle$$3.color = parcel$$1.readString();
        vehicle$$3.year = parcel$$1.readString();
        vehicle$$3.fuel = parcel$$1.readString();
        // Only 1 reads back as true, so any other stored int becomes false.
        vehicle$$3.chase = parcel$$1.readInt() == 1;
        vehicle$$3.formattedTitle = parcel$$1.readString();
        vehicle$$3.doors = parcel$$1.readString();
        vehicle$$3.trim = parcel$$1.readString();
        vehicle$$3.vehicleClassification = parcel$$1.readString();
        vehicle$$3.sheetId = parcel$$1.readString();
        vehicle$$3.vin = parcel$$1.readString();
        vehicle$$3.model = parcel$$1.readString();
        vehicle$$3.id = parcel$$1.readString();
        vehicle$$3.vehicleId = parcel$$1.readString();
        vehicle$$3.make = parcel$$1.readString();
        vehicle$$3.status = parcel$$1.readString();
        identityMap$$1.put(identity$$1, vehicle$$3);
        return vehicle$$3;
    }
}
