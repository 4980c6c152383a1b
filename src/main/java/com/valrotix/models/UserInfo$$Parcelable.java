/*
 * Flattens a UserInfo, including its nested Counters, Attachments, Vehicle, CurrentTrip, Avatar
 * and Badges, into an Android Parcel and rebuilds it. The top-level writeToParcel and CREATOR each
 * create one IdentityCollection, which the static write and read pass to every nested wrapper. As
 * a result, an object reached twice is written once and read back as one shared instance. The wire
 * layout is positional with no field names, so write and read must list the same fields in the
 * same order. Inserting, removing or reordering a field on one side shifts every later value.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserInfo$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.UserInfo> {

    /**
     * The model being wrapped; getParcel returns this reference as is.
     */
    private com.valrotix.models.UserInfo userInfo$$0;

    public UserInfo$$Parcelable(com.valrotix.models.UserInfo userInfo$$2) {
        userInfo$$0 = userInfo$$2;
    }

    /**
     * Each top-level parcel gets its own identity collection, so entries from an earlier write
     * never leak into this one.
     */
    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        write(userInfo$$0, parcel$$2, flags, new IdentityCollection());
    }

    /**
     * For an object seen earlier in this write, only its identity int goes out. Otherwise a newly
     * assigned identity is written, followed by every field in the fixed order that read expects.
     */
    public static void write(com.valrotix.models.UserInfo userInfo$$1, Parcel parcel$$3, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(userInfo$$1);
        if (identity$$0 != -1) {
            parcel$$3.writeInt(identity$$0);
        } else {
            parcel$$3.writeInt(identityMap$$0.put(userInfo$$1));
            parcel$$3.writeString(userInfo$$1.country);
            parcel$$3.writeString(userInfo$$1.availabilityDate);
            parcel$$3.writeInt(userInfo$$1.filterChaseCapacity);
            parcel$$3.writeString(userInfo$$1.insurancePolicy);
            parcel$$3.writeString(userInfo$$1.type);
            parcel$$3.writeInt(userInfo$$1.filterVehicleType);
            parcel$$3.writeString(userInfo$$1.beneficiaryName);
            parcel$$3.writeString(userInfo$$1.beneficiaryContact);
            parcel$$3.writeString(userInfo$$1.state);
            parcel$$3.writeString(userInfo$$1.id);
            // Nullable boxed numbers use a marker int: -1 for null, or 1 followed by the value, so
            // a longitude of 12.5f writes 1 then 12.5f.
            if (userInfo$$1.longitude == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeFloat(userInfo$$1.longitude);
            }
            parcel$$3.writeString(userInfo$$1.zip);
            parcel$$3.writeString(userInfo$$1.bankAccount);
            parcel$$3.writeInt(userInfo$$1.filterTransmission);
            parcel$$3.writeInt(userInfo$$1.filterDl);
            parcel$$3.writeString(userInfo$$1.licenseState);
            // Nested models share identityMap$$0, so a Counters instance already written elsewhere
            // in this parcel costs only its identity int.
            Counters$$Parcelable.write(userInfo$$1.counters, parcel$$3, flags, identityMap$$0);
            parcel$$3.writeString(userInfo$$1.beneficiaryRelationship);
            // When present, insuranceApproved needs two ints: the marker 1, then 1 for true or 0
            // for false. Null writes only -1.
            if (userInfo$$1.insuranceApproved == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeInt(userInfo$$1.insuranceApproved ? 1 : 0);
            }
            parcel$$3.writeString(userInfo$$1.firstName);
            parcel$$3.writeInt(userInfo$$1.filterChase);
            parcel$$3.writeString(userInfo$$1.bankAccountType);
            parcel$$3.writeString(userInfo$$1.phone);
            parcel$$3.writeString(userInfo$$1.name);
            parcel$$3.writeString(userInfo$$1.licenseClass);
            // yearsDrivingExperience is written as a long after the marker, matching the readLong
            // in read.
            if (userInfo$$1.yearsDrivingExperience == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeLong(userInfo$$1.yearsDrivingExperience);
            }
            parcel$$3.writeString(userInfo$$1.status);
            parcel$$3.writeString(userInfo$$1.lastName);
            parcel$$3.writeString(userInfo$$1.insuranceExpiration);
            Attachments$$Parcelable.write(userInfo$$1.attachments, parcel$$3, flags, identityMap$$0);
            parcel$$3.writeString(userInfo$$1.licenseExpiration);
            parcel$$3.writeString(userInfo$$1.city);
            parcel$$3.writeString(userInfo$$1.timezone);
            parcel$$3.writeString(userInfo$$1.medicalNumber);
            // The roles list writes -1 for null, or its size followed by each string. ["a","b"]
            // becomes 2, "a", "b", and an empty list writes just 0.
            if (userInfo$$1.roles == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(userInfo$$1.roles.size());
                for (String string$$1 : userInfo$$1.roles) {
                    parcel$$3.writeString(string$$1);
                }
            }
            // latitude uses the same -1, or 1-then-float, marker as longitude.
            if (userInfo$$1.latitude == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeFloat(userInfo$$1.latitude);
            }
            parcel$$3.writeString(userInfo$$1.medicalExpiration);
            Vehicle$$Parcelable.write(userInfo$$1.vehicle, parcel$$3, flags, identityMap$$0);
            parcel$$3.writeString(userInfo$$1.street);
            parcel$$3.writeString(userInfo$$1.insuranceApprovedDate);
            parcel$$3.writeString(userInfo$$1.licenseNumber);
            parcel$$3.writeInt(userInfo$$1.filterCert);
            parcel$$3.writeString(userInfo$$1.street2);
            parcel$$3.writeString(userInfo$$1.paypal);
            parcel$$3.writeString(userInfo$$1.email);
            parcel$$3.writeString(userInfo$$1.bankRouting);
            // CurrentTrip and Avatar follow the same shared-identity path as the other nested
            // models.
            CurrentTrip$$Parcelable.write(userInfo$$1.currentTrip, parcel$$3, flags, identityMap$$0);
            Avatar$$Parcelable.write(userInfo$$1.avatar, parcel$$3, flags, identityMap$$0);
            parcel$$3.writeString(userInfo$$1.userId);
            Badges$$Parcelable.write(userInfo$$1.badges, parcel$$3, flags, identityMap$$0);
            parcel$$3.writeString(userInfo$$1.insuranceProvider);
        }
    }

    @Override
    public com.valrotix.models.UserInfo getParcel() {
        return userInfo$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserInfo$$Parcelable> CREATOR = new Parcelable.Creator<UserInfo$$Parcelable>() {
        @Override
        public UserInfo$$Parcelable createFromParcel(Parcel parcel$$0) {
            // Reading starts its own identity collection, which must meet identities in the order
            // write produced them.
            return new UserInfo$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public UserInfo$$Parcelable[] newArray(int size) {
            return new UserInfo$$Parcelable[size];
        }
    };

    /**
     * Returns the existing instance when the identity was already read in this parcel. A
     * still-reserved identity means this object appears inside its own unfinished read, so
     * deserialization stops with ParcelerRuntimeException.
     */
    public static com.valrotix.models.UserInfo read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$1.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.valrotix.models.UserInfo) identityMap$$1.get(identity$$1);
        }
        // The blank UserInfo is registered before any field is read, so nested reads that refer
        // back to it get this instance. It is stored under its parcel identity after the last
        // field.
        int reservation$$0 = identityMap$$1.reserve();
        com.valrotix.models.UserInfo userInfo$$3 = new com.valrotix.models.UserInfo();
        identityMap$$1.put(reservation$$0, userInfo$$3);
        userInfo$$3.country = parcel$$1.readString();
        userInfo$$3.availabilityDate = parcel$$1.readString();
        userInfo$$3.filterChaseCapacity = parcel$$1.readInt();
        userInfo$$3.insurancePolicy = parcel$$1.readString();
        userInfo$$3.type = parcel$$1.readString();
        userInfo$$3.filterVehicleType = parcel$$1.readInt();
        userInfo$$3.beneficiaryName = parcel$$1.readString();
        userInfo$$3.beneficiaryContact = parcel$$1.readString();
        userInfo$$3.state = parcel$$1.readString();
        userInfo$$3.id = parcel$$1.readString();
        // A negative marker means null, and the float is then not read. Since write only emits -1
        // or 1, any other negative value is treated the same way.
        int int$$2 = parcel$$1.readInt();
        userInfo$$3.longitude = int$$2 < 0 ? null : parcel$$1.readFloat();
        userInfo$$3.zip = parcel$$1.readString();
        userInfo$$3.bankAccount = parcel$$1.readString();
        userInfo$$3.filterTransmission = parcel$$1.readInt();
        userInfo$$3.filterDl = parcel$$1.readInt();
        userInfo$$3.licenseState = parcel$$1.readString();
        userInfo$$3.counters = Counters$$Parcelable.read(parcel$$1, identityMap$$1);
        userInfo$$3.beneficiaryRelationship = parcel$$1.readString();
        int int$$3 = parcel$$1.readInt();
        // Only a stored 1 reads as true; 0 or any other value reads as false.
        userInfo$$3.insuranceApproved = int$$3 < 0 ? null : parcel$$1.readInt() == 1;
        userInfo$$3.firstName = parcel$$1.readString();
        userInfo$$3.filterChase = parcel$$1.readInt();
        userInfo$$3.bankAccountType = parcel$$1.readString();
        userInfo$$3.phone = parcel$$1.readString();
        userInfo$$3.name = parcel$$1.readString();
        userInfo$$3.licenseClass = parcel$$1.readString();
        int int$$4 = parcel$$1.readInt();
        userInfo$$3.yearsDrivingExperience = int$$4 < 0 ? null : parcel$$1.readLong();
        userInfo$$3.status = parcel$$1.readString();
        userInfo$$3.lastName = parcel$$1.readString();
        userInfo$$3.insuranceExpiration = parcel$$1.readString();
        userInfo$$3.attachments = Attachments$$Parcelable.read(parcel$$1, identityMap$$1);
        userInfo$$3.licenseExpiration = parcel$$1.readString();
        userInfo$$3.city = parcel$$1.readString();
        userInfo$$3.timezone = parcel$$1.readString();
        userInfo$$3.medicalNumber = parcel$$1.readString();
        // A negative count restores a null list, while 0 restores an empty list, keeping null and
        // empty distinct across the round trip.
        int int$$5 = parcel$$1.readInt();
        java.util.ArrayList<java.lang.String> arrayList$$0;
        if (int$$5 < 0) {
            arrayList$$0 = null;
        } else {
            // The list is presized to the count and filled with exactly that many strings, which
            // must match the count that was written.
            arrayList$$0 = new java.util.ArrayList<java.lang.String>(int$$5);
            for (int i$$0 = 0; i$$0 < int$$5; i$$0++) {
                String string$$3 = parcel$$1.readString();
                arrayList$$0.add(string$$3);
            }
        }
        userInfo$$3.roles = arrayList$$0;
        int int$$6 = parcel$$1.readInt();
        userInfo$$3.latitude = int$$6 < 0 ? null : parcel$$1.readFloat();
        userInfo$$3.medicalExpiration = parcel$$1.readString();
        userInfo$$3.vehicle = Vehicle$$Parcelable.read(parcel$$1, identityMap$$1);
        userInfo$$3.street = parcel$$1.readString();
        userInfo$$3.insuranceApprovedDate = parcel$$1.readString();
        userInfo$$3.licenseNumber = parcel$$1.readString();
        userInfo$$3.filterCert = parcel$$1.readInt();
        userInfo$$3.street2 = parcel$$1.readString();
        userInfo$$3.paypal = parcel$$1.readString();
        userInfo$$3.email = parcel$$1.readString();
        userInfo$$3.bankRouting = parcel$$1.readString();
        userInfo$$3.currentTrip = CurrentTrip$$Parcelable.read(parcel$$1, identityMap$$1);
        userInfo$$3.avatar = Avatar$$Parcelable.read(parcel$$1, identityMap$$1);
        userInfo$$3.userId = parcel$$1.readString();
        userInfo$$3.badges = Badges$$Parcelable.read(parcel$$1, identityMap$$1);
        userInfo$$3.insuranceProvider = parcel$$1.readString();
        // The finished instance is stored under the identity read at the start, so later
        // references to that identity in the same parcel return it.
        identityMap$$1.put(identity$$1, userInfo$$3);
        return userInfo$$3;
    }
}
