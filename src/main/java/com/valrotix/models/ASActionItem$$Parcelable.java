/*
 * Converts an ASActionItem to and from an Android Parcel using Parceler's identity tracking. The
 * static write and read methods together define the whole format: an identity int first, then each
 * field in one fixed order, with the nested Field list handled by Field$$Parcelable through the
 * same IdentityCollection. writeToParcel and the CREATOR each start a fresh IdentityCollection, so
 * repeated references are collapsed only within one parcel. The wrapper instance only holds the
 * item for getParcel.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings({"unchecked","deprecation"})
public class ASActionItem$$Parcelable
    implements Parcelable, ParcelWrapper<com.valrotix.models.ASActionItem>
{

    // Item carried by this wrapper, serialized by writeToParcel and returned by getParcel.
    private com.valrotix.models.ASActionItem aSActionItem$$0;
    // Platform entry point for unparcelling: reads one item with a new identity map and wraps it.
    public static final Parcelable.Creator<ASActionItem$$Parcelable> CREATOR = new Parcelable.Creator<ASActionItem$$Parcelable>() {
        public ASActionItem$$Parcelable createFromParcel(android.os.Parcel in) {
            return new ASActionItem$$Parcelable(read(in, (new IdentityCollection())));
        }

        public ASActionItem$$Parcelable[] newArray(int size) {
            return new ASActionItem$$Parcelable[size] ;
        }

    }
    ;

    public ASActionItem$$Parcelable(com.valrotix.models.ASActionItem aSActionItem$$2) {
        aSActionItem$$0 = aSActionItem$$2;
    }

    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(aSActionItem$$0, parcel$$0, flags, (new IdentityCollection()));
    }

    // Writes just the identity key if this item was already written in this parcel; otherwise
    // writes a new key followed by every field. The field order here must stay identical to read,
    // since the parcel holds no field names.
    public static void write(com.valrotix.models.ASActionItem aSActionItem, android.os.Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(aSActionItem);
        if (identity$$0 != (-1)) {
            parcel$$0 .writeInt(identity$$0);
        } else {
            parcel$$0 .writeInt(identityMap$$0 .put(aSActionItem));
            parcel$$0 .writeInt(aSActionItem.quantity);
            parcel$$0 .writeString(aSActionItem.notes);
            parcel$$0 .writeString(aSActionItem.actionSheetId);
            parcel$$0 .writeString(aSActionItem.filePath);
            parcel$$0 .writeString(aSActionItem.icon);
            parcel$$0 .writeDouble(aSActionItem.length);
            parcel$$0 .writeString(aSActionItem.description);
            parcel$$0 .writeInt(aSActionItem.weight);
            parcel$$0 .writeString(aSActionItem.tripId);
            parcel$$0 .writeString(aSActionItem.title);
            // Booleans travel as ints, 1 for true and 0 for false; read treats only 1 as true.
            parcel$$0 .writeInt(aSActionItem.isS3Image ? 1 : 0);
            parcel$$0 .writeString(aSActionItem.subtitle);
            parcel$$0 .writeDouble(aSActionItem.width);
            parcel$$0 .writeString(aSActionItem.thumbPath);
            parcel$$0 .writeString(aSActionItem.id);
            // A null list is written as count -1 so read restores null rather than an empty list;
            // an empty list writes 0 and comes back as an empty ArrayList.
            if (aSActionItem.fields == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(aSActionItem.fields.size());
                for (com.valrotix.models.Field field$$1 : aSActionItem.fields) {
                    // Shares identityMap, so a Field object already written anywhere in this
                    // parcel is written again only as its key.
                    com.valrotix.models.Field$$Parcelable.write(field$$1, parcel$$0, flags, identityMap$$0);
                }
            }
            parcel$$0 .writeString(aSActionItem.barcode);
            parcel$$0 .writeDouble(aSActionItem.height);
            parcel$$0 .writeString(aSActionItem.status);
            parcel$$0 .writeInt(aSActionItem.order);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.valrotix.models.ASActionItem getParcel() {
        return aSActionItem$$0;
    }

    // Reads the identity key first; a key already mapped returns the instance built for it, so an
    // object referenced twice is rebuilt once.
    public static com.valrotix.models.ASActionItem read(android.os.Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$1 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A key still marked reserved is treated as an instance loop, and deserialization
            // stops with an exception.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.valrotix.models.ASActionItem)identityMap$$1 .get(identity$$1));
        } else {
            // The new item is registered under a reserved key before its fields are read, so
            // nested reads can refer back to it.
            int reserve$$0 = identityMap$$1 .reserve();
            com.valrotix.models.ASActionItem aSActionItem;
            aSActionItem = new com.valrotix.models.ASActionItem();
            identityMap$$1 .put(reserve$$0, aSActionItem);
            aSActionItem.quantity = parcel$$1 .readInt();
            aSActionItem.notes = parcel$$1 .readString();
            aSActionItem.actionSheetId = parcel$$1 .readString();
            aSActionItem.filePath = parcel$$1 .readString();
            aSActionItem.icon = parcel$$1 .readString();
            aSActionItem.length = parcel$$1 .readDouble();
            aSActionItem.description = parcel$$1 .readString();
            aSActionItem.weight = parcel$$1 .readInt();
            aSActionItem.tripId = parcel$$1 .readString();
            aSActionItem.title = parcel$$1 .readString();
            aSActionItem.isS3Image = parcel$$1 .readInt() == 1;
            aSActionItem.subtitle = parcel$$1 .readString();
            aSActionItem.width = parcel$$1 .readDouble();
            aSActionItem.thumbPath = parcel$$1 .readString();
            aSActionItem.id = parcel$$1 .readString();
            // A negative count, written for a null list, gives a null fields list;
            // setComputedValues in ASActionItem later replaces such a null with an empty list.
            int count$$1 = parcel$$1 .readInt();
            ArrayList<com.valrotix.models.Field> list$$0;
            if (count$$1 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new ArrayList<com.valrotix.models.Field>(count$$1);
                for (int i$$1 = 0; i$$1 < count$$1; i$$1++) {
                    com.valrotix.models.Field field$$0;
                    field$$0 = com.valrotix.models.Field$$Parcelable.read(parcel$$1, identityMap$$1);
                    list$$0 .add(field$$0);
                }
            }
            aSActionItem.fields = list$$0;
            aSActionItem.barcode = parcel$$1 .readString();
            aSActionItem.height = parcel$$1 .readDouble();
            aSActionItem.status = parcel$$1 .readString();
            aSActionItem.order = parcel$$1 .readInt();
            // Stores the finished item under the key read from the parcel so later references with
            // that key resolve to it.
            identityMap$$1 .put(identity$$1, aSActionItem);
            return aSActionItem;
        }
    }

}
