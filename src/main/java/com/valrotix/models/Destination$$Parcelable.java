/*
 * Converts a Destination to and from an Android Parcel for the Parceler runtime. Primitive fields
 * are written as ints, and booleans as 1 or 0. location and each ActionSheet are delegated to
 * their own wrappers with the same IdentityCollection, so identity is kept across the graph. write
 * and read must list the fields in the same order, because nothing in the Parcel marks where one
 * field ends.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Destination$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.Destination> {

  /**
   * Model held by this wrapper and returned by getParcel.
   */
  private com.valrotix.models.Destination destination$$0;

  public Destination$$Parcelable(com.valrotix.models.Destination destination$$2) {
    destination$$0 = destination$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(destination$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Layout for a new instance: id, isLast, showOnMyWay, index, completedCount,
   * isLocationSheetInProgress, actionSheetsCount, inProgressCount, isFirst, location, the id
   * string, actionSheets, status, order. A repeated instance writes only its identity id.
   */
  public static void write(com.valrotix.models.Destination destination$$1, android.os.Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(destination$$1);
    if (identity$$0 != -1) {
      parcel$$2.writeInt(identity$$0);
    } else {
      parcel$$2.writeInt(identityMap$$0.put(destination$$1));
      // Booleans are stored as one int each, 1 for true and 0 for false.
      parcel$$2.writeInt(destination$$1.isLast ? 1 : 0);
      parcel$$2.writeInt(destination$$1.showOnMyWay ? 1 : 0);
      parcel$$2.writeInt(destination$$1.index);
      parcel$$2.writeInt(destination$$1.completedCount);
      parcel$$2.writeInt(destination$$1.isLocationSheetInProgress ? 1 : 0);
      parcel$$2.writeInt(destination$$1.actionSheetsCount);
      parcel$$2.writeInt(destination$$1.inProgressCount);
      parcel$$2.writeInt(destination$$1.isFirst ? 1 : 0);
      // Location goes through its wrapper with the shared map, so a Location referenced from
      // several places is written once.
      Location$$Parcelable.write(destination$$1.location, parcel$$2, flags$$0, identityMap$$0);
      parcel$$2.writeString(destination$$1.id);
      if (destination$$1.actionSheets == null) {
        // A count of -1 stands for a null actionSheets, so it is told apart from an empty list.
        parcel$$2.writeInt(-1);
      } else {
        parcel$$2.writeInt(destination$$1.actionSheets.size());
        java.util.Iterator<com.valrotix.models.ActionSheet> iter$$3 = destination$$1.actionSheets.iterator();
        while (iter$$3.hasNext()) {
          ActionSheet$$Parcelable.write(iter$$3.next(), parcel$$2, flags$$0, identityMap$$0);
        }
      }
      parcel$$2.writeString(destination$$1.status);
      parcel$$2.writeInt(destination$$1.order);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.valrotix.models.Destination getParcel() {
    return destination$$0;
  }

  public static final android.os.Parcelable.Creator<Destination$$Parcelable> CREATOR = new Creator<Destination$$Parcelable>() {
    @Override
    public Destination$$Parcelable[] newArray(int size) {
      return new Destination$$Parcelable[size];
    }

    @Override
    public Destination$$Parcelable createFromParcel(android.os.Parcel parcel$$1) {
      return new Destination$$Parcelable(read(parcel$$1, new IdentityCollection()));
    }
  };

  /**
   * Reads fields in the same order as write. A known id returns the cached instance, and a
   * reserved id throws.
   */
  public static com.valrotix.models.Destination read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Destination) identityMap$$1.get(identity$$1);
    }
    // Registering the empty object before reading location and the action sheets lets nested
    // references back to this destination resolve.
    int key$$0 = identityMap$$1.reserve();
    com.valrotix.models.Destination destination$$3 = new com.valrotix.models.Destination();
    identityMap$$1.put(key$$0, destination$$3);
    // Only 1 decodes to true, so any other int becomes false.
    destination$$3.isLast = parcel$$3.readInt() == 1;
    destination$$3.showOnMyWay = parcel$$3.readInt() == 1;
    destination$$3.index = parcel$$3.readInt();
    destination$$3.completedCount = parcel$$3.readInt();
    destination$$3.isLocationSheetInProgress = parcel$$3.readInt() == 1;
    destination$$3.actionSheetsCount = parcel$$3.readInt();
    destination$$3.inProgressCount = parcel$$3.readInt();
    destination$$3.isFirst = parcel$$3.readInt() == 1;
    destination$$3.location = Location$$Parcelable.read(parcel$$3, identityMap$$1);
    destination$$3.id = parcel$$3.readString();
    java.util.ArrayList<com.valrotix.models.ActionSheet> arrayList$$1;
    int int$$0 = parcel$$3.readInt();
    // A negative count restores actionSheets as null rather than as an empty list.
    if (int$$0 < 0) {
      arrayList$$1 = null;
    } else {
      arrayList$$1 = new java.util.ArrayList<com.valrotix.models.ActionSheet>(int$$0);
      for (int i$$1 = 0; i$$1 < int$$0; i$$1++) {
        com.valrotix.models.ActionSheet actionSheet$$1;
        actionSheet$$1 = ActionSheet$$Parcelable.read(parcel$$3, identityMap$$1);
        arrayList$$1.add(actionSheet$$1);
      }
    }
    destination$$3.actionSheets = arrayList$$1;
    destination$$3.status = parcel$$3.readString();
    destination$$3.order = parcel$$3.readInt();
    // Stores the completed destination under the id taken from the parcel.
    identityMap$$1.put(identity$$1, destination$$3);
    return destination$$3;
  }
}
