package es.garlelor.weather;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TimeZoneTaskTest {

    /**
     * The raw offset is in milliseconds: -9 × 3600000 = -32400000.
     */
    @Test
    public void farFromEveryReferencePlaceTheLongitudeDecidesTheOffset() {
        // Open Pacific, 140 degrees west: nine hours behind UTC (Etc/GMT+9 counts the other way round).
        assertEquals(-9 * 3600000, TimeZoneTask.zoneAt(-10, -140).getRawOffset());
    }
}
