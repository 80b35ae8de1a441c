/*
 * Plain JUnit tests of TimeAnnouncer's padded time fields and its month and day names. The time
 * comes from TestClock, whose time zone is restored after each test.
 */
package com.vp.clock.digital.speaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;

public class TimeAnnouncerTest {

    @After
    public void restoreClock() {
        TestClock.restore();
    }

    @Test
    public void hoursAndMinutesArePaddedAndHourZeroShowsAsTwelve() {
        // Hour 0 reads as 12 on the 12-hour field and 00 on the hour of day. Single digits get a
        // leading zero, as 05 and 09 show.
        TestClock.set(0, 5);
        TimeAnnouncer midnight = new TimeAnnouncer(0, 1);
        assertEquals("12", midnight.getHour().text);
        assertEquals("00", midnight.getHourOfDay().text);
        assertEquals("05", midnight.getMinute().text);
        assertEquals("AM", midnight.getAmpm().text);

        TestClock.set(21, 45);
        TimeAnnouncer evening = new TimeAnnouncer(0, 1);
        assertEquals("09", evening.getHour().text);
        assertEquals("21", evening.getHourOfDay().text);
        assertEquals("45", evening.getMinute().text);
    }

    @Test
    public void namesFollowLanguageAndFormat() {
        TimeAnnouncer names = new TimeAnnouncer(1, 1);
        // The first argument to monthName and dayName picks the short form (0) or the full form
        // (1), and names come back lower case.
        assertEquals("jan", names.monthName(0, 0));
        assertEquals("december", names.monthName(1, 11));
        assertEquals("sun", names.dayName(0, 1));
        assertEquals("saturday", names.dayName(1, 7));
        // Index 0 gives an empty day name, since Calendar days run from 1 for Sunday.
        assertEquals("", names.dayName(1, 0));

        // These use the real current date and zone, since this test does not call TestClock.set.
        Calendar now = Calendar.getInstance();
        String month = names.monthName(1, now.get(Calendar.MONTH));
        // Second constructor argument 1 upper-cases the month, 0 capitalizes its first letter and
        // 2 leaves the name as returned. The first argument picks short or full names as above.
        assertEquals(month.toUpperCase(), new TimeAnnouncer(1, 1).getMonth().text);
        assertEquals(month.substring(0, 1).toUpperCase() + month.substring(1), new TimeAnnouncer(1, 0).getMonth().text);
        assertEquals(names.dayName(0, now.get(Calendar.DAY_OF_WEEK)), new TimeAnnouncer(0, 2).getDayOfWeek().text);
        String ampm = now.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm";
        assertEquals(ampm, new TimeAnnouncer(0, 2).getAmpm().text);
        // Format 0 still upper-cases am/pm.
        assertEquals(ampm.toUpperCase(), new TimeAnnouncer(0, 0).getAmpm().text);
    }

    @Test
    public void unknownLanguageLeavesNamesUnset() {
        // First constructor argument 7 matches no name form, so month and day stay null while the
        // year is still filled.
        TimeAnnouncer unknown = new TimeAnnouncer(7, 1);
        assertNull(unknown.getMonth().text);
        assertNull(unknown.getDayOfWeek().text);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), unknown.getYear().text);
    }
}
