/*
 * Converts a PaymentPreviewList to and from an Android Parcel, using Parceler's IdentityCollection
 * to track instances already handled. The CREATOR and writeToParcel each start a fresh
 * IdentityCollection and then call the static read and write. Those static methods take the
 * collection as a parameter, so callers nesting this model share one id space. write emits an
 * instance id, then headers, then the serialized list, then the nested sections. read consumes
 * that same sequence in that same order, so any field change needs matching edits to both.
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

public class PaymentPreviewList$$Parcelable implements Parcelable, ParcelWrapper<PaymentPreviewList> {

	private PaymentPreviewList paymentPreviewList$$0;

	public static final PaymentPreviewList$$Parcelable.Creator<PaymentPreviewList$$Parcelable> CREATOR = new Creator<PaymentPreviewList$$Parcelable>() {
		@Override
		public PaymentPreviewList$$Parcelable createFromParcel(Parcel parcel$$0) {
			// Each rebuild decodes with its own IdentityCollection, so ids never carry over from
			// one parcel to another.
			return new PaymentPreviewList$$Parcelable(read(parcel$$0, new IdentityCollection()));
		}

		@Override
		public PaymentPreviewList$$Parcelable[] newArray(int size) {
			return new PaymentPreviewList$$Parcelable[size];
		}
	};

	public PaymentPreviewList$$Parcelable(PaymentPreviewList paymentPreviewList$$2) {
		paymentPreviewList$$0 = paymentPreviewList$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$1, int flags) {
		write(paymentPreviewList$$0, parcel$$1, flags, new IdentityCollection());
	}

	public static void write(PaymentPreviewList paymentPreviewList$$1, Parcel parcel$$2, int flags, IdentityCollection identityCollection$$0) {
		// getKey gives -1 for an object not yet in this collection. A seen object is written as
		// its id alone, and the reader returns the instance it already built for that id.
		int int$$0 = identityCollection$$0.getKey(paymentPreviewList$$1);
		if (int$$0 != -1) {
			parcel$$2.writeInt(int$$0);
		} else {
			// put registers the new object and returns its id, which comes before the field data
			// in the stream.
			parcel$$2.writeInt(identityCollection$$0.put(paymentPreviewList$$1));
			if (paymentPreviewList$$1.headers == null) {
				// -1 marks a null list, which keeps it apart from an empty list that writes 0. For
				// headers ["A","B"] the stream is 2, "A", "B".
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(paymentPreviewList$$1.headers.size());
				Iterator<String> iterator$$0 = paymentPreviewList$$1.headers.iterator();
				while (iterator$$0.hasNext()) {
					String string$$0 = iterator$$0.next();
					parcel$$2.writeString(string$$0);
				}
			}
			// list goes through Java serialization as a single value rather than element by
			// element.
			parcel$$2.writeSerializable(paymentPreviewList$$1.list);
			if (paymentPreviewList$$1.sections == null) {
				parcel$$2.writeInt(-1);
			} else {
				parcel$$2.writeInt(paymentPreviewList$$1.sections.size());
				Iterator<List<Payment>> iterator$$1 = paymentPreviewList$$1.sections.iterator();
				while (iterator$$1.hasNext()) {
					List<Payment> list$$2 = iterator$$1.next();
					// Each inner section gets its own -1 or size prefix, so null sections come
					// back as null entries in the outer list.
					if (list$$2 == null) {
						parcel$$2.writeInt(-1);
					} else {
						parcel$$2.writeInt(list$$2.size());
						Iterator<Payment> iterator$$2 = list$$2.iterator();
						while (iterator$$2.hasNext()) {
							Payment payment$$0 = iterator$$2.next();
							// Every Payment is written with the same collection and flags, so
							// nested ids are drawn from one id space.
							Payment$$Parcelable.write(payment$$0, parcel$$2, flags, identityCollection$$0);
						}
					}
				}
			}
		}
	}

	@Override
	public PaymentPreviewList getParcel() {
		return paymentPreviewList$$0;
	}

	public static PaymentPreviewList read(Parcel parcel$$4, IdentityCollection identityCollection$$3) {
		List<Payment> list$$5;
		Payment payment$$2;
		// The first int is the instance id that write put ahead of the fields.
		int int$$1 = parcel$$4.readInt();
		if (identityCollection$$3.containsKey(int$$1)) {

			// A known id that is still only reserved makes reading stop with
			// ParcelerRuntimeException.
			if (identityCollection$$3.isReserved(int$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return ((PaymentPreviewList) identityCollection$$3.get(int$$1));
		}
		// The empty instance is placed under a reserved key before its fields are read, so it is
		// already recorded while nested Payment reads run.
		int int$$2 = identityCollection$$3.reserve();
		PaymentPreviewList paymentPreviewList$$3 = new PaymentPreviewList();
		identityCollection$$3.put(int$$2, paymentPreviewList$$3);
		List<List<Payment>> listList$$0;
		List<String> listString$$0;
		int int$$3 = parcel$$4.readInt();
		// A negative count restores null; otherwise exactly that many strings are read.
		if (int$$3 < 0) {
			listString$$0 = null;
		} else {
			listString$$0 = new ArrayList<String>();
			for (int int$$0 = 0; int$$0 < int$$3; int$$0++) {
				String string$$1;
				string$$1 = parcel$$4.readString();
				listString$$0.add(string$$1);
			}
		}
		paymentPreviewList$$3.headers = listString$$0;
		ArrayList<Object> objectArrayList$$0;
		objectArrayList$$0 = (ArrayList<Object>) parcel$$4.readSerializable();
		paymentPreviewList$$3.list = objectArrayList$$0;
		int int$$5 = parcel$$4.readInt();
		if (int$$5 < 0) {
			listList$$0 = null;
		} else {
			listList$$0 = new ArrayList<List<Payment>>();
			for (int int$$4 = 0; int$$4 < int$$5; int$$4++) {
				// Each section is read with its own size prefix, and a negative size gives a null
				// entry, as on the write side.
				int int$$6 = parcel$$4.readInt();
				if (int$$6 < 0) {
					list$$5 = null;
				} else {
					list$$5 = new ArrayList<Payment>();
					for (int int$$7 = 0; int$$7 < int$$6; int$$7++) {
						payment$$2 = Payment$$Parcelable.read(parcel$$4, identityCollection$$3);
						list$$5.add(payment$$2);
					}
				}
				List<Payment> list$$2;
				list$$2 = list$$5;
				listList$$0.add(list$$2);
			}
		}
		paymentPreviewList$$3.sections = listList$$0;
		// Storing the instance under the id taken from the parcel lets later back-references to
		// that id return this same object.
		identityCollection$$3.put(int$$1, paymentPreviewList$$3);
		return paymentPreviewList$$3;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
