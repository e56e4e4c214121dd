/*
 * Parses server timestamps in several fixed formats and turns them into display text: relative
 * times for lists, clock-style durations and ages. toDate tries each pattern in PATTERNS through
 * str2Date until one parses. friendly_time and getAge both build on toDate, and friendly_time
 * hands the parsed millis to getFriendTime. Every call makes a fresh SimpleDateFormat, because
 * that class keeps parse state and is not safe to share across threads.
 */
package com.weltalor.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：服务端时间格式为 "yyyy-MM-dd HH:mm:ss"，列表上显示为 "刚刚"、"5分钟前" 这类相对时间。
 */
public class DateUtil {

    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";
    /**
     * Order matters: SimpleDateFormat.parse accepts a leading match and ignores the rest, so a
     * date-only pattern tried first would read a full timestamp and drop its time; longer patterns
     * therefore come first.
     */
    private static final String[] PATTERNS = { FORMAT_FULL, "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd" };

    /**
     * 按常见格式依次尝试解析，都不符合时返回 null。
     */
    public static Date toDate(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        for (String pattern : PATTERNS) {
            Date date = str2Date(str, pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    public static Date str2Date(String str) {
        return toDate(str);
    }

    public static Date str2Date(String str, String pattern) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(pattern)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // Non-lenient parsing rejects out-of-range fields such as month 13 or a 30th of February
        // instead of rolling them over.
        format.setLenient(false);
        try {
            return format.parse(str.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** 当前时间，"yyyy-MM-dd HH:mm:ss" */
    public static String getCurrentDataStr() {
        return new SimpleDateFormat(FORMAT_FULL, Locale.CHINA).format(new Date());
    }

    /** 用作文件名的当前时间，如 "20240131_235959" */
    public static String getSystemDate() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * 相对时间：一分钟内 "刚刚"，一小时内 "x分钟前"，当天 "x小时前"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早为日期。
     * 不能解析的原样返回。
     */
    public static String friendly_time(String sdate) {
        Date time = toDate(sdate);
        if (time == null) {
            // Null input gives an empty string rather than null.
            return sdate == null ? "" : sdate;
        }
        return getFriendTime(time.getTime());
    }

    public static String getFriendTime(long millis) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        // The window is symmetric, so a time less than a minute ahead of the device clock also
        // shows as 刚刚.
        if (diff < 60 * 1000L && diff > -60 * 1000L) {
            return "刚刚";
        }
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        if (diff > 0 && diff < 60 * 60 * 1000L) {
            // Minutes are truncated, so a diff of 150 seconds gives 2分钟前. Only past times reach
            // here; a future time more than a minute ahead skips the minute and hour forms.
            return diff / (60 * 1000L) + "分钟前";
        }
        boolean sameYear = target.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        int dayDiff = today.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR);
        // Hours are truncated too, so 3h59m shows 3小时前. A time from late yesterday does not reach
        // this branch, because dayDiff is then not 0.
        if (sameYear && dayDiff == 0 && diff > 0) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // 按日历上的前一天比较，1 月 1 日看 12 月 31 日也是昨天
        if (target.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && target.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(target.getTime());
        }
        if (sameYear) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(target.getTime());
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(target.getTime());
    }

    /**
     * 秒数时长显示为 "mm:ss"，满一小时为 "h:mm:ss"。
     */
    public static String getTime(int duration) {
        // Negative durations show as 00:00. For example, 3725 s gives 1:02:05 and 125 s gives
        // 02:05.
        int totalSeconds = Math.max(duration, 0);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /**
     * 由生日算周岁，生日不能解析时返回 0。
     */
    public static int getAge(String birthday) {
        Date birth = toDate(birthday);
        if (birth == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // Subtract one when this year's birthday is still ahead, comparing month first and then
        // day. For a birthday in June with today in May, 24 calendar years later, the result is
        // 23.
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                        && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birth date in the future would give a negative count, so the result is floored at 0.
        return Math.max(age, 0);
    }
}
