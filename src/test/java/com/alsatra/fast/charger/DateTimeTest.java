/*
 * Checks that DateTime.time, given a number of seconds from now, gives that clock time in 12-hour
 * form with two-digit hours and minutes and a lower-case am or pm.
 */
package com.alsatra.fast.charger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class DateTimeTest {

    /** Seconds from now to the next hour:minute:30 of the clock. */
    private static int secondsUntil(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        Calendar at = (Calendar) now.clone();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        // Aiming at the half minute leaves up to 30 seconds for the call to format before the
        // minute changes.
        at.set(Calendar.SECOND, 30);
        // A time already passed today moves to tomorrow, so the offset stays positive; at
        // 14:05:45, 14:05 becomes tomorrow 14:05:30, which still formats as 02:05 pm.
        if (at.before(now)) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        return (int) ((at.getTimeInMillis() - now.getTimeInMillis()) / 1000);
    }

    @Test
    public void twelveHourClockPaddedToTwoDigits() {
        assertEquals("02:05 pm", DateTime.time(secondsUntil(14, 5)));
        assertEquals("12:30 pm", DateTime.time(secondsUntil(12, 30)));
        assertEquals("07:09 am", DateTime.time(secondsUntil(7, 9)));
    }
}
