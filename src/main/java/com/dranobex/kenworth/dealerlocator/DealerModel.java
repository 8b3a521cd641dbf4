/*
 * Parcelable copy of a stored dealer's contact and position fields, carried in intents between
 * activities. One constructor copies from a Dealer. writeToParcel and the Parcel constructor write
 * and read the same ten values in the same order, and CREATOR is what Android uses to rebuild one
 * model, or an array of them, on the receiving side. Only getters are exposed, so a received model
 * is read-only.
 */
package com.dranobex.kenworth.dealerlocator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A dealer as sent between activities, under "DEALER" alone or in the "DEALERS" list.
 */
public class DealerModel implements Parcelable {

    private String dealerId;
    private String name;
    private String address1;
    private String city;
    private String state;
    private String zipCode;
    private String country;
    private String phone;
    private double latitude;
    private double longitude;

    /**
     * Reads Dealer's package-private fields directly, which works only because both classes sit in
     * one package.
     */
    DealerModel(Dealer dealer) {
        this.dealerId = dealer.dealerId;
        this.name = dealer.name;
        this.address1 = dealer.address1;
        this.city = dealer.city;
        this.state = dealer.state;
        this.zipCode = dealer.zipCode;
        this.country = dealer.country;
        this.phone = dealer.phone;
        this.latitude = dealer.latitude;
        this.longitude = dealer.longitude;
    }

    /**
     * Must read in exactly the order writeToParcel writes: eight strings, then latitude and
     * longitude. A swapped or missing field shifts every later value. Null strings written with
     * writeString come back as null.
     */
    protected DealerModel(Parcel in) {
        this.dealerId = in.readString();
        this.name = in.readString();
        this.address1 = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zipCode = in.readString();
        this.country = in.readString();
        this.phone = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dealerId);
        dest.writeString(this.name);
        dest.writeString(this.address1);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zipCode);
        dest.writeString(this.country);
        dest.writeString(this.phone);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android looks this field up by name when unparcelling, as in getParcelableExtra("DEALER")
     * and the "DEALERS" list.
     */
    public static final Creator<DealerModel> CREATOR = new Creator<DealerModel>() {
        @Override
        public DealerModel createFromParcel(Parcel in) {
            return new DealerModel(in);
        }

        @Override
        public DealerModel[] newArray(int size) {
            return new DealerModel[size];
        }
    };

    public String getDealerId() {
        return this.dealerId;
    }

    public String getName() {
        return this.name;
    }

    public String getAddress1() {
        return this.address1;
    }

    public String getCity() {
        return this.city;
    }

    public String getState() {
        return this.state;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public String getCountry() {
        return this.country;
    }

    public String getPhone() {
        return this.phone;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }
}
