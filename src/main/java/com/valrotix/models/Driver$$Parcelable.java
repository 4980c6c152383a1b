/*
 * Converts a Driver to and from an Android Parcel for the Parceler runtime. It writes an identity
 * id and then sixteen fields in a fixed order: twelve strings plus index, chase and size as ints.
 * read must take them in the identical sequence, because consecutive strings of the wrong field
 * would be assigned silently, with no error. The static write and read share an
 * IdentityCollection, so a driver reached twice in one graph is written once.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Driver$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.Driver> {

  /**
   * Model held by this wrapper and returned by getParcel.
   */
  private com.valrotix.models.Driver driver$$0;

  public Driver$$Parcelable(com.valrotix.models.Driver driver$$2) {
    driver$$0 = driver$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(driver$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * The order used is trip_status, accountName, latitude, account_phone, index, avatar, chase,
   * driverId, size, phone, name, id, email, account, status, longitude. A repeated instance writes
   * only its id.
   */
  public static void write(com.valrotix.models.Driver driver$$1, android.os.Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(driver$$1);
    if (identity$$0 != -1) {
      parcel$$2.writeInt(identity$$0);
    } else {
      parcel$$2.writeInt(identityMap$$0.put(driver$$1));
      parcel$$2.writeString(driver$$1.trip_status);
      parcel$$2.writeString(driver$$1.accountName);
      // latitude and longitude are parcelled as the raw strings, so unparsed text comes back as it
      // was, not as a number.
      parcel$$2.writeString(driver$$1.latitude);
      parcel$$2.writeString(driver$$1.account_phone);
      parcel$$2.writeInt(driver$$1.index);
      parcel$$2.writeString(driver$$1.avatar);
      // chase is stored as 1 for true and 0 for false.
      parcel$$2.writeInt(driver$$1.chase ? 1 : 0);
      parcel$$2.writeString(driver$$1.driverId);
      parcel$$2.writeInt(driver$$1.size);
      parcel$$2.writeString(driver$$1.phone);
      parcel$$2.writeString(driver$$1.name);
      parcel$$2.writeString(driver$$1.id);
      parcel$$2.writeString(driver$$1.email);
      parcel$$2.writeString(driver$$1.account);
      parcel$$2.writeString(driver$$1.status);
      parcel$$2.writeString(driver$$1.longitude);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.valrotix.models.Driver getParcel() {
    return driver$$0;
  }

  public static final android.os.Parcelable.Creator<Driver$$Parcelable> CREATOR = new Creator<Driver$$Parcelable>() {
    @Override
    public Driver$$Parcelable[] newArray(int size) {
      return new Driver$$Parcelable[size];
    }

    @Override
    public Driver$$Parcelable createFromParcel(android.os.Parcel parcel$$1) {
      return new Driver$$Parcelable(read(parcel$$1, new IdentityCollection()));
    }
  };

  /**
   * Known ids return the cached driver, and a reserved id throws. Otherwise an empty Driver is
   * registered before its fields are read.
   */
  public static com.valrotix.models.Driver read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Driver) identityMap$$1.get(identity$$1);
    }
    int key$$0 = identityMap$$1.reserve();
    com.valrotix.models.Driver driver$$3 = new com.valrotix.models.Driver();
    identityMap$$1.put(key$$0, driver$$3);
    driver$$3.trip_status = parcel$$3.readString();
    driver$$3.accountName = parcel$$3.readString();
    driver$$3.latitude = parcel$$3.readString();
    driver$$3.account_phone = parcel$$3.readString();
    driver$$3.index = parcel$$3.readInt();
    driver$$3.avatar = parcel$$3.readString();
    // Only the value 1 restores chase as true.
    driver$$3.chase = parcel$$3.readInt() == 1;
    driver$$3.driverId = parcel$$3.readString();
    driver$$3.size = parcel$$3.readInt();
    driver$$3.phone = parcel$$3.readString();
    driver$$3.name = parcel$$3.readString();
    driver$$3.id = parcel$$3.readString();
    driver$$3.email = parcel$$3.readString();
    driver$$3.account = parcel$$3.readString();
    driver$$3.status = parcel$$3.readString();
    driver$$3.longitude = parcel$$3.readString();
    // Registers the finished driver under the id read from the parcel.
    identityMap$$1.put(identity$$1, driver$$3);
    return driver$$3;
  }
}
