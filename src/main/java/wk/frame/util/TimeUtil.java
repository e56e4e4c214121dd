/*
 * Formats, parses and compares times held as epoch milliseconds, using SimpleDateFormat with the
 * device locale and the three patterns below. Parsing returns null or 0 instead of throwing.
 * formatTime, formatDate(String) and isInTimeRange build on parseDate and fall back to the input
 * text or false when it fails.
 */
package wk.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 时间工具：时间均为毫秒；文字格式 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtil {
    public static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_MINUTE = "yyyy-MM-dd HH:mm";
    public static final String PATTERN_DAY = "yyyy-MM-dd";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    /**
     * Seeded with the current time when the class loads, so ids in this run start just above that
     * moment.
     */
    private static final AtomicLong tempId = new AtomicLong(System.currentTimeMillis());

    /** 当前时间（毫秒） **/
    public static long now() {
        return System.currentTimeMillis();
    }

    /** 同 now **/
    public static long currentTime() {
        return now();
    }

    /** 同 now **/
    public static long currentDate() {
        return now();
    }

    /** 当前时间，yyyy-MM-dd HH:mm:ss **/
    public static String getCurrentTime() {
        return getCurrentTime(0);
    }

    /** 当前时间加上 offset 毫秒（如服务器与本机的时差），yyyy-MM-dd HH:mm:ss **/
    public static String getCurrentTime(long offset) {
        return format(new Date(now() + offset), PATTERN_FULL);
    }

    /**
     * 本地临时记录的编号，每次调用都比上次大
     */
    public static long nextTempId() {
        // incrementAndGet is atomic, so concurrent callers never receive the same id.
        return tempId.incrementAndGet();
    }

    /** 今天，yyyy-MM-dd **/
    public static String today() {
        return format(new Date(), PATTERN_DAY);
    }

    /** yyyy-MM-dd HH:mm **/
    public static String formatDate(Date date) {
        return format(date, PATTERN_MINUTE);
    }

    /** yyyy-MM-dd HH:mm **/
    public static String formatDate(long time) {
        return formatDate(new Date(time));
    }

    /** yyyy-MM-dd HH:mm:ss 的文字改为 yyyy-MM-dd HH:mm，无法解析时原样返回 **/
    public static String formatDate(String text) {
        Date date = parseDate(text);
        // Null input gives "". Text that cannot be parsed comes back unchanged. A full timestamp
        // loses its seconds.
        return date == null ? (text == null ? "" : text) : formatDate(date);
    }

    public static String format(Date date, String pattern) {
        // SimpleDateFormat is not thread-safe, so each call builds its own instance instead of
        // sharing one.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss，格式不符时返回 null
     */
    public static Date parseDate(String text) {
        return parse(text, PATTERN_FULL);
    }

    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 为毫秒，格式不符时为 0
     */
    public static long parseTime(String text) {
        Date date = parseDate(text);
        // 0 marks failure, and callers such as formatTime and toMillisToday test for it.
        return date == null ? 0 : date.getTime();
    }

    /**
     * 时间戳统一为毫秒：小于 10^12 的按秒计
     */
    public static long parseTime(long time) {
        // Values below 10^12 are treated as seconds, so 1,500,000,000 becomes 1,500,000,000,000.
        // Values at or above 10^12 are returned unchanged.
        return time < 1000000000000L ? time * 1000 : time;
    }

    public static boolean isToday(long time) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        Calendar current = Calendar.getInstance();
        // Compares year and day of year in the default time zone, so the same calendar day in
        // another year is not today.
        return target.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                && target.get(Calendar.DAY_OF_YEAR) == current.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 显示用的时间：一分钟内“刚刚”，一小时内“N分钟前”，今天内“N小时前”，更早的显示日期与时分
     */
    public static String formatTime(String text) {
        long time = parseTime(text);
        if (time == 0) {
            return text == null ? "" : text;
        }
        // A negative diff means a future time. It skips every relative label and shows the date.
        long diff = now() - time;
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        } else if (diff >= 0 && diff < HOUR) {
            // Minutes are truncated: 150,000 ms gives "2分钟前".
            return diff / MINUTE + "分钟前";
        } else if (diff >= 0 && isToday(time)) {
            // Reached only when diff is at least an hour and the time is still today; 2.5 hours
            // ago gives "2小时前". An hour or more ago on an earlier day shows the date instead.
            return diff / HOUR + "小时前";
        }
        return formatDate(time);
    }

    /**
     * 现在是否在 start 与 end 之间（含两端）。两端可为 yyyy-MM-dd HH:mm:ss，也可为每天的 HH:mm 或
     * HH:mm:ss；无法解析时为 false
     */
    public static boolean isInTimeRange(String start, String end) {
        long current = now();
        long from = toMillisToday(start);
        long to = toMillisToday(end);
        // Both ends must parse, since 0 marks failure. Daily times must not cross midnight: with
        // 22:00 to 06:00, from is after to, so the result is false.
        return from > 0 && to > 0 && current >= from && current <= to;
    }

    /**
     * Turns a full timestamp, or a daily time, into epoch milliseconds for today. Gives 0 when
     * neither form parses.
     */
    private static long toMillisToday(String text) {
        if (text == null) {
            return 0;
        }
        Date date = parseDate(text);
        // Only strings of at most 8 characters, the length of HH:mm:ss, are retried as a time of
        // today.
        if (date == null && text.length() <= 8) {
            // Five characters are taken as HH:mm and get ":00" appended to fit PATTERN_FULL. For
            // example, "08:30" becomes today's date plus " 08:30:00".
            date = parse(today() + " " + (text.length() == 5 ? text + ":00" : text), PATTERN_FULL);
        }
        return date == null ? 0 : date.getTime();
    }
}
