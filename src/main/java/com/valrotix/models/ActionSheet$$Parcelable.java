/*
 * Converts an ActionSheet to and from an Android Parcel, including its nested ActionSheetData, its
 * Vehicle, its list of required field names and its list of Field objects. The static write and
 * read methods define the format together: an identity int, then every field in one fixed order,
 * with nested objects written by their own Parcelable helpers through the same IdentityCollection.
 * writeToParcel and the CREATOR each begin a new IdentityCollection, so an object reached twice
 * inside one sheet, for example the same Field in two places, is stored once and restored as one
 * instance.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings({"unchecked","deprecation"})
public class ActionSheet$$Parcelable
    implements Parcelable, ParcelWrapper<com.valrotix.models.ActionSheet>
{

    // The sheet held by this wrapper; writeToParcel serializes it and getParcel hands it back.
    private com.valrotix.models.ActionSheet actionSheet$$0;
    // Used by the platform to rebuild a wrapper: reads a sheet with a fresh identity map.
    public static final Parcelable.Creator<ActionSheet$$Parcelable> CREATOR = new Parcelable.Creator<ActionSheet$$Parcelable>() {
        public ActionSheet$$Parcelable createFromParcel(android.os.Parcel in) {
            return new ActionSheet$$Parcelable(read(in, (new IdentityCollection())));
        }

        public ActionSheet$$Parcelable[] newArray(int size) {
            return new ActionSheet$$Parcelable[size] ;
        }

    }
    ;

    public ActionSheet$$Parcelable(com.valrotix.models.ActionSheet actionSheet$$2) {
        actionSheet$$0 = actionSheet$$2;
    }

    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(actionSheet$$0, parcel$$0, flags, (new IdentityCollection()));
    }

    // An already-seen sheet writes only its identity key; otherwise a new key and the full field
    // sequence follow. Any field added, removed or reordered here must change identically in read,
    // because reading is purely positional.
    public static void write(com.valrotix.models.ActionSheet actionSheet, android.os.Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(actionSheet);
        if (identity$$0 != (-1)) {
            parcel$$0 .writeInt(identity$$0);
        } else {
            parcel$$0 .writeInt(identityMap$$0 .put(actionSheet));
            parcel$$0 .writeString(actionSheet.summary);
            parcel$$0 .writeString(actionSheet.instructions);
            // Nested objects receive the same identityMap, so a data or Vehicle object reached
            // twice is written in full once and afterwards only as a key.
            com.valrotix.models.ActionSheetData$$Parcelable.write(actionSheet.data, parcel$$0, flags, identityMap$$0);
            parcel$$0 .writeInt(actionSheet.destinationIndex);
            parcel$$0 .writeInt(actionSheet.statusColor);
            parcel$$0 .writeInt(actionSheet.summaryResourceID);
            parcel$$0 .writeString(actionSheet.icon);
            parcel$$0 .writeString(actionSheet.description);
            parcel$$0 .writeInt(actionSheet.index);
            parcel$$0 .writeString(actionSheet.completeText);
            parcel$$0 .writeString(actionSheet.title);
            parcel$$0 .writeString(actionSheet.type);
            parcel$$0 .writeString(actionSheet.destinationId);
            com.valrotix.models.Vehicle$$Parcelable.write(actionSheet.vehicle, parcel$$0, flags, identityMap$$0);
            // A null required_fields is encoded as count -1; otherwise the count precedes the
            // strings, e.g. two names write 2 and then both strings.
            if (actionSheet.required_fields == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(actionSheet.required_fields.size());
                for (String string : actionSheet.required_fields) {
                    parcel$$0 .writeString(string);
                }
            }
            parcel$$0 .writeString(actionSheet.subtitle);
            parcel$$0 .writeString(actionSheet.id);
            // Boolean stored as 1 or 0.
            parcel$$0 .writeInt(actionSheet.lastDestination ? 1 : 0);
            if (actionSheet.fields == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(actionSheet.fields.size());
                for (com.valrotix.models.Field field$$0 : actionSheet.fields) {
                    com.valrotix.models.Field$$Parcelable.write(field$$0, parcel$$0, flags, identityMap$$0);
                }
            }
            parcel$$0 .writeString(actionSheet.status);
            parcel$$0 .writeInt(actionSheet.order);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.valrotix.models.ActionSheet getParcel() {
        return actionSheet$$0;
    }

    // Reads the identity key first; a key already mapped returns the existing instance, which
    // keeps shared references shared after unparcelling.
    public static com.valrotix.models.ActionSheet read(android.os.Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$1 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A key still marked reserved is reported as an instance loop and aborts
            // deserialization.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.valrotix.models.ActionSheet)identityMap$$1 .get(identity$$1));
        } else {
            // The sheet is registered before its nested data, vehicle and fields are read, so any
            // of them pointing back to this sheet get the same object.
            int reserve$$0 = identityMap$$1 .reserve();
            com.valrotix.models.ActionSheet actionSheet;
            actionSheet = new com.valrotix.models.ActionSheet();
            identityMap$$1 .put(reserve$$0, actionSheet);
            actionSheet.summary = parcel$$1 .readString();
            actionSheet.instructions = parcel$$1 .readString();
            actionSheet.data = com.valrotix.models.ActionSheetData$$Parcelable.read(parcel$$1, identityMap$$1);
            actionSheet.destinationIndex = parcel$$1 .readInt();
            actionSheet.statusColor = parcel$$1 .readInt();
            actionSheet.summaryResourceID = parcel$$1 .readInt();
            actionSheet.icon = parcel$$1 .readString();
            actionSheet.description = parcel$$1 .readString();
            actionSheet.index = parcel$$1 .readInt();
            actionSheet.completeText = parcel$$1 .readString();
            actionSheet.title = parcel$$1 .readString();
            actionSheet.type = parcel$$1 .readString();
            actionSheet.destinationId = parcel$$1 .readString();
            actionSheet.vehicle = com.valrotix.models.Vehicle$$Parcelable.read(parcel$$1, identityMap$$1);
            int count$$1 = parcel$$1 .readInt();
            ArrayList<String> list$$0;
            // Count -1 restores null, not an empty list; ActionSheet.setComputedValues later turns
            // a null list into an empty one.
            if (count$$1 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new ArrayList<String>(count$$1);
                for (int i$$1 = 0; i$$1 < count$$1; i$$1++) {
                    String string;
                    string = parcel$$1 .readString();
                    list$$0 .add(string);
                }
            }
            actionSheet.required_fields = list$$0;
            actionSheet.subtitle = parcel$$1 .readString();
            actionSheet.id = parcel$$1 .readString();
            actionSheet.lastDestination = parcel$$1 .readInt() == 1;
            int count$$2 = parcel$$1 .readInt();
            ArrayList<com.valrotix.models.Field> list$$1;
            if (count$$2 < 0) {
                list$$1 = null;
            } else {
                list$$1 = new ArrayList<com.valrotix.models.Field>(count$$2);
                for (int i$$2 = 0; i$$2 < count$$2; i$$2++) {
                    com.valrotix.models.Field field$$1;
                    field$$1 = com.valrotix.models.Field$$Parcelable.read(parcel$$1, identityMap$$1);
                    list$$1 .add(field$$1);
                }
            }
            actionSheet.fields = list$$1;
            actionSheet.status = parcel$$1 .readString();
            actionSheet.order = parcel$$1 .readInt();
            // Records the built sheet under the key read from the parcel for later references.
            identityMap$$1 .put(identity$$1, actionSheet);
            return actionSheet;
        }
    }

}
