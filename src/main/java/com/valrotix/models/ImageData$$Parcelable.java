/*
 * Parcels an ImageData through Parceler's wrapper. writeToParcel and the CREATOR call the static
 * write and read, which share an IdentityCollection, so an ImageData met twice in one parcel is
 * written once and read back as the same instance. The three bitmaps go through writeParcelable
 * and the two strings through writeString. read must consume them in the same order: bitmap,
 * thumbBase64, largeBase64, bitmapThumb, avatarBitmap.
 */
package com.valrotix.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ImageData$$Parcelable
    implements Parcelable, ParcelWrapper<com.valrotix.models.ImageData>
{

    public static final Parcelable.Creator<ImageData$$Parcelable> CREATOR = new Parcelable.Creator<ImageData$$Parcelable>() {
        @Override
        public ImageData$$Parcelable createFromParcel(Parcel parcel) {
            return new ImageData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ImageData$$Parcelable[] newArray(int size) {
            return new ImageData$$Parcelable[size];
        }
    };
    private com.valrotix.models.ImageData imageData$$0;

    public ImageData$$Parcelable(com.valrotix.models.ImageData imageData$$2) {
        imageData$$0 = imageData$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(imageData$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.valrotix.models.ImageData imageData$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this ImageData is not yet written in this parcel; any other key is written
        // alone as a back-reference.
        int key = identityMap.getKey(imageData$$1);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityMap.put(imageData$$1));
            // writeParcelable records the Bitmap's class ahead of its data, which lets
            // readParcelable below recreate it with a class loader.
            parcel.writeParcelable(imageData$$1.bitmap, flags);
            parcel.writeString(imageData$$1.thumbBase64);
            parcel.writeString(imageData$$1.largeBase64);
            parcel.writeParcelable(imageData$$1.bitmapThumb, flags);
            parcel.writeParcelable(imageData$$1.avatarBitmap, flags);
        }
    }

    @Override
    public com.valrotix.models.ImageData getParcel() {
        return imageData$$0;
    }

    public static com.valrotix.models.ImageData read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known key returns the earlier instance; a key that is still reserved means that
        // instance is unfinished, so the loop is reported as an exception.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.valrotix.models.ImageData) identityMap.get(identity));
        }
        int key = identityMap.reserve();
        com.valrotix.models.ImageData imageData$$12 = new com.valrotix.models.ImageData();
        identityMap.put(key, imageData$$12);
        // The wrapper's class loader is passed so the class named in the parcel can be resolved;
        // the cast relies on the writer having stored a Bitmap in this slot.
        imageData$$12.bitmap = ((Bitmap) parcel.readParcelable(ImageData$$Parcelable.class.getClassLoader()));
        imageData$$12.thumbBase64 = parcel.readString();
        imageData$$12.largeBase64 = parcel.readString();
        imageData$$12.bitmapThumb = ((Bitmap) parcel.readParcelable(ImageData$$Parcelable.class.getClassLoader()));
        imageData$$12.avatarBitmap = ((Bitmap) parcel.readParcelable(ImageData$$Parcelable.class.getClassLoader()));
        identityMap.put(identity, imageData$$12);
        return imageData$$12;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
