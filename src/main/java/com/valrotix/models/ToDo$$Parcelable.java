package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ToDo$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.ToDo> {

  private com.valrotix.models.ToDo toDo$$0;

  public ToDo$$Parcelable(com.valrotix.models.ToDo toDo$$2) {
    toDo$$0 = toDo$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(toDo$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * read expects description, completed, id and title in exactly this order, so a field change
   * must be made in both methods.
   */
  public static void write(com.valrotix.models.ToDo toDo$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(toDo$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(toDo$$1));
      parcel$$1.writeString(toDo$$1.description);
      // The completed flag is encoded as 1 or 0.
      parcel$$1.writeInt(toDo$$1.completed ? 1 : 0);
      parcel$$1.writeString(toDo$$1.id);
      parcel$$1.writeString(toDo$$1.title);
    }
  }

  @Override
  public com.valrotix.models.ToDo getParcel() {
    return toDo$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static com.valrotix.models.ToDo read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (com.valrotix.models.ToDo) identityMap$$1.get(identity$$1);
      }
    } else {
      // Reserves a key and stores the empty instance before its fields are read. It is then stored
      // under the parcel's identity so back-references return this object.
      int key$$1 = identityMap$$1.reserve();
      com.valrotix.models.ToDo toDo$$3 = new com.valrotix.models.ToDo();
      identityMap$$1.put(key$$1, toDo$$3);
      toDo$$3.description = parcel$$2.readString();
      // Only 1 becomes true; any other int reads as false.
      toDo$$3.completed = parcel$$2.readInt() == 1;
      toDo$$3.id = parcel$$2.readString();
      toDo$$3.title = parcel$$2.readString();
      identityMap$$1.put(identity$$1, toDo$$3);
      return toDo$$3;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final Parcelable.Creator<ToDo$$Parcelable> CREATOR = new Parcelable.Creator<ToDo$$Parcelable>() {
    @Override
    public ToDo$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new ToDo$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public ToDo$$Parcelable[] newArray(int size) {
      return new ToDo$$Parcelable[size];
    }
  };
}
