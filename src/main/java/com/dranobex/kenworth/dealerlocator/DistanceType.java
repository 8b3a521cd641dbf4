/*
 * Integer unit codes for Coordinates.DistanceTo; any value other than Miles gives kilometers.
 */
package com.dranobex.kenworth.dealerlocator;

class DistanceType {

    public static final int Miles = 0;

    public static final int Kilometers = 1;
}
