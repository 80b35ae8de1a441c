/*
 * Sets the local time of day for tests through a fixed-offset default time zone, and restore must
 * follow each test.
 */
package com.vp.clock.digital.speaking;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Puts the local time of day where a test needs it by choosing the default time zone, since the
 * app reads Calendar.getInstance() and Robolectric does not move it.
 */
final class TestClock {
    private static final int DAY = 24 * 60 * 60 * 1000;
    private static final TimeZone original = TimeZone.getDefault();

    /** The local time becomes hour:minute:10. */
    static void set(int hour, int minute) {
        // Offset is the target time since midnight minus the current UTC time since midnight. For
        // example, target 00:00:10 at 23:00 UTC gives -22:59:50, which is folded to +1:00:10.
        int offset = (int) (((hour * 60L + minute) * 60 + 10) * 1000 - System.currentTimeMillis() % DAY);
        if (offset > DAY / 2) offset -= DAY;
        if (offset <= -DAY / 2) offset += DAY;
        TimeZone.setDefault(new SimpleTimeZone(offset, "test"));
    }

    static void restore() {
        TimeZone.setDefault(original);
    }
}
