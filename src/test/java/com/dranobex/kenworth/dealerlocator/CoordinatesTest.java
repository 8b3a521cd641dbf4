/*
 * Checks Coordinates.DistanceTo from the origin against one degree of latitude in each unit.
 */
package com.dranobex.kenworth.dealerlocator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoordinatesTest {

    @Test
    public void distanceIsInWholeMilesOrKilometresForAnyOtherType() {
        Coordinates origin = new Coordinates();
        // One degree of latitude: 69.04 miles, 111.12 kilometres.
        assertEquals(69, origin.DistanceTo(1, 0, DistanceType.Miles), 0);
        assertEquals(111, origin.DistanceTo(1, 0, DistanceType.Kilometers), 0);
        // Type 7 names no unit, so kilometres are expected, and going south gives the same
        // positive distance.
        assertEquals(111, origin.DistanceTo(-1, 0, 7), 0);
    }
}
