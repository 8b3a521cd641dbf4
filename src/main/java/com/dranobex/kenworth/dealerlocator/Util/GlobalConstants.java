/*
 * Distinct integer request codes for permission requests, so result callbacks can tell them apart.
 */
package com.dranobex.kenworth.dealerlocator.Util;

@SuppressWarnings("ALL")
public class GlobalConstants {
    public static final int MY_PERMISSIONS_REQUEST_LOCATIONS_FINE = 1;
    public static final int MY_PERMISSIONS_REQUEST_LOCATIONS_NETWORK = 2;
    public static final int MY_PERMISSIONS_REQUEST_CALL = 3;
}
