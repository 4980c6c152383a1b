/*
 * Converts a DealerTripPreviewList to and from an Android Parcel for the Parceler runtime, keeping
 * object identity through a shared IdentityCollection. The write layout is, in order: an id, the
 * headers strings, the flattened list through Java serialization, the nested sections of
 * DealerTrip, and then status. Read must consume the fields in exactly that sequence, because the
 * Parcel holds no field names. Any change to field order or encoding must be made the same way in
 * both methods. Each DealerTrip is handed to its own wrapper with the same identity map, so the
 * trips share id numbering with this object.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DealerTripPreviewList$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.DealerTripPreviewList> {

  private com.valrotix.models.DealerTripPreviewList dealerTripPreviewList$$0;

  public DealerTripPreviewList$$Parcelable(com.valrotix.models.DealerTripPreviewList dealerTripPreviewList$$2) {
    dealerTripPreviewList$$0 = dealerTripPreviewList$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(dealerTripPreviewList$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * For a new instance, layout is id, headers, list, sections, status. For a repeated instance,
   * only the id is written.
   */
  public static void write(com.valrotix.models.DealerTripPreviewList dealerTripPreviewList$$1, android.os.Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(dealerTripPreviewList$$1);
    if (identity$$0 != -1) {
      parcel$$2.writeInt(identity$$0);
    } else {
      parcel$$2.writeInt(identityMap$$0.put(dealerTripPreviewList$$1));
      if (dealerTripPreviewList$$1.headers == null) {
        // A count of -1 marks a null list, so read can tell it apart from an empty list, which has
        // count 0.
        parcel$$2.writeInt(-1);
      } else {
        parcel$$2.writeInt(dealerTripPreviewList$$1.headers.size());
        java.util.Iterator<java.lang.String> iter$$2 = dealerTripPreviewList$$1.headers.iterator();
        while (iter$$2.hasNext()) {
          parcel$$2.writeString(iter$$2.next());
        }
      }
      // list is written as one serialized value rather than through the identity map, so its
      // objects are handled apart from the trips in sections.
      parcel$$2.writeSerializable(dealerTripPreviewList$$1.list);
      if (dealerTripPreviewList$$1.sections == null) {
        parcel$$2.writeInt(-1);
      } else {
        parcel$$2.writeInt(dealerTripPreviewList$$1.sections.size());
        java.util.Iterator<java.util.List<com.valrotix.models.DealerTrip>> iter$$3 = dealerTripPreviewList$$1.sections.iterator();
        while (iter$$3.hasNext()) {
          java.util.List<com.valrotix.models.DealerTrip> collection$$5 = iter$$3.next();
          if (collection$$5 == null) {
            // A null inner section is written as -1, so read puts a null entry back at the same
            // position in sections.
            parcel$$2.writeInt(-1);
          } else {
            parcel$$2.writeInt(collection$$5.size());
            java.util.Iterator<com.valrotix.models.DealerTrip> iter$$4 = collection$$5.iterator();
            while (iter$$4.hasNext()) {
              // Trips are written through DealerTrip$$Parcelable with the shared map. A trip that
              // appears twice, in any section, is written in full only once.
              DealerTrip$$Parcelable.write(iter$$4.next(), parcel$$2, flags$$0, identityMap$$0);
            }
          }
        }
      }
      parcel$$2.writeString(dealerTripPreviewList$$1.status);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.valrotix.models.DealerTripPreviewList getParcel() {
    return dealerTripPreviewList$$0;
  }

  public static final android.os.Parcelable.Creator<DealerTripPreviewList$$Parcelable> CREATOR = new Creator<DealerTripPreviewList$$Parcelable>() {
    @Override
    public DealerTripPreviewList$$Parcelable[] newArray(int size) {
      return new DealerTripPreviewList$$Parcelable[size];
    }

    @Override
    public DealerTripPreviewList$$Parcelable createFromParcel(android.os.Parcel parcel$$1) {
      return new DealerTripPreviewList$$Parcelable(read(parcel$$1, new IdentityCollection()));
    }
  };

  /**
   * Mirrors write. Known ids return the cached instance, reserved ids throw, and otherwise an
   * empty object is registered before its fields are read.
   */
  public static com.valrotix.models.DealerTripPreviewList read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (DealerTripPreviewList) identityMap$$1.get(identity$$1);
    }
    int key$$0 = identityMap$$1.reserve();
    com.valrotix.models.DealerTripPreviewList dealerTripPreviewList$$3 = new com.valrotix.models.DealerTripPreviewList();
    identityMap$$1.put(key$$0, dealerTripPreviewList$$3);
    java.util.ArrayList<java.lang.String> arrayList$$1;
    int int$$0 = parcel$$3.readInt();
    // Any negative count restores null, matching the -1 that write uses for a null list.
    if (int$$0 < 0) {
      arrayList$$1 = null;
    } else {
      arrayList$$1 = new java.util.ArrayList<java.lang.String>(int$$0);
      for (int i$$1 = 0; i$$1 < int$$0; i$$1++) {
        java.lang.String string$$0;
        string$$0 = parcel$$3.readString();
        arrayList$$1.add(string$$0);
      }
    }
    dealerTripPreviewList$$3.headers = arrayList$$1;
    // readSerializable returns new objects, so the entries of list are not the same instances as
    // the trips read into sections below.
    dealerTripPreviewList$$3.list = (java.util.ArrayList<java.lang.Object>) parcel$$3.readSerializable();
    java.util.ArrayList<java.util.List<com.valrotix.models.DealerTrip>> arrayList$$3;
    int int$$1 = parcel$$3.readInt();
    if (int$$1 < 0) {
      arrayList$$3 = null;
    } else {
      arrayList$$3 = new java.util.ArrayList<java.util.List<com.valrotix.models.DealerTrip>>(int$$1);
      for (int i$$2 = 0; i$$2 < int$$1; i$$2++) {
        java.util.ArrayList<com.valrotix.models.DealerTrip> arrayList$$2;
        int int$$2 = parcel$$3.readInt();
        // An inner count of -1 becomes a null section, which still takes up its slot in the outer
        // list.
        if (int$$2 < 0) {
          arrayList$$2 = null;
        } else {
          arrayList$$2 = new java.util.ArrayList<com.valrotix.models.DealerTrip>(int$$2);
          for (int i$$3 = 0; i$$3 < int$$2; i$$3++) {
            com.valrotix.models.DealerTrip dealerTrip$$1;
            dealerTrip$$1 = DealerTrip$$Parcelable.read(parcel$$3, identityMap$$1);
            arrayList$$2.add(dealerTrip$$1);
          }
        }
        arrayList$$3.add(arrayList$$2);
      }
    }
    dealerTripPreviewList$$3.sections = arrayList$$3;
    dealerTripPreviewList$$3.status = parcel$$3.readString();
    // The finished object is stored under the id from the parcel, so later back-references in the
    // stream resolve to it.
    identityMap$$1.put(identity$$1, dealerTripPreviewList$$3);
    return dealerTripPreviewList$$3;
  }
}
