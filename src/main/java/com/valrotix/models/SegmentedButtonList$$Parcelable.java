/*
 * Wraps a SegmentedButtonList so Android can send it through a Parcel. writeToParcel and CREATOR
 * each use a fresh IdentityCollection and call the static write and read. write emits an identity
 * int, then the selected position, then the list as a count followed by its strings. An instance
 * already present in the collection is written as its identity alone. read consumes the same
 * sequence and caches the rebuilt object under its identity, so repeated references resolve to one
 * instance.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SegmentedButtonList$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.SegmentedButtonList> {

  private com.valrotix.models.SegmentedButtonList segmentedButtonList$$0;

  public SegmentedButtonList$$Parcelable(com.valrotix.models.SegmentedButtonList segmentedButtonList$$2) {
    segmentedButtonList$$0 = segmentedButtonList$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(segmentedButtonList$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * read depends on this exact order: identity, selectedPosition, count, then the strings. Any
   * field change must be made in both methods.
   */
  public static void write(com.valrotix.models.SegmentedButtonList segmentedButtonList$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(segmentedButtonList$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(segmentedButtonList$$1));
      parcel$$1.writeInt(segmentedButtonList$$1.selectedPosition);
      // A null list is encoded as count -1 so read can tell it apart from an empty list, which is
      // written as count 0.
      if (segmentedButtonList$$1.list == null) {
        parcel$$1.writeInt(-1);
      } else {
        // For example, list ["a", "b"] with selectedPosition 1 writes the ints identity, 1 and 2,
        // then the strings "a" and "b".
        parcel$$1.writeInt(segmentedButtonList$$1.list.size());
        for (String string$$1 : segmentedButtonList$$1.list) {
          parcel$$1.writeString(string$$1);
        }
      }
    }
  }

  @Override
  public com.valrotix.models.SegmentedButtonList getParcel() {
    return segmentedButtonList$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static com.valrotix.models.SegmentedButtonList read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (com.valrotix.models.SegmentedButtonList) identityMap$$1.get(identity$$1);
      }
    } else {
      // Reserves a key and stores the new instance before reading its fields. Once the list is
      // set, it is stored under the parcel's identity so back-references return this object.
      int key$$1 = identityMap$$1.reserve();
      com.valrotix.models.SegmentedButtonList segmentedButtonList$$3 = new com.valrotix.models.SegmentedButtonList();
      identityMap$$1.put(key$$1, segmentedButtonList$$3);
      segmentedButtonList$$3.selectedPosition = parcel$$2.readInt();
      ArrayList<String> arrayList$$0;
      int count$$0 = parcel$$2.readInt();
      // Any negative count restores a null list. A count of 0 produces an empty ArrayList rather
      // than null, so the null-versus-empty distinction survives the round trip.
      if (count$$0 < 0) {
        arrayList$$0 = null;
      } else {
        // The ArrayList is pre-sized to the stored count, and the loop reads exactly that many
        // strings in their written order.
        arrayList$$0 = new ArrayList<String>(count$$0);
        for (int i$$0 = 0; i$$0 < count$$0; i$$0++) {
          String string$$0 = parcel$$2.readString();
          arrayList$$0.add(string$$0);
        }
      }
      segmentedButtonList$$3.list = arrayList$$0;
      identityMap$$1.put(identity$$1, segmentedButtonList$$3);
      return segmentedButtonList$$3;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final Parcelable.Creator<SegmentedButtonList$$Parcelable> CREATOR = new Parcelable.Creator<SegmentedButtonList$$Parcelable>() {
    @Override
    public SegmentedButtonList$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new SegmentedButtonList$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public SegmentedButtonList$$Parcelable[] newArray(int size) {
      return new SegmentedButtonList$$Parcelable[size];
    }
  };
}
