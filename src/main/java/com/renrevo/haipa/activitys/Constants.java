package com.renrevo.haipa.activitys;

/**
 * Shared numeric constants.
 */
public class Constants {
    /** Bytes per float. */
    public static final int BYTES_PER_FLOAT = 4;
}
