/*
 * Integer resource IDs, type byte 0x0e, read with Resources.getInteger.
 */
package com.ralrovia.pma;

public final class R$integer {
    public static final int ga_dispatchPeriod = 0x7f0e0001;
    public static final int google_play_services_version = 0x7f0e0000;
}
