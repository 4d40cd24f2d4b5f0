/*
 * Decides the billing ticks of a paid call from its elapsed seconds.
 */
package com.renrevo.haipa.utils;

/**
 * Time helpers of the paid video call.
 */
public class DateTimeUtils {

    /** A paid call is billed per started minute. */
    public static final long PAY_PERIOD_SECONDS = 60;

    /**
     * True when a call that has run for the given seconds enters a new billed minute. The first
     * minute is paid when the other side joins, so the ticks are 60, 120, 180 ...
     */
    public static boolean getPayCall(long seconds) {
        // Example: 120 gives true, 61 gives false, and 0 gives false because the first minute is
        // already paid.
        return seconds > 0 && seconds % PAY_PERIOD_SECONDS == 0;
    }
}
