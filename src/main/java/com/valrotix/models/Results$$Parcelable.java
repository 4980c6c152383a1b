/*
 * Wraps a Results object so Android can send it through a Parcel. writeToParcel and CREATOR each
 * start a fresh IdentityCollection and hand off to the static write and read. Other wrappers can
 * call write and read directly with a shared collection. write emits an identity int, followed by
 * the fields only the first time an instance is seen. read mirrors that layout, rebuilding the
 * object and caching it under that identity.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Results$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.Results> {

  /**
   * The wrapped instance: write serializes it and getParcel returns it, and CREATOR sets it to the
   * result of read.
   */
  private com.valrotix.models.Results results$$0;

  public Results$$Parcelable(com.valrotix.models.Results results$$2) {
    results$$0 = results$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(results$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * The field order here is the wire format. read consumes confidence, plate and region in exactly
   * this order, so adding or reordering a field means changing both methods together.
   */
  public static void write(com.valrotix.models.Results results$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(results$$1);
    // getKey gives -1 for an instance not yet in this collection. Any other value means it was
    // already written, so only its identity int goes out as a back-reference.
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(results$$1));
      parcel$$1.writeDouble(results$$1.confidence);
      parcel$$1.writeString(results$$1.plate);
      parcel$$1.writeString(results$$1.region);
    }
  }

  @Override
  public com.valrotix.models.Results getParcel() {
    return results$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static com.valrotix.models.Results read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (com.valrotix.models.Results) identityMap$$1.get(identity$$1);
      }
    } else {
      // Reserves a key and stores the empty instance before any field is read. Afterwards it is
      // stored again under the identity read from the parcel, so later back-references to that
      // identity return this same object.
      int key$$1 = identityMap$$1.reserve();
      com.valrotix.models.Results results$$3 = new com.valrotix.models.Results();
      identityMap$$1.put(key$$1, results$$3);
      results$$3.confidence = parcel$$2.readDouble();
      results$$3.plate = parcel$$2.readString();
      results$$3.region = parcel$$2.readString();
      identityMap$$1.put(identity$$1, results$$3);
      return results$$3;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final Parcelable.Creator<Results$$Parcelable> CREATOR = new Parcelable.Creator<Results$$Parcelable>() {
    @Override
    public Results$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Results$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public Results$$Parcelable[] newArray(int size) {
      return new Results$$Parcelable[size];
    }
  };
}
