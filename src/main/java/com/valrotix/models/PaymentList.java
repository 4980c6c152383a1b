/*
 * Groups payments under headers, along with pending, paid and incomplete preview lists.
 * setComputedValues passes the call on to each preview list that is present. It then builds list
 * by placing each header followed by the payments from the matching index of sections.
 */
package com.valrotix.models;

import com.valrotix.utils.CollectionsUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PaymentList extends BaseModel {

    @SerializedName("headers")
    public List<Header> headers = null;
    @SerializedName("pending")
    public PaymentPreviewList pending;
    @SerializedName("paid")
    public PaymentPreviewList paid;
    @SerializedName("incomplete")
    public PaymentPreviewList incomplete;
    /**
     * The flat list mixes Header and Payment objects, which is why it is typed as Object.
     */
    public ArrayList<Object> list;

    public PaymentList() {
        // Required empty bean.
    }

    /**
     * sections.get(i) holds the payments shown under headers.get(i).
     */
    public List<List<Payment>> sections = null;

    @Override
    public void setComputedValues() {
        super.setComputedValues();

        if(paid != null) {
            paid.setComputedValues();
        }

        if(this.pending != null) {
            this.pending.setComputedValues();
        }

        if(this.incomplete != null) {
            this.incomplete.setComputedValues();
        }

        try {
            if(CollectionsUtil.isNotNullNorEmpty(headers)) {
                list = new ArrayList<>();
                // For headers [H0, H1] and sections [[a, b], [c]], list becomes [H0, a, b, H1, c].
                // list is rebuilt only when headers is non-empty; otherwise it keeps its earlier
                // value.
                for (int i = 0; i < headers.size(); i++) {
                    list.add(headers.get(i));

                    if (CollectionsUtil.isNotNullNorEmpty(sections)) {
                        List<Payment> children = sections.get(i);
                        if (CollectionsUtil.isNotNullNorEmpty(children)) {
                            for (int j = 0; j < children.size(); j++) {
                                list.add(children.get(j));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as sections having fewer entries than headers, is printed, and
            // list keeps whatever was added up to that point.
            e.printStackTrace();
        }
    }
}
