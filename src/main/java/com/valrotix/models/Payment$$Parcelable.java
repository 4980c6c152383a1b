/*
 * Wraps a Payment so it can travel inside an Android Parcel, and rebuilds it on the other side.
 * write and read handle the same fields in exactly the same order, because a Parcel stores only
 * raw values with no field names. Nested Trip, Requestor and Expense objects go through their own
 * write/read methods. All of them share one IdentityCollection, so an object that appears a second
 * time is written as its identity int alone and is read back as the same instance.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class Payment$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.valrotix.models.Payment> {

	/**
	 * The Payment being carried. It is set by the constructor or by CREATOR and handed back
	 * unchanged by getParcel.
	 */
	private com.valrotix.models.Payment payment$$0;

	public Payment$$Parcelable(com.valrotix.models.Payment payment$$2) {
		payment$$0 = payment$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$2, int flags) {
		// Each top-level write starts with an empty identity collection, and createFromParcel does
		// the same on the reading side, so identities written and identities read line up from
		// zero.
		write(payment$$0, parcel$$2, flags, new IdentityCollection());
	}

	public static void write(com.valrotix.models.Payment payment$$1, Parcel parcel$$3, int flags$$0, IdentityCollection identityMap$$0) {
		// getKey returns -1 for an object not yet written in this parcel. Any other value means
		// the object was already written, so only its identity int is emitted.
		int identity$$0 = identityMap$$0.getKey(payment$$1);
		if (identity$$0 != -1) {
			parcel$$3.writeInt(identity$$0);
		} else {
			// The new identity is written before the fields so that read finds it first. It must
			// also be registered before the nested writes below, so that a nested object pointing
			// back to this payment emits only the identity.
			parcel$$3.writeInt(identityMap$$0.put(payment$$1));
			// A nullable Double is written as a marker int followed by the value. For example fees
			// = 2.5 gives 1 then 2.5, while null gives just -1 and no double; read tests the
			// marker with < 0.
			if (payment$$1.expenseCount == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(1);
				parcel$$3.writeDouble(payment$$1.expenseCount);
			}
			if (payment$$1.fees == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(1);
				parcel$$3.writeDouble(payment$$1.fees);
			}
			// adjustments is a primitive int and is written without a null marker. expensesCount
			// below is handled the same way.
			parcel$$3.writeInt(payment$$1.adjustments);
			if (payment$$1.receiverFees == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(1);
				parcel$$3.writeDouble(payment$$1.receiverFees);
			}
			parcel$$3.writeString(payment$$1.submissionMessage);
			// A list is written as its size, or -1 when the list itself is null, and then its
			// elements. Each Integer carries its own marker, so [3, null] is written as 2, 1, 3,
			// -1.
			if (payment$$1.requiredTypes == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(payment$$1.requiredTypes.size());
				for (Integer integer$$0 : payment$$1.requiredTypes) {
					if (integer$$0 == null) {
						parcel$$3.writeInt(-1);
					} else {
						parcel$$3.writeInt(1);
						parcel$$3.writeInt(integer$$0);
					}
				}
			}
			parcel$$3.writeString(payment$$1.type);
			parcel$$3.writeString(payment$$1.disputeReason);
			// Passing the same identity map and flags lets a Trip that is referenced more than
			// once in this parcel be written in full only the first time.
			Trip$$Parcelable.write(payment$$1.trip, parcel$$3, flags$$0, identityMap$$0);
			parcel$$3.writeString(payment$$1.paidDate);
			if (payment$$1.rate == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(1);
				parcel$$3.writeDouble(payment$$1.rate);
			}
			parcel$$3.writeString(payment$$1.startTime);
			parcel$$3.writeString(payment$$1.id);
			if (payment$$1.actualCost == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(1);
				parcel$$3.writeDouble(payment$$1.actualCost);
			}
			if (payment$$1.estimatedTime == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(1);
				parcel$$3.writeDouble(payment$$1.estimatedTime);
			}
			if (payment$$1.restrictions == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(payment$$1.restrictions.size());
				// Strings need no per-element marker because Parcel.writeString records null
				// itself.
				for (String string$$0 : payment$$1.restrictions) {
					parcel$$3.writeString(string$$0);
				}
			}
			Requestor$$Parcelable.write(payment$$1.requestor, parcel$$3, flags$$0, identityMap$$0);
			if (payment$$1.labor == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(1);
				parcel$$3.writeDouble(payment$$1.labor);
			}
			parcel$$3.writeInt(payment$$1.expensesCount);
			if (payment$$1.paymentItems == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(payment$$1.paymentItems.size());
				for (Expense expense$$0 : payment$$1.paymentItems) {
					// Every Expense goes through Expense$$Parcelable with the shared identity map,
					// so an Expense that is repeated in the list is written in full only once.
					Expense$$Parcelable.write(expense$$0, parcel$$3, flags$$0, identityMap$$0);
				}
			}
			if (payment$$1.wages == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(1);
				parcel$$3.writeDouble(payment$$1.wages);
			}
			parcel$$3.writeString(payment$$1.unit);
			parcel$$3.writeString(payment$$1.adjustmentReason);
			parcel$$3.writeString(payment$$1.submitTime);
			parcel$$3.writeString(payment$$1.submitted);
			if (payment$$1.deposit == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(1);
				parcel$$3.writeDouble(payment$$1.deposit);
			}
			if (payment$$1.adjustment == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(1);
				parcel$$3.writeDouble(payment$$1.adjustment);
			}
			if (payment$$1.estimatedDistance == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(1);
				parcel$$3.writeDouble(payment$$1.estimatedDistance);
			}
			parcel$$3.writeString(payment$$1.endTime);
			if (payment$$1.driverAdjustments == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(1);
				parcel$$3.writeDouble(payment$$1.driverAdjustments);
			}
			parcel$$3.writeString(payment$$1.account);
			parcel$$3.writeString(payment$$1.status);
			if (payment$$1.expenses == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(1);
				parcel$$3.writeDouble(payment$$1.expenses);
			}
		}
	}

	@Override
	public int describeContents() {
		// 0 states that the parcel contains no file descriptors.
		return 0;
	}

	@Override
	public com.valrotix.models.Payment getParcel() {
		return payment$$0;
	}

	/**
	 * Android uses CREATOR to rebuild the wrapper. createFromParcel reads with a fresh identity
	 * collection, mirroring writeToParcel.
	 */
	public static final Parcelable.Creator<Payment$$Parcelable> CREATOR = new Parcelable.Creator<Payment$$Parcelable>() {
		public com.valrotix.models.Payment$$Parcelable createFromParcel(Parcel parcel$$6) {
			return new com.valrotix.models.Payment$$Parcelable(read(parcel$$6, new IdentityCollection()));
		}

		public com.valrotix.models.Payment$$Parcelable[] newArray(int size$$0) {
			// The new array holds only nulls; Android fills it in afterwards.
			return new com.valrotix.models.Payment$$Parcelable[size$$0];
		}
	};

	public static com.valrotix.models.Payment read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
		// The first int is always the identity that write emitted ahead of the fields.
		int identity$$1 = parcel$$5.readInt();
		// A known identity is either an instance that is already finished, which is returned so
		// shared references stay shared, or one that is still reserved. A reserved identity means
		// the parcel refers back to an object that is still being built, and that case throws.
		if (identityMap$$1.containsKey(identity$$1)) {
			if (identityMap$$1.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.valrotix.models.Payment) identityMap$$1.get(identity$$1);
		}
		// The empty Payment is registered under a reserved key before any field is read. Nested
		// reads that meet this identity then resolve to this object instead of starting a second
		// one.
		int reservation$$0 = identityMap$$1.reserve();
		com.valrotix.models.Payment payment$$3 = new com.valrotix.models.Payment();
		identityMap$$1.put(reservation$$0, payment$$3);
		// Each ternary reads the marker first and reads the double only when the marker is
		// non-negative. Reordering any of these reads would misalign every value after it.
		payment$$3.expenseCount = (parcel$$5.readInt() < 0)
				? null
				: parcel$$5.readDouble();
		payment$$3.fees = (parcel$$5.readInt() < 0)
				? null
				: parcel$$5.readDouble();
		payment$$3.adjustments = parcel$$5.readInt();
		payment$$3.receiverFees = (parcel$$5.readInt() < 0)
				? null
				: parcel$$5.readDouble();
		payment$$3.submissionMessage = parcel$$5.readString();
		// A negative count gives a null list and 0 gives an empty list. A count of 2 reads two
		// Integer entries, each preceded by its own marker.
		int int$$2 = parcel$$5.readInt();
		java.util.ArrayList<Integer> list$$0;
		if (int$$2 < 0) {
			list$$0 = null;
		} else {
			list$$0 = new java.util.ArrayList<Integer>();
			for (int int$$3 = 0; int$$3 < int$$2; int$$3++) {
				Integer integer$$1;
				if (parcel$$5.readInt() < 0) {
					integer$$1 = null;
				} else {
					integer$$1 = parcel$$5.readInt();
				}
				list$$0.add(integer$$1);
			}
		}
		payment$$3.requiredTypes = list$$0;
		payment$$3.type = parcel$$5.readString();
		payment$$3.disputeReason = parcel$$5.readString();
		// Trip is read with the same identity map, so it resolves back-references that were
		// written as bare identities.
		payment$$3.trip = Trip$$Parcelable.read(parcel$$5, identityMap$$1);
		payment$$3.paidDate = parcel$$5.readString();
		payment$$3.rate = (parcel$$5.readInt() < 0)
				? null
				: parcel$$5.readDouble();
		payment$$3.startTime = parcel$$5.readString();
		payment$$3.id = parcel$$5.readString();
		payment$$3.actualCost = (parcel$$5.readInt() < 0)
				? null
				: parcel$$5.readDouble();
		payment$$3.estimatedTime = (parcel$$5.readInt() < 0)
				? null
				: parcel$$5.readDouble();
		// This is the restrictions count, read at the same position where write put
		// restrictions.size().
		int int$$4 = parcel$$5.readInt();
		java.util.ArrayList<String> list$$1;
		if (int$$4 < 0) {
			list$$1 = null;
		} else {
			list$$1 = new java.util.ArrayList<String>();
			for (int int$$5 = 0; int$$5 < int$$4; int$$5++) {
				String string$$1;
				string$$1 = parcel$$5.readString();
				list$$1.add(string$$1);
			}
		}
		payment$$3.restrictions = list$$1;
		// Requestor is read in the same place write put it, between estimatedTime's list of
		// restrictions and labor.
		payment$$3.requestor = Requestor$$Parcelable.read(parcel$$5, identityMap$$1);
		payment$$3.labor = (parcel$$5.readInt() < 0)
				? null
				: parcel$$5.readDouble();
		payment$$3.expensesCount = parcel$$5.readInt();
		int int$$6 = parcel$$5.readInt();
		java.util.ArrayList<Expense> list$$2;
		if (int$$6 < 0) {
			list$$2 = null;
		} else {
			list$$2 = new java.util.ArrayList<Expense>();
			// Each Expense is resolved through the shared map, so repeated expenses come back as
			// one instance.
			for (int int$$7 = 0; int$$7 < int$$6; int$$7++) {
				Expense expense$$1;
				expense$$1 = Expense$$Parcelable.read(parcel$$5, identityMap$$1);
				list$$2.add(expense$$1);
			}
		}
		payment$$3.paymentItems = list$$2;
		payment$$3.wages = (parcel$$5.readInt() < 0)
				? null
				: parcel$$5.readDouble();
		payment$$3.unit = parcel$$5.readString();
		payment$$3.adjustmentReason = parcel$$5.readString();
		payment$$3.submitTime = parcel$$5.readString();
		payment$$3.submitted = parcel$$5.readString();
		payment$$3.deposit = (parcel$$5.readInt() < 0)
				? null
				: parcel$$5.readDouble();
		payment$$3.adjustment = (parcel$$5.readInt() < 0)
				? null
				: parcel$$5.readDouble();
		payment$$3.estimatedDistance = (parcel$$5.readInt() < 0)
				? null
				: parcel$$5.readDouble();
		payment$$3.endTime = parcel$$5.readString();
		payment$$3.driverAdjustments = (parcel$$5.readInt() < 0)
				? null
				: parcel$$5.readDouble();
		payment$$3.account = parcel$$5.readString();
		payment$$3.status = parcel$$5.readString();
		payment$$3.expenses = (parcel$$5.readInt() < 0)
				? null
				: parcel$$5.readDouble();
		// The finished payment is stored under the identity read from the parcel, so later
		// occurrences of that identity return this object.
		identityMap$$1.put(identity$$1, payment$$3);
		return payment$$3;
	}
}
