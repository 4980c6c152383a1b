/*
 * Carries an AccountInfo across a Parcel. writeToParcel calls write with a fresh
 * IdentityCollection, and CREATOR calls read with another. Each instance is written once, as an
 * integer key followed by its nine string fields; an instance met again in the same pass is
 * written as its key alone, and read hands back the object already built for that key. The
 * collection lives for one write or read pass, so keys mean nothing outside it.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for AccountInfo. read repeats write's field order, and changing one without the
 * other shifts every later value.
 */
public class AccountInfo$$Parcelable implements Parcelable, ParcelWrapper<AccountInfo> {

    /**
     * The wrapped instance, which may be null.
     */
    private AccountInfo accountInfo$$0;

    public static final Parcelable.Creator<AccountInfo$$Parcelable> CREATOR = new Creator<AccountInfo$$Parcelable>() {
        @Override
        public AccountInfo$$Parcelable createFromParcel(Parcel parcel$$0) {
            // A new collection for each parcel, because keys only match within a single pass.
            return new AccountInfo$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public AccountInfo$$Parcelable[] newArray(int size) {
            return new AccountInfo$$Parcelable[size];
        }
    };

    /**
     * Stores the reference as given, and getParcel returns that same reference.
     */
    public AccountInfo$$Parcelable(AccountInfo accountInfo$$2) {
        accountInfo$$0 = accountInfo$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(accountInfo$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * A null AccountInfo is written as the identity key of null, which read turns back into null.
     */
    public static void write(AccountInfo accountInfo$$1, Parcel parcel$$2, int flags, IdentityCollection identityCollection$$0) {
        // getKey gives -1 for an instance not yet in this pass's collection. Any other value means
        // the instance was written earlier, so only its key follows.
        int identity$$0 = identityCollection$$0.getKey(accountInfo$$1);
        if (identity$$0 != -1) {
            parcel$$2.writeInt(identity$$0);
        } else {
            // put assigns the key that is written first, and read takes it back before the fields.
            parcel$$2.writeInt(identityCollection$$0.put(accountInfo$$1));
            parcel$$2.writeString(accountInfo$$1.name);
            parcel$$2.writeString(accountInfo$$1.email);
            parcel$$2.writeString(accountInfo$$1.phone);
            parcel$$2.writeString(accountInfo$$1.accountPhone);
            parcel$$2.writeString(accountInfo$$1.account);
            parcel$$2.writeString(accountInfo$$1.street);
            parcel$$2.writeString(accountInfo$$1.city);
            parcel$$2.writeString(accountInfo$$1.state);
            parcel$$2.writeString(accountInfo$$1.zipcode);
        }
    }

    @Override
    public AccountInfo getParcel() {
        return accountInfo$$0;
    }

    public static AccountInfo read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A known key returns the earlier instance. A reserved key means that instance is still
        // being built.
        if (identityCollection$$1.containsKey(identity$$1)) {
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((AccountInfo) identityCollection$$1.get(identity$$1));
        }
        // Registered before the fields are read, then under the writer's key.
        int identity$$2 = identityCollection$$1.reserve();
        AccountInfo accountInfo$$3 = new AccountInfo();
        identityCollection$$1.put(identity$$2, accountInfo$$3);
        accountInfo$$3.name = parcel$$3.readString();
        accountInfo$$3.email = parcel$$3.readString();
        accountInfo$$3.phone = parcel$$3.readString();
        accountInfo$$3.accountPhone = parcel$$3.readString();
        accountInfo$$3.account = parcel$$3.readString();
        accountInfo$$3.street = parcel$$3.readString();
        accountInfo$$3.city = parcel$$3.readString();
        accountInfo$$3.state = parcel$$3.readString();
        accountInfo$$3.zipcode = parcel$$3.readString();
        identityCollection$$1.put(identity$$1, accountInfo$$3);
        return accountInfo$$3;
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }
}
