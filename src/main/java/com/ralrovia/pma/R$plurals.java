/*
 * Plural resource IDs, type 0x0d, passed with a count to Resources.getQuantityString, which picks
 * the quantity form that the current locale's rules choose.
 */
package com.ralrovia.pma;

public final class R$plurals {
    public static final int daily = 0x7f0d0006;
    public static final int endByCount = 0x7f0d0005;
    public static final int recurrence_end_count = 0x7f0d0004;
    public static final int recurrence_interval_daily = 0x7f0d0000;
    public static final int recurrence_interval_monthly = 0x7f0d0002;
    public static final int recurrence_interval_weekly = 0x7f0d0001;
    public static final int recurrence_interval_yearly = 0x7f0d0003;
    public static final int weekly = 0x7f0d0007;
}
