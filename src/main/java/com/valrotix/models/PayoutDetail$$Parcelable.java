/*
 * Moves a PayoutDetail through an Android Parcel with Parceler's IdentityCollection tracking
 * instances already written or read. Scalar fields are encoded inline: a plain int, nullable
 * Doubles as a -1 or 1 flag before the value, and strings via Parcel. The payments list and the
 * expense breakdown are handed to Payment$$Parcelable and ExpensesBreakdown$$Parcelable, which
 * receive the same collection. read must take every field in the order write emitted it.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PayoutDetail$$Parcelable implements Parcelable, ParcelWrapper<PayoutDetail> {

	private PayoutDetail payoutDetail$$0;

	/**
	 * Each rebuild from a parcel starts a new IdentityCollection, so instance ids are local to one
	 * parcel.
	 */
	public static final PayoutDetail$$Parcelable.Creator<PayoutDetail$$Parcelable> CREATOR = new Creator<PayoutDetail$$Parcelable>() {
		@Override
		public PayoutDetail$$Parcelable createFromParcel(Parcel parcel$$0) {
			return new PayoutDetail$$Parcelable(read(parcel$$0, new IdentityCollection()));
		}

		@Override
		public PayoutDetail$$Parcelable[] newArray(int size) {
			return new PayoutDetail$$Parcelable[size];
		}
	};

	public PayoutDetail$$Parcelable(PayoutDetail payoutDetail$$2) {
		payoutDetail$$0 = payoutDetail$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$1, int flags) {
		write(payoutDetail$$0, parcel$$1, flags, new IdentityCollection());
	}

	public static void write(PayoutDetail payoutDetail$$1, Parcel parcel$$2, int flags, IdentityCollection identityCollection$$0) {
		// -1 from getKey marks an unseen PayoutDetail; a seen one is written as its id only.
		int int$$0 = identityCollection$$0.getKey(payoutDetail$$1);
		if (int$$0 != -1) {
			parcel$$2.writeInt(int$$0);
		} else {
			// After the id, fields go out in this order: expenseCount, fees, adjustments, created,
			// payments, depositFee, expenseBreakdown, labor, wages, depositAdjustment, deposit,
			// id, driverAdjustments, expenses.
			parcel$$2.writeInt(identityCollection$$0.put(payoutDetail$$1));
			// expenseCount is a primitive int and needs no null flag.
			parcel$$2.writeInt(payoutDetail$$1.expenseCount);
			// A fees of 3.0 writes 1 then 3.0, while null writes only -1.
			if (payoutDetail$$1.fees == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payoutDetail$$1.fees);
			}
			if (payoutDetail$$1.adjustments == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payoutDetail$$1.adjustments);
			}
			parcel$$2.writeString(payoutDetail$$1.created);
			// payments is written as -1 for null, or as its size followed by each Payment. Each
			// Payment is written through Payment$$Parcelable with this same collection.
			if (payoutDetail$$1.payments == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(payoutDetail$$1.payments.size());
				Iterator<Payment> iterator$$0 = payoutDetail$$1.payments.iterator();
				while (iterator$$0.hasNext()) {
					Payment payment$$0 = iterator$$0.next();
					Payment$$Parcelable.write(payment$$0, parcel$$2, flags, identityCollection$$0);
				}
			}
			if (payoutDetail$$1.depositFee == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payoutDetail$$1.depositFee);
			}
			// The breakdown is passed whole to ExpensesBreakdown$$Parcelable. Its position between
			// depositFee and labor must match read.
			ExpensesBreakdown$$Parcelable.write(payoutDetail$$1.expenseBreakdown, parcel$$2, flags, identityCollection$$0);
			if (payoutDetail$$1.labor == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payoutDetail$$1.labor);
			}
			if (payoutDetail$$1.wages == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payoutDetail$$1.wages);
			}
			if (payoutDetail$$1.depositAdjustment == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payoutDetail$$1.depositAdjustment);
			}
			if (payoutDetail$$1.deposit == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payoutDetail$$1.deposit);
			}
			parcel$$2.writeString(payoutDetail$$1.id);
			if (payoutDetail$$1.driverAdjustments == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payoutDetail$$1.driverAdjustments);
			}
			if (payoutDetail$$1.expenses == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(1);
				parcel$$2.writeDouble(payoutDetail$$1.expenses);
			}
		}
	}

	@Override
	public PayoutDetail getParcel() {
		return payoutDetail$$0;
	}

	public static PayoutDetail read(Parcel parcel$$4, IdentityCollection identityCollection$$3) {
		Payment payment$$2;
		// The first int is the instance id written ahead of the fields.
		int int$$1 = parcel$$4.readInt();
		if (identityCollection$$3.containsKey(int$$1)) {

			// A known id that is still only reserved makes reading stop with
			// ParcelerRuntimeException.
			if (identityCollection$$3.isReserved(int$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return ((PayoutDetail) identityCollection$$3.get(int$$1));
		}
		// The empty PayoutDetail is recorded under a reserved key before the nested Payment and
		// breakdown reads run.
		int int$$2 = identityCollection$$3.reserve();
		PayoutDetail payoutDetail$$3 = new PayoutDetail();
		identityCollection$$3.put(int$$2, payoutDetail$$3);
		Double double$$0;
		String string$$1;
		String string$$3;
		List<Payment> listPayment$$1;
		Double double$$1;
		ExpensesBreakdown expensesBreakdown$$1;
		Double double$$2;
		Double double$$3;
		Double double$$4;
		Double double$$5;
		Double double$$8;
		Double double$$6;
		Double double$$7;
		// expenseCount is read first and without a flag.
		int int$$3 = parcel$$4.readInt();
		payoutDetail$$3.expenseCount = int$$3;
		int int$$4 = parcel$$4.readInt();
		if (int$$4 < 0) {
			double$$0 = null;
		} else {
			double$$0 = parcel$$4.readDouble();
		}
		payoutDetail$$3.fees = double$$0;
		int int$$5 = parcel$$4.readInt();
		if (int$$5 < 0) {
			double$$1 = null;
		} else {
			double$$1 = parcel$$4.readDouble();
		}
		payoutDetail$$3.adjustments = double$$1;
		string$$1 = parcel$$4.readString();
		payoutDetail$$3.created = string$$1;
		// A negative count restores a null payments list; otherwise that many Payments are read in
		// order through the shared collection.
		int int$$7 = parcel$$4.readInt();
		if (int$$7 < 0) {
			listPayment$$1 = null;
		} else {
			listPayment$$1 = new ArrayList<Payment>();
			for (int int$$6 = 0; int$$6 < int$$7; int$$6++) {
				payment$$2 = Payment$$Parcelable.read(parcel$$4, identityCollection$$3);
				listPayment$$1.add(payment$$2);
			}
		}
		payoutDetail$$3.payments = listPayment$$1;
		int int$$8 = parcel$$4.readInt();
		if (int$$8 < 0) {
			double$$2 = null;
		} else {
			double$$2 = parcel$$4.readDouble();
		}
		payoutDetail$$3.depositFee = double$$2;
		// The breakdown is read from the same position write used, between depositFee and labor.
		expensesBreakdown$$1 = ExpensesBreakdown$$Parcelable.read(parcel$$4, identityCollection$$3);
		payoutDetail$$3.expenseBreakdown = expensesBreakdown$$1;
		int int$$9 = parcel$$4.readInt();
		if (int$$9 < 0) {
			double$$3 = null;
		} else {
			double$$3 = parcel$$4.readDouble();
		}
		payoutDetail$$3.labor = double$$3;
		int int$$10 = parcel$$4.readInt();
		if (int$$10 < 0) {
			double$$4 = null;
		} else {
			double$$4 = parcel$$4.readDouble();
		}
		payoutDetail$$3.wages = double$$4;
		int int$$11 = parcel$$4.readInt();
		if (int$$11 < 0) {
			double$$5 = null;
		} else {
			double$$5 = parcel$$4.readDouble();
		}
		payoutDetail$$3.depositAdjustment = double$$5;
		int int$$12 = parcel$$4.readInt();
		if (int$$12 < 0) {
			double$$6 = null;
		} else {
			double$$6 = parcel$$4.readDouble();
		}
		payoutDetail$$3.deposit = double$$6;
		string$$3 = parcel$$4.readString();
		payoutDetail$$3.id = string$$3;
		int int$$13 = parcel$$4.readInt();
		if (int$$13 < 0) {
			double$$7 = null;
		} else {
			double$$7 = parcel$$4.readDouble();
		}
		payoutDetail$$3.driverAdjustments = double$$7;
		int int$$14 = parcel$$4.readInt();
		if (int$$14 < 0) {
			double$$8 = null;
		} else {
			double$$8 = parcel$$4.readDouble();
		}
		payoutDetail$$3.expenses = double$$8;
		// Storing the object under the id read from the parcel lets later references to that id
		// resolve to it.
		identityCollection$$3.put(int$$1, payoutDetail$$3);
		return payoutDetail$$3;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
