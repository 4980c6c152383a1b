/*
 * Converts a DeviceInfo to and from an Android Parcel for the Parceler runtime. It writes an
 * identity id followed by phoneNumber and deviceID as strings. writeToParcel and CREATOR each
 * start a fresh IdentityCollection, while the static write and read take one from a caller that is
 * parcelling a larger graph.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DeviceInfo$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.DeviceInfo> {

  private com.valrotix.models.DeviceInfo deviceInfo$$0;

  public DeviceInfo$$Parcelable(com.valrotix.models.DeviceInfo deviceInfo$$2) {
    deviceInfo$$0 = deviceInfo$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(deviceInfo$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * A repeated instance writes only its existing id. Otherwise a new id is written, then
   * phoneNumber, then deviceID.
   */
  public static void write(com.valrotix.models.DeviceInfo deviceInfo$$1, android.os.Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(deviceInfo$$1);
    if (identity$$0 != -1) {
      parcel$$2.writeInt(identity$$0);
    } else {
      parcel$$2.writeInt(identityMap$$0.put(deviceInfo$$1));
      parcel$$2.writeString(deviceInfo$$1.phoneNumber);
      parcel$$2.writeString(deviceInfo$$1.deviceID);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.valrotix.models.DeviceInfo getParcel() {
    return deviceInfo$$0;
  }

  public static final android.os.Parcelable.Creator<DeviceInfo$$Parcelable> CREATOR = new Creator<DeviceInfo$$Parcelable>() {
    @Override
    public DeviceInfo$$Parcelable[] newArray(int size) {
      return new DeviceInfo$$Parcelable[size];
    }

    @Override
    public DeviceInfo$$Parcelable createFromParcel(android.os.Parcel parcel$$1) {
      return new DeviceInfo$$Parcelable(read(parcel$$1, new IdentityCollection()));
    }
  };

  /**
   * Known ids return the cached object, and an id that is only reserved throws
   * ParcelerRuntimeException.
   */
  public static com.valrotix.models.DeviceInfo read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (DeviceInfo) identityMap$$1.get(identity$$1);
    }
    // The object is registered under a reserved key before its fields are read, following the same
    // protocol as the other wrappers even though it has no child objects.
    int key$$0 = identityMap$$1.reserve();
    com.valrotix.models.DeviceInfo deviceInfo$$3 = new com.valrotix.models.DeviceInfo();
    identityMap$$1.put(key$$0, deviceInfo$$3);
    // Strings must be read in write order, phoneNumber first. Swapping them would silently
    // exchange the two values.
    deviceInfo$$3.phoneNumber = parcel$$3.readString();
    deviceInfo$$3.deviceID = parcel$$3.readString();
    // Maps the id from the parcel to this instance for later references.
    identityMap$$1.put(identity$$1, deviceInfo$$3);
    return deviceInfo$$3;
  }
}
