/*
 * Flattens an ActionSheetData, with its nested vehicle, location, asset, link, task, to-do and
 * driver objects, into an Android Parcel and rebuilds it from one. writeToParcel and CREATOR each
 * start a fresh IdentityCollection and pass it to the static write and read methods. Those methods
 * hand it down to the nested wrappers, so an object reached twice is written once and after that
 * only by its integer key. read must consume values in exactly the order write emits them, because
 * adding, removing or reordering a field on one side alone shifts every value that follows.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ActionSheetData$$Parcelable implements Parcelable, ParcelWrapper<ActionSheetData> {

    /**
     * The wrapped model, set by the constructor and returned unchanged by getParcel.
     */
    private ActionSheetData actionSheetData$$2;

    /**
     * Android's factory for unparcelling. Each top-level read gets its own IdentityCollection, so
     * keys only mean something within one parcel.
     */
    public static final Parcelable.Creator<ActionSheetData$$Parcelable> CREATOR = new Creator<ActionSheetData$$Parcelable>() {
        @Override
        public ActionSheetData$$Parcelable createFromParcel(Parcel parcel) {
            return new ActionSheetData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ActionSheetData$$Parcelable[] newArray(int size) {
            return new ActionSheetData$$Parcelable[size];
        }
    };

    public ActionSheetData$$Parcelable(ActionSheetData actionSheetData$$23) {
        actionSheetData$$2 = actionSheetData$$23;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per call means shared objects are tracked only inside this one
        // write, which matches the fresh collection CREATOR uses on the reading side.
        write(actionSheetData$$2, parcel, flags, new IdentityCollection());
    }

    public static void write(ActionSheetData actionSheetData$$1, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey returns -1 for an instance not yet written in this pass. Any other value means
        // this object already went out earlier, so only its key is written, and read later returns
        // the same instance for it.
        int identity = identityCollection.getKey(actionSheetData$$1);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put registers the object and returns its new key. The key is written first so that
            // read can register the rebuilt object under the same number before its fields arrive.
            parcel.writeInt(identityCollection.put(actionSheetData$$1));
            parcel.writeString(actionSheetData$$1.instructions);
            parcel.writeString(actionSheetData$$1.car_location);
            parcel.writeString(actionSheetData$$1.integration_id);
            parcel.writeString(actionSheetData$$1.changeDestinationInfo);
            parcel.writeString(actionSheetData$$1.keys_location);
            parcel.writeString(actionSheetData$$1.fuel);
            parcel.writeString(actionSheetData$$1.driver_notes);
            parcel.writeString(actionSheetData$$1.locationAddress);
            parcel.writeString(actionSheetData$$1.issues);
            // Nested objects go through their own wrappers with the shared collection and flags,
            // so a Vehicle referenced elsewhere in the graph is written only once.
            Vehicle$$Parcelable.write(actionSheetData$$1.vehicle, parcel, flags, identityCollection);
            parcel.writeString(actionSheetData$$1.approverName);
            parcel.writeString(actionSheetData$$1.approverProvider);
            // Each list is written as a count followed by its elements. -1 stands for a null list
            // so read can tell it apart from an empty one, which writes 0 and no elements.
            if (actionSheetData$$1.assets == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(actionSheetData$$1.assets.size());
                for (ActionSheetAsset actionSheetAsset : actionSheetData$$1.assets) {
                    ActionSheetAsset$$Parcelable.write(actionSheetAsset, parcel, flags, identityCollection);
                }
            }
            parcel.writeString(actionSheetData$$1.plate_state);
            parcel.writeString(actionSheetData$$1.vin);
            if (actionSheetData$$1.links == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(actionSheetData$$1.links.size());
                for (ActionSheetAsset actionSheetAsset2 : actionSheetData$$1.links) {
                    ActionSheetAsset$$Parcelable.write(actionSheetAsset2, parcel, flags, identityCollection);
                }
            }
            if (actionSheetData$$1.tasks == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(actionSheetData$$1.tasks.size());
                for (ASActionItem aSActionItem : actionSheetData$$1.tasks) {
                    ASActionItem$$Parcelable.write(aSActionItem, parcel, flags, identityCollection);
                }
            }
            parcel.writeInt(actionSheetData$$1.mileage);
            parcel.writeInt(actionSheetData$$1.height);
            parcel.writeString(actionSheetData$$1.locationName);
            // The boolean travels as 1 or 0, and read turns it back with == 1.
            parcel.writeInt(actionSheetData$$1.isRideShareInfo ? 1 : 0);
            parcel.writeString(actionSheetData$$1.rideShareInfo);
            parcel.writeString(actionSheetData$$1.rideShareImageUrl);
            Location$$Parcelable.write(actionSheetData$$1.location, parcel, flags, identityCollection);
            if (actionSheetData$$1.todos == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(actionSheetData$$1.todos.size());
                for (ToDo toDo : actionSheetData$$1.todos) {
                    ToDo$$Parcelable.write(toDo, parcel, flags, identityCollection);
                }
            }
            parcel.writeString(actionSheetData$$1.plate_number);
            if (actionSheetData$$1.drivers == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(actionSheetData$$1.drivers.size());
                for (Driver driver : actionSheetData$$1.drivers) {
                    Driver$$Parcelable.write(driver, parcel, flags, identityCollection);
                }
            }
        }
    }

    @Override
    public ActionSheetData getParcel() {
        return actionSheetData$$2;
    }

    /**
     * Reads one ActionSheetData in the same order write used. If the leading key was already seen
     * in this parcel, the instance rebuilt earlier is returned instead.
     */
    public static ActionSheetData read(Parcel parcel, IdentityCollection identityCollection) {
        int id = parcel.readInt();
        if (identityCollection.containsKey(id)) {
            // A key that is still only reserved has no finished object behind it, so rather than
            // return a placeholder the read stops with ParcelerRuntimeException.
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ActionSheetData) identityCollection.get(id);
        }
        // The new instance is stored under a reservation before any field is read, so the keys
        // assigned here stay in step with the keys the writer assigned.
        int reservation = identityCollection.reserve();
        ActionSheetData sheetData = new ActionSheetData();
        identityCollection.put(reservation, sheetData);
        sheetData.instructions = parcel.readString();
        sheetData.car_location = parcel.readString();
        sheetData.integration_id = parcel.readString();
        sheetData.changeDestinationInfo = parcel.readString();
        sheetData.keys_location = parcel.readString();
        sheetData.fuel = parcel.readString();
        sheetData.driver_notes = parcel.readString();
        sheetData.locationAddress = parcel.readString();
        sheetData.issues = parcel.readString();
        sheetData.vehicle = Vehicle$$Parcelable.read(parcel, identityCollection);
        sheetData.approverName = parcel.readString();
        sheetData.approverProvider = parcel.readString();
        int count = parcel.readInt();
        ArrayList<ActionSheetAsset> sheetList;
        // Any negative count, not only -1, yields a null list. For example, a count of 3 reads
        // exactly three ActionSheetAsset records before plate_state.
        if (count < 0) {
            sheetList = null;
        } else {
            sheetList = new ArrayList<ActionSheetAsset>(count);
            for (int i = 0;
                 i < count;
                 i++) {
                sheetList.add(ActionSheetAsset$$Parcelable.read(parcel, identityCollection));
            }
        }
        sheetData.assets = sheetList;
        sheetData.plate_state = parcel.readString();
        sheetData.vin = parcel.readString();
        // links is read as its own list. An asset that also appears in assets arrives here as a
        // bare key and resolves to the same instance already placed in assets.
        int count2 = parcel.readInt();
        ArrayList<ActionSheetAsset> sheetList2;
        if (count2 < 0) {
            sheetList2 = null;
        } else {
            sheetList2 = new ArrayList<ActionSheetAsset>(count2);
            for (int i2 = 0;
                 i2 < count2;
                 i2++) {
                sheetList2.add(ActionSheetAsset$$Parcelable.read(parcel, identityCollection));
            }
        }
        sheetData.links = sheetList2;
        int count3 = parcel.readInt();
        ArrayList<ASActionItem> sheetList3;
        if (count3 < 0) {
            sheetList3 = null;
        } else {
            sheetList3 = new ArrayList<ASActionItem>(count3);
            for (int i3 = 0;
                 i3 < count3;
                 i3++) {
                sheetList3.add(ASActionItem$$Parcelable.read(parcel, identityCollection));
            }
        }
        sheetData.tasks = sheetList3;
        sheetData.mileage = parcel.readInt();
        sheetData.height = parcel.readInt();
        sheetData.locationName = parcel.readString();
        // Any stored value other than 1 reads as false.
        sheetData.isRideShareInfo = (parcel.readInt() == 1);
        sheetData.rideShareInfo = parcel.readString();
        sheetData.rideShareImageUrl = parcel.readString();
        sheetData.location = Location$$Parcelable.read(parcel, identityCollection);
        int count4 = parcel.readInt();
        ArrayList<ToDo> todoList;
        if (count4 < 0) {
            todoList = null;
        } else {
            todoList = new ArrayList<ToDo>(count4);
            for (int i4 = 0;
                 i4 < count4;
                 i4++) {
                todoList.add(ToDo$$Parcelable.read(parcel, identityCollection));
            }
        }
        sheetData.todos = todoList;
        sheetData.plate_number = parcel.readString();
        int count5 = parcel.readInt();
        ArrayList<Driver> driverList;
        if (count5 < 0) {
            driverList = null;
        } else {
            driverList = new ArrayList<Driver>(count5);
            for (int i5 = 0;
                 i5 < count5;
                 i5++) {
                driverList.add(Driver$$Parcelable.read(parcel, identityCollection));
            }
        }
        sheetData.drivers = driverList;
        // Records the finished object under the key read from the parcel, so later references with
        // that key return it.
        identityCollection.put(id, sheetData);
        return sheetData;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special contents such as file descriptors.
        return 0;
    }
}
