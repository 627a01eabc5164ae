// Stand-in for the studio's DateUtils: parses dates and takes the daylight saving shift off a local time.
package org.talend.utils.dates;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils {

    private DateUtils() {
    }

    public static Date parse(String pattern, String date) throws ParseException {
        return new SimpleDateFormat(pattern).parse(date);
    }

    public static Date convert2StandardTime(Date date) {
        TimeZone zone = TimeZone.getDefault();
        return zone.inDaylightTime(date) ? new Date(date.getTime() - zone.getDSTSavings()) : date;
    }
}
