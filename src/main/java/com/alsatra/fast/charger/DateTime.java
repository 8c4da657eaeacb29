/*
 * Builds a 12-hour "hh:mm am/pm" string for the moment s seconds from now, by adding s to the
 * current calendar time.
 */
package com.alsatra.fast.charger;

import java.util.Calendar;

public class DateTime{
    public static String time(int s){
        String value=null;
        Calendar today = Calendar.getInstance();
        today.add(Calendar.SECOND,s);
        int hour = today.get(Calendar.HOUR_OF_DAY);
        if(hour>12)
        {
            hour=hour-12;
        }
        else if(hour==0)
        {
            hour=12;
        }

        // Zero-pads to two digits: hour 7 gives "00".substring(1) + "7" = "07", while hour 11
        // gives substring(2) = "" + "11".
        String padded_hour = "00".substring(String.valueOf(hour).length()) + String.valueOf(hour);
        int minute = today.get(Calendar.MINUTE);
        String padded_minute = "00".substring(String.valueOf(minute).length()) + String.valueOf(minute);
        if(today.get(Calendar.AM_PM)==Calendar.PM)
        {
            value="pm";
        }else
        {
            value="am";
        }

        return padded_hour + ":" +padded_minute+" " + value;
    }

}
