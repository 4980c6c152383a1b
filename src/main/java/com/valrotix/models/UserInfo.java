/*
 * Holds a user's profile, location, insurance, license, payout and filter settings, with nested
 * vehicle, trip, counters, avatar, attachments and badges. Gson maps it from JSON keys and
 * Parceler makes it parcelable. setComputedValues fills in default Counters and Avatar objects and
 * then calls their own setComputedValues. isAvailable and isEmployee turn the status and type
 * strings into flags.
 */
package com.valrotix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class UserInfo extends BaseModel {

    @SerializedName("id")
    public String id;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("type")
    public String type;

    /**
     * Null and empty lists stay distinct, both when read from JSON and across parcel round trips.
     */
    @SerializedName("roles")
    public ArrayList<String> roles;

    /**
     * Latitude, longitude, insuranceApproved and yearsDrivingExperience are boxed, so an absent
     * value can stay null instead of defaulting to zero or false.
     */
    @SerializedName("latitude")
    public Float latitude;

    @SerializedName("longitude")
    public Float longitude;

    @SerializedName("timezone")
    public String timezone;

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("last_name")
    public String lastName;

    @SerializedName("email")
    public String email;

    @SerializedName("insurance_provider")
    public String insuranceProvider;

    @SerializedName("insurance_policy")
    public String insurancePolicy;

    @SerializedName("insurance_expiration")
    public String insuranceExpiration;

    @SerializedName("phone")
    public String phone;

    @SerializedName("beneficiary_name")
    public String beneficiaryName;

    @SerializedName("beneficiary_relationship")
    public String beneficiaryRelationship;

    @SerializedName("beneficiary_contact")
    public String beneficiaryContact;

    @SerializedName("insurance_approved")
    public Boolean insuranceApproved;

    @SerializedName("insurance_approved_date")
    public String insuranceApprovedDate;

    @SerializedName("years_driving_experience")
    public Long yearsDrivingExperience;

    @SerializedName("license_class")
    public String licenseClass;

    @SerializedName("license_expiration")
    public String licenseExpiration;

    @SerializedName("medical_number")
    public String medicalNumber;

    @SerializedName("medical_expiration")
    public String medicalExpiration;

    @SerializedName("bank_account")
    public String bankAccount;

    @SerializedName("bank_account_type")
    public String bankAccountType;

    @SerializedName("bank_routing")
    public String bankRouting;

    @SerializedName("paypal")
    public String paypal;

    /**
     * The filter fields are primitive ints, so a key missing from the JSON leaves them at 0 rather
     * than null.
     */
    @SerializedName("filter_vehicle_type")
    public int filterVehicleType;

    @SerializedName("filter_chase")
    public int filterChase;

    @SerializedName("filter_dl")
    public int filterDl;

    @SerializedName("filter_cert")
    public int filterCert;

    @SerializedName("filter_chase_capacity")
    public int filterChaseCapacity;

    @SerializedName("filter_transmission")
    public int filterTransmission;

    @SerializedName("status")
    public String status;

    @SerializedName("availability_date")
    public String availabilityDate;

    @SerializedName("license_number")
    public String licenseNumber;

    @SerializedName("license_state")
    public String licenseState;

    public Vehicle vehicle;

    @SerializedName("current_trip")
    public CurrentTrip currentTrip;

    @SerializedName("counters")
    public Counters counters;

    @SerializedName("avatar")
    public Avatar avatar;

    @SerializedName("attachments")
    public Attachments attachments;

    @SerializedName("badges")
    public Badges badges;

    /**
     * After this call, counters and avatar are never null: a missing one is replaced by a new
     * default instance, and both then run their own setComputedValues.
     */
    @Override
    public void setComputedValues() {
        if (counters == null) {
            counters = new Counters();
        }
        counters.setComputedValues();

        if (avatar == null) {
            avatar = new Avatar();
        }
        avatar.setComputedValues();
    }

    @SerializedName("name")
    public String name;

    @SerializedName("street")
    public String street;

    @SerializedName("street2")
    public String street2;

    @SerializedName("city")
    public String city;

    @SerializedName("state")
    public String state;

    @SerializedName("zip")
    public String zip;

    @SerializedName("country")
    public String country;

    /**
     * This is a case-sensitive exact match, so a null status or a lower-case "available" returns
     * false.
     */
    public boolean isAvailable() {
        if ("Available".equals(status)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same exact match on type; null or any other spelling of "Employee" returns false.
     */
    public boolean isEmployee() {
        if ("Employee".equals(type)) {
            return true;
        } else {
            return false;
        }
    }
}
