/*
 * Converts an ActionSheetAsset to and from an Android Parcel. write and read must agree field by
 * field: an identity int, nine strings, then the nested Metadata through Metadata$$Parcelable with
 * the shared IdentityCollection. Both the raw metadata string and the decoded metaDataObject are
 * carried, so both come back after unparcelling without calling setComputedValues again.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings({"unchecked","deprecation"})
public class ActionSheetAsset$$Parcelable
    implements Parcelable, ParcelWrapper<com.valrotix.models.ActionSheetAsset>
{

    // Asset held by this wrapper, serialized by writeToParcel and returned by getParcel.
    private com.valrotix.models.ActionSheetAsset actionSheetAsset$$0;
    // Rebuilds a wrapper from a parcel, using a new identity map for that one read.
    public static final Parcelable.Creator<ActionSheetAsset$$Parcelable> CREATOR = new Parcelable.Creator<ActionSheetAsset$$Parcelable>() {
        public ActionSheetAsset$$Parcelable createFromParcel(android.os.Parcel in) {
            return new ActionSheetAsset$$Parcelable(read(in, (new IdentityCollection())));
        }

        public ActionSheetAsset$$Parcelable[] newArray(int size) {
            return new ActionSheetAsset$$Parcelable[size] ;
        }

    }
    ;

    public ActionSheetAsset$$Parcelable(com.valrotix.models.ActionSheetAsset actionSheetAsset$$2) {
        actionSheetAsset$$0 = actionSheetAsset$$2;
    }

    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(actionSheetAsset$$0, parcel$$0, flags, (new IdentityCollection()));
    }

    // An asset already written in this parcel emits only its key; a first occurrence emits a fresh
    // key and then the fields in exactly the order read expects.
    public static void write(com.valrotix.models.ActionSheetAsset actionSheetAsset, android.os.Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(actionSheetAsset);
        if (identity$$0 != (-1)) {
            parcel$$0 .writeInt(identity$$0);
        } else {
            parcel$$0 .writeInt(identityMap$$0 .put(actionSheetAsset));
            parcel$$0 .writeString(actionSheetAsset.metadata);
            parcel$$0 .writeString(actionSheetAsset.created);
            parcel$$0 .writeString(actionSheetAsset.id);
            parcel$$0 .writeString(actionSheetAsset.attachmentId);
            parcel$$0 .writeString(actionSheetAsset.thumbPath);
            parcel$$0 .writeString(actionSheetAsset.type);
            parcel$$0 .writeString(actionSheetAsset.attachmentPath);
            parcel$$0 .writeString(actionSheetAsset.status);
            parcel$$0 .writeString(actionSheetAsset.thumbId);
            // Passing identityMap lets a Metadata instance shared between assets in one parcel be
            // written in full only once.
            com.valrotix.models.Metadata$$Parcelable.write(actionSheetAsset.metaDataObject, parcel$$0, flags, identityMap$$0);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.valrotix.models.ActionSheetAsset getParcel() {
        return actionSheetAsset$$0;
    }

    // A key that is already mapped returns the instance built earlier, and a key still marked
    // reserved aborts as an instance loop.
    public static com.valrotix.models.ActionSheetAsset read(android.os.Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$1 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.valrotix.models.ActionSheetAsset)identityMap$$1 .get(identity$$1));
        } else {
            // The asset is registered before the nested Metadata is read, so any back-reference to
            // it resolves to this same object.
            int reserve$$0 = identityMap$$1 .reserve();
            com.valrotix.models.ActionSheetAsset actionSheetAsset;
            actionSheetAsset = new com.valrotix.models.ActionSheetAsset();
            identityMap$$1 .put(reserve$$0, actionSheetAsset);
            actionSheetAsset.metadata = parcel$$1 .readString();
            actionSheetAsset.created = parcel$$1 .readString();
            actionSheetAsset.id = parcel$$1 .readString();
            actionSheetAsset.attachmentId = parcel$$1 .readString();
            actionSheetAsset.thumbPath = parcel$$1 .readString();
            actionSheetAsset.type = parcel$$1 .readString();
            actionSheetAsset.attachmentPath = parcel$$1 .readString();
            actionSheetAsset.status = parcel$$1 .readString();
            actionSheetAsset.thumbId = parcel$$1 .readString();
            actionSheetAsset.metaDataObject = com.valrotix.models.Metadata$$Parcelable.read(parcel$$1, identityMap$$1);
            // Stores the finished asset under its parcel key for later references.
            identityMap$$1 .put(identity$$1, actionSheetAsset);
            return actionSheetAsset;
        }
    }

}
