/*
 * Wraps a ServersInfo so Android can send it through a Parcel. write emits an identity int, the
 * selected position and a count. Each Server is then written through Server$$Parcelable.write
 * using the same IdentityCollection, and read reverses the process through
 * Server$$Parcelable.read. Sharing one collection means a Server instance that appears more than
 * once in the list is fully written only once. After reading, every occurrence refers to the same
 * object.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ServersInfo$$Parcelable implements Parcelable, ParcelWrapper<com.valrotix.models.ServersInfo> {

  private com.valrotix.models.ServersInfo serversInfo$$0;

  public ServersInfo$$Parcelable(com.valrotix.models.ServersInfo serversInfo$$2) {
    serversInfo$$0 = serversInfo$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(serversInfo$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * The wire order is identity, selectedServerPosition, count, then the servers; read consumes
   * them in that order.
   */
  public static void write(com.valrotix.models.ServersInfo serversInfo$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(serversInfo$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(serversInfo$$1));
      parcel$$1.writeInt(serversInfo$$1.selectedServerPosition);
      // A null serversList is written as count -1, which keeps it distinct from an empty list
      // written as 0.
      if (serversInfo$$1.serversList == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(serversInfo$$1.serversList.size());
        // Passing identityMap$$0 through matters. For a list [s, s], the first s writes its
        // identity and four fields, while the second writes only its identity int.
        for (com.valrotix.models.Server server$$4 : serversInfo$$1.serversList) {
          Server$$Parcelable.write(server$$4, parcel$$1, flags$$0, identityMap$$0);
        }
      }
    }
  }

  @Override
  public com.valrotix.models.ServersInfo getParcel() {
    return serversInfo$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static com.valrotix.models.ServersInfo read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (com.valrotix.models.ServersInfo) identityMap$$1.get(identity$$1);
      }
    } else {
      // Reserves a key and stores the new instance before reading. After the list is filled, it is
      // stored under the parcel's identity for later back-references.
      int key$$1 = identityMap$$1.reserve();
      com.valrotix.models.ServersInfo serversInfo$$3 = new com.valrotix.models.ServersInfo();
      identityMap$$1.put(key$$1, serversInfo$$3);
      serversInfo$$3.selectedServerPosition = parcel$$2.readInt();
      ArrayList<com.valrotix.models.Server> arrayList$$0;
      int count$$0 = parcel$$2.readInt();
      // A negative count restores null, and 0 gives an empty list.
      if (count$$0 < 0) {
        arrayList$$0 = null;
      } else {
        arrayList$$0 = new ArrayList<com.valrotix.models.Server>(count$$0);
        for (int i$$0 = 0; i$$0 < count$$0; i$$0++) {
          // Uses the same identityMap$$1, so an identity already read earlier returns the cached
          // Server instead of creating a duplicate.
          com.valrotix.models.Server server$$6 = Server$$Parcelable.read(parcel$$2, identityMap$$1);
          arrayList$$0.add(server$$6);
        }
      }
      serversInfo$$3.serversList = arrayList$$0;
      identityMap$$1.put(identity$$1, serversInfo$$3);
      return serversInfo$$3;
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final Parcelable.Creator<ServersInfo$$Parcelable> CREATOR = new Parcelable.Creator<ServersInfo$$Parcelable>() {
    @Override
    public ServersInfo$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new ServersInfo$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public ServersInfo$$Parcelable[] newArray(int size) {
      return new ServersInfo$$Parcelable[size];
    }
  };
}
