package com.dranobex.kenworth.dealerlocator;

public class Coordinates {

    private double latitude;

    private double longitude;

    public static final double EarthRadiusInMiles = 3956.0;

    public static final double EarthRadiusInKilometers = 6367.0;

    /**
     * Haversine great-circle distance from this point to the given one. Any distanceType other
     * than DistanceType.Miles gives kilometres.
     */
    public double DistanceTo(double latitude, double longitude, int distanceType) {

        double radius = distanceType == DistanceType.Miles ? EarthRadiusInMiles : EarthRadiusInKilometers;

        double dLatitude = DegreeToRadian(latitude) - DegreeToRadian(this.getLatitude());
        double dLongitude = DegreeToRadian(longitude) - DegreeToRadian(this.getLongitude());
        double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2) + Math.cos(DegreeToRadian(this.getLatitude()))
                * Math.cos(DegreeToRadian(latitude)) * Math.sin(dLongitude / 2) * Math.sin(dLongitude / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double result =  radius * c;
        // Rounded to whole miles or kilometres, e.g. 12.6 becomes 13.0. Math.round returns a long,
        // which is widened back to double.
        return Math.round(result);
    }

    /**
     * Gets the latitude
     *
     * @return the value of latitude
     */
    public double getLatitude() {
        return this.latitude;
    }

    /**
     * Sets the latitude
     *
     * @param latitude value to assign to latitude
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Gets the longitude
     *
     * @return the value of longitude
     */
    public double getLongitude() {
        return this.longitude;
    }

    /**
     * Sets the longitude
     *
     * @param longitude value to assign to longitude
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double DegreeToRadian(double angle) {
        return Math.PI * angle / 180.0;
    }

    public double RadianToDegree(double angle) {
        return angle * 180.0 / Math.PI;
    }
}
