/*
 * Persistent dealer record: SugarRecord gives it storage, and its fields are filled one by one
 * through the setters, as SearchJobsTest.store does before save(). Queries name its fields as
 * snake_case columns, so dealerId is matched as dealer_id. ConvertToDealerModel copies the record
 * into the Parcelable DealerModel that activities pass around. divisionCode and distance are not
 * copied, and latitude and longitude, which have no getters here, are read straight from the
 * package-private fields.
 */
package com.dranobex.kenworth.dealerlocator;

import android.content.Context;

import com.orm.SugarRecord;

/**
 * Stored dealer, filled by DealerLoader. The searches set the distance from the search point.
 */
public class Dealer extends SugarRecord {

    String dealerId;
    String name;
    String address1;
    String city;
    String state;
    String zipCode;
    String country;
    double latitude;
    double longitude;
    String phone;
    String divisionCode;
    double distance;

    /**
     * Sugar ORM needs an empty constructor to build records read back from storage.
     */
    public Dealer() {
    }

    /**
     * The context is not kept; SearchJobsTest.store uses this form.
     */
    public Dealer(Context context) {
    }

    public DealerModel ConvertToDealerModel() {
        // Builds a separate DealerModel, so later setter calls on this record do not change a
        // model already made.
        return new DealerModel(this);
    }

    public String getDealerId() {
        return this.dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress1() {
        return this.address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public double getDistance() {
        return this.distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
