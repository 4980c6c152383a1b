/*
 * Reads and writes a Payout to an Android Parcel, using Parceler's IdentityCollection so an
 * instance met again is stored as a back-reference id. writeToParcel and the CREATOR each open a
 * fresh collection, and the static write and read pass it along. Each nullable Double is written
 * as a flag int: -1 for null, or 1 followed by the value. read goes field by field in the exact
 * order write used, so the two must be changed together.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Payout$$Parcelable implements Parcelable, ParcelWrapper<Payout> {

	private Payout payout$$0;

	/**
	 * Android uses this to rebuild the wrapper. Each createFromParcel call decodes with a new
	 * IdentityCollection.
	 */
	public static final Payout$$Parcelable.Creator<Payout$$Parcelable> CREATOR = new Creator<Payout$$Parcelable>() {
		@Override
		public Payout$$Parcelable createFromParcel(Parcel parcel$$0) {
			return new Payout$$Parcelable(read(parcel$$0, new IdentityCollection()));
		}

		@Override
		public Payout$$Parcelable[] newArray(int size) {
			return new Payout$$Parcelable[size];
		}
	};

	public Payout$$Parcelable(Payout payout$$2) {
		payout$$0 = payout$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$1, int flags) {
		write(payout$$0, parcel$$1, flags, new IdentityCollection());
	}

	public static void write(Payout payout$$1, Parcel parcel$$2, int flags, IdentityCollection identityCollection$$0) {
		// -1 from getKey means the payout is new to this collection; any other key is written
		// alone as a reference.
		int int$$0 = identityCollection$$0.getKey(payout$$1);
		if (int$$0 != -1) {
			parcel$$2.writeInt(int$$0);
		} else {
			// The freshly assigned id goes first, and the fields then follow in a fixed order that
			// read replays.
			parcel$$2.writeInt(identityCollection$$0.put(payout$$1));
			// Flag then value: a chargeFee of 12.5 writes 1 then 12.5, while null writes only -1.
			if (payout$$1.chargeFee == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payout$$1.chargeFee);
			}
			if (payout$$1.adjustments == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payout$$1.adjustments);
			}
			if (payout$$1.charge == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payout$$1.charge);
			}
			if (payout$$1.depositFee == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payout$$1.depositFee);
			}
			if (payout$$1.chargeAdjustment == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payout$$1.chargeAdjustment);
			}
			if (payout$$1.labor == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payout$$1.labor);
			}
			// expensesCount is a primitive int, so it goes out without a null flag.
			parcel$$2.writeInt(payout$$1.expensesCount);
			if (payout$$1.wages == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payout$$1.wages);
			}
			if (payout$$1.depositAdjustment == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payout$$1.depositAdjustment);
			}
			if (payout$$1.deposit == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payout$$1.deposit);
			}
			// Parcel.writeString handles null strings itself, so no flag comes before createdTime
			// or id.
			parcel$$2.writeString(payout$$1.createdTime);
			if (payout$$1.adjustment == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payout$$1.adjustment);
			}
			parcel$$2.writeString(payout$$1.id);
			if (payout$$1.expenses == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payout$$1.expenses);
			}
		}
	}

	@Override
	public Payout getParcel() {
		return payout$$0;
	}

	public static Payout read(Parcel parcel$$4, IdentityCollection identityCollection$$3) {
		// The leading int is the instance id that write emitted.
		int int$$1 = parcel$$4.readInt();
		if (identityCollection$$3.containsKey(int$$1)) {

			// A known id that is still only reserved makes reading stop with
			// ParcelerRuntimeException.
			if (identityCollection$$3.isReserved(int$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return ((Payout) identityCollection$$3.get(int$$1));
		}
		// The empty Payout is registered under a reserved key before its fields are filled.
		int int$$2 = identityCollection$$3.reserve();
		Payout payout$$3 = new Payout();
		identityCollection$$3.put(int$$2, payout$$3);
		Double double$$0;
		Double double$$1;
		Double double$$2;
		Double double$$3;
		Double double$$4;
		Double double$$5;
		int int$$3;
		Double double$$6;
		Double double$$7;
		Double double$$8;
		String string$$1;
		Double double$$9;
		String string$$2;
		Double double$$10;
		int int$$4 = parcel$$4.readInt();
		// Any negative flag means null; only a non-negative flag is followed by a double, which
		// mirrors write's -1 or 1.
		if (int$$4 < 0) {
			double$$0 = null;
		} else {
			double$$0 = parcel$$4.readDouble();
		}
		payout$$3.chargeFee = double$$0;
		int int$$5 = parcel$$4.readInt();
		if (int$$5 < 0) {
			double$$1 = null;
		} else {
			double$$1 = parcel$$4.readDouble();
		}
		payout$$3.adjustments = double$$1;
		int int$$6 = parcel$$4.readInt();
		if (int$$6 < 0) {
			double$$2 = null;
		} else {
			double$$2 = parcel$$4.readDouble();
		}
		payout$$3.charge = double$$2;
		int int$$7 = parcel$$4.readInt();
		if (int$$7 < 0) {
			double$$3 = null;
		} else {
			double$$3 = parcel$$4.readDouble();
		}
		payout$$3.depositFee = double$$3;
		int int$$8 = parcel$$4.readInt();
		if (int$$8 < 0) {
			double$$4 = null;
		} else {
			double$$4 = parcel$$4.readDouble();
		}
		payout$$3.chargeAdjustment = double$$4;
		int int$$9 = parcel$$4.readInt();
		if (int$$9 < 0) {
			double$$5 = null;
		} else {
			double$$5 = parcel$$4.readDouble();
		}
		payout$$3.labor = double$$5;
		// expensesCount has no flag, so its int is read directly, matching write.
		int$$3 = parcel$$4.readInt();
		payout$$3.expensesCount = int$$3;
		int int$$10 = parcel$$4.readInt();
		if (int$$10 < 0) {
			double$$6 = null;
		} else {
			double$$6 = parcel$$4.readDouble();
		}
		payout$$3.wages = double$$6;
		int int$$11 = parcel$$4.readInt();
		if (int$$11 < 0) {
			double$$7 = null;
		} else {
			double$$7 = parcel$$4.readDouble();
		}
		payout$$3.depositAdjustment = double$$7;
		int int$$12 = parcel$$4.readInt();
		if (int$$12 < 0) {
			double$$8 = null;
		} else {
			double$$8 = parcel$$4.readDouble();
		}
		payout$$3.deposit = double$$8;
		string$$1 = parcel$$4.readString();
		payout$$3.createdTime = string$$1;
		int int$$13 = parcel$$4.readInt();
		if (int$$13 < 0) {
			double$$9 = null;
		} else {
			double$$9 = parcel$$4.readDouble();
		}
		payout$$3.adjustment = double$$9;
		string$$2 = parcel$$4.readString();
		payout$$3.id = string$$2;
		int int$$14 = parcel$$4.readInt();
		if (int$$14 < 0) {
			double$$10 = null;
		} else {
			double$$10 = parcel$$4.readDouble();
		}
		payout$$3.expenses = double$$10;
		// Registering under the parcel's id lets later references to that id return this object.
		identityCollection$$3.put(int$$1, payout$$3);
		return payout$$3;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
}
