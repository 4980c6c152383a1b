/*
 * Holds payment preview data as two parallel lists, headers and sections, and flattens them into
 * one mixed list for display-style iteration.
 */
package com.valrotix.models;

import com.valrotix.utils.CollectionsUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PaymentPreviewList extends BaseModel {

    @SerializedName("sections")
    public List<List<Payment>> sections = null;
    @SerializedName("headers")
    public List<String> headers = null;

    /**
     * Built by setComputedValues: each header String is followed by the Payments of the section at
     * the same index. Headers ["Mon","Tue"] with sections [[p1,p2],[]] give ["Mon",p1,p2,"Tue"].
     */
    public ArrayList<Object> list;

    @Override
    public void setComputedValues() {
        super.setComputedValues();
        // When headers is null or empty, list keeps whatever value it already had. Any exception
        // is printed and ends the build, for example from sections.get(i) when sections has fewer
        // entries than headers, and list keeps the items added so far.
        try {
            if (CollectionsUtil.isNotNullNorEmpty(headers)) {
                list = new ArrayList<>();
                for (int i = 0; i < headers.size(); i++) {
                    String header = headers.get(i);
                    list.add(header);
                    if (CollectionsUtil.isNotNullNorEmpty(sections)) {
                        List<Payment> mPayments = sections.get(i);
                        if (CollectionsUtil.isNotNullNorEmpty(mPayments)) {
                            for (int j = 0; j < mPayments.size(); j++) {
                                Payment mPayment = mPayments.get(j);
                                list.add(mPayment);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
