/*
 * Puts a PaymentList into an Android Parcel and rebuilds it, following the same identity scheme as
 * Payment$$Parcelable. Headers, the three preview lists, the flat list and the nested sections are
 * written and read in one fixed order. The identity map is shared with every Header,
 * PaymentPreviewList and Payment, so a Payment that appears in more than one section is written
 * once and comes back as one instance.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class PaymentList$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.valrotix.models.PaymentList> {

	/**
	 * The PaymentList being carried, returned by getParcel.
	 */
	private com.valrotix.models.PaymentList paymentList$$0;

	public PaymentList$$Parcelable(com.valrotix.models.PaymentList paymentList$$2) {
		paymentList$$0 = paymentList$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$2, int flags) {
		write(paymentList$$0, parcel$$2, flags, new IdentityCollection());
	}

	public static void write(com.valrotix.models.PaymentList paymentList$$1, Parcel parcel$$3, int flags$$0, IdentityCollection identityMap$$0) {
		// -1 means this list has not yet been written in this parcel. Otherwise only its identity
		// is emitted.
		int identity$$0 = identityMap$$0.getKey(paymentList$$1);
		if (identity$$0 != -1) {
			parcel$$3.writeInt(identity$$0);
		} else {
			// The identity is registered before the fields so that back-references from nested
			// objects resolve to it.
			parcel$$3.writeInt(identityMap$$0.put(paymentList$$1));
			// headers is written as its size, or -1 for null, followed by each Header.
			if (paymentList$$1.headers == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(paymentList$$1.headers.size());
				for (com.valrotix.models.Header header$$0 : paymentList$$1.headers) {
					Header$$Parcelable.write(header$$0, parcel$$3, flags$$0, identityMap$$0);
				}
			}
			// The three preview lists go in the fixed order incomplete, pending, paid, and read
			// takes them in that same order.
			PaymentPreviewList$$Parcelable.write(paymentList$$1.incomplete, parcel$$3, flags$$0, identityMap$$0);
			PaymentPreviewList$$Parcelable.write(paymentList$$1.pending, parcel$$3, flags$$0, identityMap$$0);
			PaymentPreviewList$$Parcelable.write(paymentList$$1.paid, parcel$$3, flags$$0, identityMap$$0);
			// list goes through Java serialization outside the identity map, so every element must
			// be Serializable. Its objects are also copied separately from the Payments written in
			// sections.
			parcel$$3.writeSerializable(paymentList$$1.list);
			// sections has two levels: the outer count or -1, then for each section its count or
			// -1 and then its payments. For example [[p1, p2], null] is written as 2, 2, p1, p2,
			// -1.
			if (paymentList$$1.sections == null) {
				parcel$$3.writeInt(-1);
			} else {
				parcel$$3.writeInt(paymentList$$1.sections.size());
				for (java.util.List<com.valrotix.models.Payment> list$$0 : paymentList$$1.sections) {
					if (list$$0 == null) {
						parcel$$3.writeInt(-1);
					} else {
						parcel$$3.writeInt(list$$0.size());
						for (com.valrotix.models.Payment payment$$0 : list$$0) {
							Payment$$Parcelable.write(payment$$0, parcel$$3, flags$$0, identityMap$$0);
						}
					}
				}
			}
		}
	}

	@Override
	public int describeContents() {
		// 0 states that there are no file descriptors in the parcel.
		return 0;
	}

	@Override
	public com.valrotix.models.PaymentList getParcel() {
		return paymentList$$0;
	}

	/**
	 * createFromParcel starts a fresh identity collection, matching writeToParcel.
	 */
	public static final Parcelable.Creator<PaymentList$$Parcelable> CREATOR = new Parcelable.Creator<PaymentList$$Parcelable>() {
		public com.valrotix.models.PaymentList$$Parcelable createFromParcel(Parcel parcel$$9) {
			return new com.valrotix.models.PaymentList$$Parcelable(read(parcel$$9, new IdentityCollection()));
		}

		public com.valrotix.models.PaymentList$$Parcelable[] newArray(int size$$0) {
			return new com.valrotix.models.PaymentList$$Parcelable[size$$0];
		}
	};

	public static com.valrotix.models.PaymentList read(Parcel parcel$$8, IdentityCollection identityMap$$1) {
		// The leading int is the identity written before the fields.
		int identity$$1 = parcel$$8.readInt();
		// A reserved identity means a back-reference to an object still being built, which throws.
		// A finished identity returns the earlier instance.
		if (identityMap$$1.containsKey(identity$$1)) {
			if (identityMap$$1.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.valrotix.models.PaymentList) identityMap$$1.get(identity$$1);
		}
		// The new list is registered under a reservation before its nested reads, as in
		// Payment$$Parcelable.
		int reservation$$0 = identityMap$$1.reserve();
		com.valrotix.models.PaymentList paymentList$$3 = new com.valrotix.models.PaymentList();
		identityMap$$1.put(reservation$$0, paymentList$$3);
		int int$$2 = parcel$$8.readInt();
		java.util.ArrayList<com.valrotix.models.Header> list$$1;
		if (int$$2 < 0) {
			list$$1 = null;
		} else {
			list$$1 = new java.util.ArrayList<com.valrotix.models.Header>();
			for (int int$$3 = 0; int$$3 < int$$2; int$$3++) {
				com.valrotix.models.Header header$$1;
				header$$1 = Header$$Parcelable.read(parcel$$8, identityMap$$1);
				list$$1.add(header$$1);
			}
		}
		paymentList$$3.headers = list$$1;
		paymentList$$3.incomplete = PaymentPreviewList$$Parcelable.read(parcel$$8, identityMap$$1);
		paymentList$$3.pending = PaymentPreviewList$$Parcelable.read(parcel$$8, identityMap$$1);
		paymentList$$3.paid = PaymentPreviewList$$Parcelable.read(parcel$$8, identityMap$$1);
		java.util.ArrayList<java.lang.Object> arrayList$$1;
		// readSerializable returns the list that was written, and it is cast without checking
		// element types.
		arrayList$$1 = (java.util.ArrayList) parcel$$8.readSerializable();
		paymentList$$3.list = arrayList$$1;
		int int$$4 = parcel$$8.readInt();
		java.util.ArrayList<java.util.List<com.valrotix.models.Payment>> list$$3;
		// A negative outer count gives null sections; a negative inner count gives a null entry at
		// that position.
		if (int$$4 < 0) {
			list$$3 = null;
		} else {
			list$$3 = new java.util.ArrayList<java.util.List<com.valrotix.models.Payment>>();
			for (int int$$5 = 0; int$$5 < int$$4; int$$5++) {
				java.util.ArrayList<com.valrotix.models.Payment> list$$2;
				int int$$6 = parcel$$8.readInt();
				if (int$$6 < 0) {
					list$$2 = null;
				} else {
					list$$2 = new java.util.ArrayList<com.valrotix.models.Payment>();
					for (int int$$7 = 0; int$$7 < int$$6; int$$7++) {
						com.valrotix.models.Payment payment$$1;
						// Payments are read with the shared map, so one repeated across sections
						// becomes one object.
						payment$$1 = Payment$$Parcelable.read(parcel$$8, identityMap$$1);
						list$$2.add(payment$$1);
					}
				}
				list$$3.add(list$$2);
			}
		}
		paymentList$$3.sections = list$$3;
		// The finished instance is stored under its parcel identity so later references return it.
		identityMap$$1.put(identity$$1, paymentList$$3);
		return paymentList$$3;
	}
}
