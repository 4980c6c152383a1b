/*
 * Wraps a DealerTripList as an Android Parcelable using the Parceler runtime. writeToParcel and
 * CREATOR each start a fresh IdentityCollection and pass it to the static write and read. Those
 * two methods are public so that other wrappers can call them with their own map, which keeps one
 * identity map across a whole object graph. Each instance is written as an int id and, only the
 * first time it is seen, its three DealerTripPreviewList fields. Read must consume these in the
 * same order: inProgress, pending, complete.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DealerTripList$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.DealerTripList> {

  /**
   * Model held by this wrapper; getParcel returns it unchanged.
   */
  private com.valrotix.models.DealerTripList dealerTripList$$0;

  public DealerTripList$$Parcelable(com.valrotix.models.DealerTripList dealerTripList$$2) {
    dealerTripList$$0 = dealerTripList$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(dealerTripList$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * An instance already in the map writes only its existing id. Shared references therefore come
   * back as one object rather than as copies.
   */
  public static void write(com.valrotix.models.DealerTripList dealerTripList$$1, android.os.Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(dealerTripList$$1);
    if (identity$$0 != -1) {
      parcel$$2.writeInt(identity$$0);
    } else {
      // put assigns the next id to a new instance. That id is written before the fields so that
      // read can register the object before it decodes any children.
      parcel$$2.writeInt(identityMap$$0.put(dealerTripList$$1));
      DealerTripPreviewList$$Parcelable.write(dealerTripList$$1.inProgress, parcel$$2, flags$$0, identityMap$$0);
      DealerTripPreviewList$$Parcelable.write(dealerTripList$$1.pending, parcel$$2, flags$$0, identityMap$$0);
      DealerTripPreviewList$$Parcelable.write(dealerTripList$$1.complete, parcel$$2, flags$$0, identityMap$$0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.valrotix.models.DealerTripList getParcel() {
    return dealerTripList$$0;
  }

  public static final android.os.Parcelable.Creator<DealerTripList$$Parcelable> CREATOR = new Creator<DealerTripList$$Parcelable>() {
    @Override
    public DealerTripList$$Parcelable[] newArray(int size) {
      return new DealerTripList$$Parcelable[size];
    }

    @Override
    public DealerTripList$$Parcelable createFromParcel(android.os.Parcel parcel$$1) {
      return new DealerTripList$$Parcelable(read(parcel$$1, new IdentityCollection()));
    }
  };

  /**
   * Reads the id first. An id that is already known returns the stored instance. An id that the
   * map still marks as reserved throws ParcelerRuntimeException, because that object was never
   * finished.
   */
  public static com.valrotix.models.DealerTripList read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (DealerTripList) identityMap$$1.get(identity$$1);
    }
    // The empty object is stored under a reserved key before its children are read. A nested
    // reference back to this id then finds an entry instead of building a second copy.
    int key$$0 = identityMap$$1.reserve();
    com.valrotix.models.DealerTripList dealerTripList$$3 = new com.valrotix.models.DealerTripList();
    identityMap$$1.put(key$$0, dealerTripList$$3);
    dealerTripList$$3.inProgress = DealerTripPreviewList$$Parcelable.read(parcel$$3, identityMap$$1);
    dealerTripList$$3.pending = DealerTripPreviewList$$Parcelable.read(parcel$$3, identityMap$$1);
    dealerTripList$$3.complete = DealerTripPreviewList$$Parcelable.read(parcel$$3, identityMap$$1);
    // Registers the finished object under the id read from the parcel, so later references to that
    // id resolve to it.
    identityMap$$1.put(identity$$1, dealerTripList$$3);
    return dealerTripList$$3;
  }
}
