/*
 * Carries a CallToAction through an Android Parcel. writeToParcel and the CREATOR each open a new
 * IdentityCollection and delegate to the static write and read methods. write emits an identity
 * key and then the seven string fields. read pulls the same values back in the same order into a
 * fresh CallToAction. Nothing calls setComputedValues on the rebuilt object, so the fields arrive
 * exactly as they were when written.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CallToAction$$Parcelable implements Parcelable, ParcelWrapper<CallToAction> {

    private CallToAction callToAction;

    public CallToAction$$Parcelable(CallToAction callToAction) {
        this.callToAction = callToAction;
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CallToAction$$Parcelable> CREATOR = new Parcelable.Creator<CallToAction$$Parcelable>() {

        public CallToAction$$Parcelable createFromParcel(Parcel parcel) {
            return new CallToAction$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public CallToAction$$Parcelable[] newArray(int size) {
            return new CallToAction$$Parcelable[size];
        }

    };

    public void writeToParcel(Parcel parcel, int flags) {
        write(callToAction, parcel, flags, new IdentityCollection());
    }

    public static void write(CallToAction callToAction, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A value of -1 means this collection has not seen the instance yet, so the full record is
        // written. Otherwise only the existing key goes out, and the reader resolves it to the
        // object it already built.
        int identity = identityCollection.getKey(callToAction);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(callToAction));
            // The wire order (subtitle, deeplink, descriptionIcon, description, title, titleIcon,
            // subtitleIcon) differs from the declaration order. read must follow this list, not
            // the class layout.
            parcel.writeString(callToAction.subtitle);
            parcel.writeString(callToAction.deeplink);
            parcel.writeString(callToAction.descriptionIcon);
            parcel.writeString(callToAction.description);
            parcel.writeString(callToAction.title);
            parcel.writeString(callToAction.titleIcon);
            parcel.writeString(callToAction.subtitleIcon);
        }
    }

    @Override
    public CallToAction getParcel() {
        return callToAction;
    }

    public static CallToAction read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CallToAction) identityCollection.get(identity);
        }
        // Registering the empty object under a reservation first means a loop back to this
        // identity during the read is reported by the isReserved check.
        int reservation = identityCollection.reserve();
        CallToAction callToAction = new CallToAction();
        identityCollection.put(reservation, callToAction);
        callToAction.subtitle = parcel.readString();
        callToAction.deeplink = parcel.readString();
        callToAction.descriptionIcon = parcel.readString();
        callToAction.description = parcel.readString();
        callToAction.title = parcel.readString();
        callToAction.titleIcon = parcel.readString();
        callToAction.subtitleIcon = parcel.readString();
        identityCollection.put(identity, callToAction);
        return callToAction;
    }

    public int describeContents() {
        return 0;
    }

}
