/*
 * Holds a calendar date and time as eight short fields (year, month 1-12, day of week, day, hour
 * 0-23, minute, second, millisecond). The fields are filled from a java.util.Date in the default
 * time zone or read from a byte buffer, and written back in the same field order. Static helpers
 * turn the fields back into epoch milliseconds through a Calendar and format them as short
 * "day/month" text or longer weekday, month, day, year and time text. writeTo and readFrom must
 * keep one field order for a round trip to work.
 */
package unnamed;

import com.miravio.utils.Logger;
import com.miravio.utils.ByteCodec;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class MailDate {

    private short year = 0;
    private short month = 0;   // 1-12
    private short dayOfWeek = 0;      // 1-7
    private short day = 0;   // 1-31
    private short hour = 0;
    private short minute = 0;
    private short second = 0;
    private short millisecond = 0;

    public MailDate() {
    }

    /**
     * Reads every field in the JVM's default time zone, so the same instant can give different
     * fields on machines set to other zones.
     */
    public MailDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        year = (short) cal.get(Calendar.YEAR);

        month = (short) (cal.get(Calendar.MONTH) + 1);

        dayOfWeek = (short) cal.get(Calendar.DAY_OF_WEEK);

        day = (short) cal.get(Calendar.DAY_OF_MONTH);

        // Calendar.HOUR runs 0-11, so adding 12 for PM gives the 0-23 hour that toMillis sets as
        // HOUR_OF_DAY; for example 3 PM gives 3 + 12 = 15.
        hour = (short) cal.get(Calendar.HOUR);
        if (cal.get(Calendar.AM_PM) == Calendar.PM) {
            hour += 12;
        }
        minute = (short) cal.get(Calendar.MINUTE);
        second = (short) cal.get(Calendar.SECOND);
        millisecond = (short) cal.get(Calendar.MILLISECOND);
    }

    /** Writes all fields and returns the number of bytes written. */
    public final int writeTo(final byte[] buf, int offset) {
        // The result is the sum of the sizes ByteCodec reports; readFrom assumes 2 bytes per
        // field, 16 in all, so the two match only when writeShort writes 2 bytes.
        final int start = offset;
        // This field order is the byte layout and must match the order in readFrom.
        offset += ByteCodec.writeShort(buf, year, offset);
        offset += ByteCodec.writeShort(buf, month, offset);
        offset += ByteCodec.writeShort(buf, dayOfWeek, offset);
        offset += ByteCodec.writeShort(buf, day, offset);
        offset += ByteCodec.writeShort(buf, hour, offset);
        offset += ByteCodec.writeShort(buf, minute, offset);
        offset += ByteCodec.writeShort(buf, second, offset);
        offset += ByteCodec.writeShort(buf, millisecond, offset);
        return offset - start;
    }

    public final int readFrom(final byte[] buf, final int length, int offset) {
        // length is compared with 16, the size of eight 2-byte fields; on shorter input nothing is
        // read, the fields keep their old values, and 0 is returned so the caller can tell that no
        // bytes were consumed.
        if (length < 16) {
            return 0;
        }

        year = ByteCodec.readShort(buf, offset);
        offset += 2;

        month = ByteCodec.readShort(buf, offset);
        offset += 2;

        dayOfWeek = ByteCodec.readShort(buf, offset);
        offset += 2;

        day = ByteCodec.readShort(buf, offset);
        offset += 2;

        hour = ByteCodec.readShort(buf, offset);
        offset += 2;

        minute = ByteCodec.readShort(buf, offset);
        offset += 2;

        second = ByteCodec.readShort(buf, offset);
        offset += 2;

        // The last field needs no offset step, because the fixed 16 is returned rather than the
        // moved offset.
        millisecond = ByteCodec.readShort(buf, offset);

        return 16;
    }

    /**
     * Starts from a Calendar at the current time and overwrites its date and time fields;
     * dayOfWeek is not set because year, month and day already fix the day. Calendar is lenient by
     * default, so out-of-range fields roll over, e.g. month 13 becomes month 0 of the next year.
     * Any failure, including a null date, is logged and answered with the current time instead of
     * an exception.
     */
    public static long toMillis(MailDate date) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, date.year);
            cal.set(Calendar.MONTH, date.month - 1);     // Calendar.MONTH are 0-11
            cal.set(Calendar.DAY_OF_MONTH, date.day);
            cal.set(Calendar.HOUR_OF_DAY, date.hour);
            cal.set(Calendar.MINUTE, date.minute);
            cal.set(Calendar.SECOND, date.second);
            cal.set(Calendar.MILLISECOND, date.millisecond);

            return cal.getTime().getTime();
        } catch (Throwable thr) {
            Logger.getInstance().log("Throwable -> " + thr);
            return (new Date()).getTime();
        }
    }

    public static String formatDate(MailDate date, boolean gmtFormat) {
        Calendar cal = Calendar.getInstance();

        Date dt = MailDate.toDate(date);

        // getRawOffset is the zone's standard offset without daylight saving; the instant is moved
        // forward by it and then read again in the same zone, so in a zone at +60 minutes a local
        // 23:30 reads as the next day.
        int offset = cal.getTimeZone().getRawOffset();
        dt.setTime(dt.getTime() + offset);

        cal = Calendar.getInstance();
        cal.setTime(dt);

        // Day and month are not zero-padded, e.g. day 5 of month 3 gives "5/3".
        return cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH) + 1);
    }

    public static String formatDateTime(MailDate date, boolean gmtFormat) {
        Calendar calendar = Calendar.getInstance();

        Date dt = toDate(date);

        calendar.setTime(dt);

        int offset = 0;
        // getOffset with era 1, the local year, 0-based month, day, weekday and 0 milliseconds
        // gives the zone's offset at the start of that day, daylight saving included; if the zone
        // throws on those arguments, the raw offset without daylight saving is used.
        try {
            TimeZone local = calendar.getTimeZone();
            // era 1 is AD
            offset = local.getOffset(1, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), 0);
        } catch (Exception e) {
            TimeZone local = calendar.getTimeZone();
            offset = local.getRawOffset();
        }

        // The shifted instant is read back in the same zone, so every field read after this point
        // is moved by this offset.
        dt.setTime(dt.getTime() + offset);

        // Day of month, year and time come from this calendar, while the names below use fresh
        // calendars set to the same shifted instant, so all parts describe one moment.
        calendar.setTime(dt);


        String dayName = "";

        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dayName = "Sun";
                break;
            // Current day is Monday
            case Calendar.MONDAY:
                dayName = "Mon";
                break;
            case Calendar.TUESDAY:
                dayName = "Tue";
                break;
            case Calendar.WEDNESDAY:
                dayName = "Wed";
                break;
            case Calendar.THURSDAY:
                dayName = "Thu";
                break;
            case Calendar.FRIDAY:
                dayName = "Fri";
                break;
            // Current day is Saturday
            case Calendar.SATURDAY:
                dayName = "Sat";
                break;
        }
        // Each name gets a trailing space so that the parts join as "Mon Mar 5 ...".
        dayName = dayName + " ";


        String monthName = "";

        cal = Calendar.getInstance();
        cal.setTime(dt);
        switch (cal.get(Calendar.MONTH)) {
            case Calendar.JANUARY:
                monthName = "Jan";
                break;
            case Calendar.FEBRUARY:
                monthName = "Feb";
                break;
            case Calendar.MARCH:
                monthName = "Mar";
                break;
            case Calendar.APRIL:
                monthName = "Apr";
                break;
            case Calendar.MAY:
                monthName = "May";
                break;
            case Calendar.JUNE:
                monthName = "Jun";
                break;
            case Calendar.JULY:
                monthName = "Jul";
                break;
            case Calendar.AUGUST:
                monthName = "Aug";
                break;
            case Calendar.SEPTEMBER:
                monthName = "Sep";
                break;
            case Calendar.OCTOBER:
                monthName = "Oct";
                break;
            case Calendar.NOVEMBER:
                monthName = "Nov";
                break;
            case Calendar.DECEMBER:
                monthName = "Dec";
                break;
        }
        monthName += " ";

        // The day of month is not padded, unlike the time parts below.
        String text =
                dayName +
                monthName +
                calendar.get(Calendar.DAY_OF_MONTH) + " " +
                calendar.get(Calendar.YEAR);

        // Each time part gets a leading zero when it has one digit, e.g. hour 9 becomes "09", so
        // the text ends like " 09:07:03".
        String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
        if (hour.length() == 1) {
            hour = "0" + hour;
        }

        String minute = "" + calendar.get(Calendar.MINUTE);
        if (minute.length() == 1) {
            minute = "0" + minute;
        }

        String second = "" + calendar.get(Calendar.SECOND);
        if (second.length() == 1) {
            second = "0" + second;
        }

        text += " " + hour + ":" + minute + ":" + second;

        return text;
    }

    /**
     * Shares the fallback in toMillis, so a bad date becomes the current time rather than an
     * error.
     */
    private static Date toDate(MailDate date) {
        return new Date(MailDate.toMillis(date));
    }

    /**
     * Uses Date.toString, which prints in the default time zone without the offset shift that
     * formatDateTime applies.
     */
    public final String toString() {
        return MailDate.toDate(this).toString();
    }
}
