/*
 * Wraps a Server so Android can send it through a Parcel. writeToParcel and CREATOR each use a
 * fresh IdentityCollection and call the static write and read. ServersInfo$$Parcelable also calls
 * write and read directly, passing its own shared collection. write emits an identity int and, for
 * an instance not seen before, the four fields. read consumes the same layout and caches the
 * rebuilt object under that identity.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Server$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.Server> {

  private com.valrotix.models.Server server$$0;

  public Server$$Parcelable(com.valrotix.models.Server server$$2) {
    server$$0 = server$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(server$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * read expects name, isCustom, remoteAccessConsumerKey and url in exactly this order, so both
   * methods must change together.
   */
  public static void write(com.valrotix.models.Server server$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(server$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(server$$1));
      parcel$$1.writeString(server$$1.name);
      // The boolean goes out as an int: 1 for true and 0 for false.
      parcel$$1.writeInt(server$$1.isCustom ? 1 : 0);
      parcel$$1.writeString(server$$1.remoteAccessConsumerKey);
      parcel$$1.writeString(server$$1.url);
    }
  }

  @Override
  public com.valrotix.models.Server getParcel() {
    return server$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static com.valrotix.models.Server read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (com.valrotix.models.Server) identityMap$$1.get(identity$$1);
      }
    } else {
      // The instance is stored under a reserved key before its fields are read. After reading, it
      // is stored under the parcel's identity so back-references resolve to this same object.
      int key$$1 = identityMap$$1.reserve();
      com.valrotix.models.Server server$$3 = new com.valrotix.models.Server();
      identityMap$$1.put(key$$1, server$$3);
      server$$3.name = parcel$$2.readString();
      // Only 1 reads back as true; any other int becomes false.
      server$$3.isCustom = parcel$$2.readInt() == 1;
      server$$3.remoteAccessConsumerKey = parcel$$2.readString();
      server$$3.url = parcel$$2.readString();
      identityMap$$1.put(identity$$1, server$$3);
      return server$$3;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final Parcelable.Creator<Server$$Parcelable> CREATOR = new Parcelable.Creator<Server$$Parcelable>() {
    @Override
    public Server$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Server$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public Server$$Parcelable[] newArray(int size) {
      return new Server$$Parcelable[size];
    }
  };
}
