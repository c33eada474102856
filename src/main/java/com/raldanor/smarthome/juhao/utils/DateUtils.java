/*
 * Date and time helpers built on SimpleDateFormat and Calendar. They cover pattern constants,
 * conversion between Date, String and epoch values, reading calendar fields, relative "ago"
 * labels, week and month boundaries, and second-count clock strings. Most methods build a fresh
 * formatter or Calendar per call. The public FORMAT* formatters and the private INSTANCE calendar
 * are single static objects shared by every caller. Methods that take no pattern locale use the
 * device default locale; the FORMAT* constants and formatDate(String, Long) fix Locale.CHINA.
 */
package com.raldanor.smarthome.juhao.utils;

import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public final class DateUtils {

    public static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

    /**
     * Chinese year/month/day pattern; single M and d give unpadded month and day.
     */
    public static final String LOCALE_DATE_FORMAT = "yyyy年M月d日 HH:mm:ss";
    /**
     * Uses hh, so the hour is 12-hour and carries no AM/PM marker.
     */
    public static final String NEWS_ITEM_DATE_FORMAT = "hh:mm M月d日 yyyy";

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static final String DB_DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String yyyyMMDD = "yyyy-MM-dd";

    /**
     * Same pattern as HHmmss; both names resolve to a 24-hour clock.
     */
    public static final String hhmmss = "HH:mm:ss";
    public static final String HHmmss = "HH:mm:ss";

    public static final String yyyyMM = "yyyy-MM";

    public static final String yyyy = "yyyy";

    /**
     * These formatter instances are created once and shared by every caller of the class.
     */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public static final SimpleDateFormat FORMAT_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * Shared calendar used only by getTimeByType, which resets it to the current time before each
     * read.
     */
    private static final Calendar INSTANCE = Calendar.getInstance();

    /**
     * Formats the current instant with the default locale; an invalid pattern throws
     * IllegalArgumentException.
     */
    public static String getCurrentDate(String pattern) {
        Date date = new Date();
        return new SimpleDateFormat(pattern).format(date.getTime());
    }

    //计算两个日期相差的天数（含当天）
    public static long calculateDays(Date dateOne, Date dateTwo) {
        long days;
        // The millisecond difference is divided by 86,400,000 and truncated, so partial days drop
        // before the +1 below; e.g. 36 hours apart gives 1, then 2.
        days = ((dateOne.getTime() - dateTwo.getTime()) / (1000 * 3600 * 24));
        // Taking the absolute value makes argument order irrelevant, and the same instant yields
        // 1.
        days = Math.abs(days) + 1;  //当天时间按一天计算
        return days;
    }

    /**
     * 格式化日期转换为字符串
     */
    public static String dateToString(Date date, String pattern) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * 格式化字符串转换为日期
     */
    public static Date stringToDate(String dataStr, String pattern) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Unlike parseDate, a non-matching string propagates ParseException to the caller.
        return format.parse(dataStr);
    }

    /**
     * 格式化日期
     *
     * @param date
     * @param pattern
     * @return
     */
    public static String formatDate(Date date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 格式化字符串
     *
     * @param dateStr
     * @param pattern
     * @return
     */
    public static Date parseDate(String dateStr, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获取年份
     *
     * @return
     */
    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获取月份
     *
     * @return
     */
    public static int getMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so January reads as 0 and is shifted to 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 获取日期在当月中的第几天
     *
     * @return
     */
    public static int getDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DATE);
    }

    /**
     * 自定义格式化日期
     *
     * @param date 日期
     * @return 年前、个月前、周前、天前、小时前、分钟前或刚刚；日期不早于当前时间时返回本地格式
     */
    public static String getFriendlytime(Date date) {
        // Elapsed whole seconds between now and the date; zero or negative means the date is now
        // or in the future.
        long time = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (time <= 0) {
            return date.toLocaleString();
        }
        // Fixed-length units are used: 365-day years, 30-day months, 7-day weeks, each checked
        // from largest down. E.g. 90,000 s gives year 0, month 0 and week 0, then day 1, so it
        // returns "1天前".
        long year = time / 31536000;
        if (year > 0) {
            return year + "年前";
        }
        long month = time / 2592000;
        if (month > 0) {
            return month + "个月前";
        }
        long week = time / 604800;
        if (week > 0) {
            return week + "周前";
        }
        long day = time / 86400;
        if (day > 0) {
            return day + "天前";
        }
        long hour = time / 3600;
        if (hour > 0) {
            return hour + "小时前";
        }
        long minute = time / 60;
        if (minute > 0) {
            return minute + "分钟前";
        }
        return "刚刚";
    }

    public static String getShortTime(long date) {
        if (date == 0)
            return "";
        // Elapsed seconds since the epoch-millisecond value; 0 is treated as "no time" and already
        // returned "" above.
        long time = (Calendar.getInstance().getTimeInMillis() - date) / 1000;
        // The checks run in order. Over 365 days gives yyyy-MM-dd; whole days 2 and 1 give 前天 and
        // 昨天; anything else over an hour reports hours. E.g. 200,000 s is 2 days, giving 前天, while
        // 5 days (432,000 s) falls through to "120小时前".
        return (time > 365 * 24 * 3600) ? FORMAT_DATE.format(new Date(date)) : time > 24 * 3600 && (int) (time / (24 * 3600)) == 2 ? "前天" : time > 24 * 3600 && (int) (time / (24 * 3600)) == 1 ? "昨天" : time > 3600 ? (int) (time / 3600) + "小时前" : time > 60 ? (int) (time / 60) + "分钟前"
                : "刚刚";
    }

    public static String getShortTime2(long date) {
        if (date == 0)
            return "";
        long time = (Calendar.getInstance().getTimeInMillis() - date) / 1000;

        // Reports only the largest unit, truncated. E.g. 7,500 s gives "2小时"; under a minute gives
        // raw seconds.
        return (time > 24 * 3600) ? (int) (time / (24 * 3600)) + "天" : time > 3600 ? (int) (time / 3600) + "小时" : time > 60 ? (int) (time / 60)
                + "分钟"
                : (int) (time) + "秒";
    }

    /**
     * 获取当前年
     *
     * @return
     */
    public static int getCurrentYear() {
        return getTimeByType(Calendar.YEAR);
    }

    /**
     * 获取当前月份
     *
     * @return
     */
    public static int getCurrentMonth() {
        return getTimeByType(Calendar.MONTH) + 1;
    }

    /**
     * 获取当前日
     *
     * @return
     */
    public static int getCurrentDay() {
        return getTimeByType(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取当前小时（24小时制）
     *
     * @return
     */
    public static int getCurrentHours() {
        return getTimeByType(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取当前分钟数
     *
     * @return
     */
    public static int getCurrentMinutes() {
        return getTimeByType(Calendar.MINUTE);
    }

    /**
     * 获取当前秒数
     *
     * @return
     */
    public static int getCurrentSeconds() {
        return getTimeByType(Calendar.SECOND);
    }

    /**
     * 获取时间
     *
     * @return
     */
    private static int getTimeByType(int type) {
        // The shared calendar is reset to the clock on every call, so separate getCurrentX calls
        // each read their own instant.
        DateUtils.INSTANCE.setTimeInMillis(System.currentTimeMillis());
        return DateUtils.INSTANCE.get(type);
    }

    /**
     * 格式化时间
     *
     * @param format
     * @param time
     * @return
     */
    public static String formatDate(final String format, final Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return formatDate(sdf, time);
    }

    /**
     * 格式化时间
     *
     * @param format
     * @param time
     * @return
     */
    public static String formatDate(SimpleDateFormat format, final Long time) {
        String rTime = "";
        if (time == null) {
            return rTime;
        }
        // The digit count decides the unit: exactly 13 digits is taken as milliseconds, and any
        // other length as seconds multiplied by 1000. E.g. a 10-digit value is treated as seconds.
        int len = String.valueOf(time).length();
        boolean is13 = len == 13;
        rTime = format.format(new Date(is13 ? time : time * 1000));
        return rTime;
    }

    /**
     * 获取指定月份最大天
     *
     * @param year
     * @param month
     * @return
     */
    public static int getMaxDayByMonth(int year, int month) {
        // Month is Calendar's zero-based month, so month 1 in a leap year gives 29.
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current day-of-month; without it a current day of 31 with month 1
        // would roll leniently into the next month.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取指定天数n天前或n天后的日期
     *
     * @param date 基准日期
     * @param i    负数表示前 正数表示后
     * @return
     */
    public static Date getAddDay(Date date, int i) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Calendar carries over month and year boundaries, so adding 1 to the last day of a month
        // gives the 1st of the next.
        calendar.add(Calendar.DAY_OF_MONTH, i);
        date = calendar.getTime();
        return date;
    }

    public static Date getAddDay(long date, int i) {
        return getAddDay(new Date(date), i);
    }

    /**
     * 获取当前周的那一天
     *
     * @param date
     * @return
     */
    public static String getWeek(Date date) {
        String[] week = new String[]{"星期日",
                "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array from
        // 星期日; the clamp below keeps the index non-negative.
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        index = index < 0 ? 0 : index;
        return week[index];
    }

    /**
     * 获取当前日期所属周的最小日期
     *
     * @param date 基准时间
     * @return
     */
    public static Date getFirstDayByWeek(@NonNull Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The minimum DAY_OF_WEEK is Sunday, so the date moves back to that Sunday keeping its
        // time of day. E.g. a Wednesday (4) is shifted by -3.
        calendar.add(Calendar.DAY_OF_WEEK, calendar.getActualMinimum(Calendar.DAY_OF_WEEK) - calendar.get(Calendar.DAY_OF_WEEK));
        return calendar.getTime();
    }

    /**
     * 获取当前日期所属周的最大日期
     *
     * @param date 基准时间
     * @return
     */
    public static Date getLastDayByWeek(@NonNull Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Same Sunday offset plus 6, landing on Saturday of the same week with the time of day
        // unchanged.
        calendar.add(Calendar.DAY_OF_WEEK, calendar.getActualMinimum(Calendar.DAY_OF_WEEK) - calendar.get(Calendar.DAY_OF_WEEK) + 6);
        return calendar.getTime();
    }

    /**
     * 获取上个月的最后一天
     */
    public static String getLastDayByPreMonth() {
        Calendar calendar = Calendar.getInstance();
        // Stepping back a month clamps the day if needed (e.g. from the 31st), so the month field
        // is the previous month before its maximum is read.
        calendar.add(Calendar.MONTH, -1);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Sets the last day of that month at 23:59:59; only MM/dd reaches the result.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), lastDay, 23, 59, 59);
        return new SimpleDateFormat("MM/dd").format(calendar.getTime());

    }

    /**
     * 获取指定日期所在月份的最后一天
     *
     * @param date
     * @return
     */
    public static Date getLastDayByMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * 时间转秒转00:00 分:秒
     *
     * @param minSecIntVal
     * @return
     */
    public static String getTimeMSFromInt(int minSecIntVal) {
        // Non-positive input gives the zero string. Minutes are not capped at 59, so 6,000 gives
        // "100:00", and 125 gives "02:05".
        if (minSecIntVal <= 0)
            return "00:00";
        int minute = minSecIntVal / 60;
        int second = minSecIntVal % 60;
        StringBuilder retMIS = new StringBuilder();
        retMIS.append(minute >= 10 ? String.valueOf(minute)
                : ("0" + String.valueOf(minute))).append(":")
                .append(second >= 10 ? String.valueOf(second)
                        : ("0" + String.valueOf(second)));
        return retMIS.toString();
    }


    public static String getTimeMSFromInt2(int minSecIntVal) {
        if (minSecIntVal <= 0)
            return "0:00";
        int minute = minSecIntVal / 60;
        int second = minSecIntVal % 60;
        StringBuilder retMIS = new StringBuilder();
        retMIS.append(minute).append(":")
                .append(second >= 10 ? String.valueOf(second)
                        : ("0" + String.valueOf(second)));
        return retMIS.toString();
    }

    /**
     * 00:00:00
     *
     * @param minSecIntVal
     * @return
     */
    public static String getTimeHMSFromInt(int minSecIntVal) {
        if (minSecIntVal <= 0)
            return "00:00:00";
        // Splits into hours, minutes and seconds with hours unbounded. E.g. 3,725 gives 1, 2 and
        // 5, which are padded to "01:02:05".
        int hours = minSecIntVal / 3600;
        int showMin = (minSecIntVal % 3600) / 60;
        int showSec = minSecIntVal % 60;

        StringBuilder retHMS = new StringBuilder();
        retHMS.append(hours >= 10 ? String.valueOf(hours)
                : ("0" + String.valueOf(hours))).append(":")
                .append(showMin >= 10 ? String.valueOf(showMin)
                        : ("0" + String.valueOf(showMin))).append(":")
                .append(showSec >= 10 ? String.valueOf(showSec)
                        : ("0" + String.valueOf(showSec)));
        return retHMS.toString();
    }

    /**
     * 获取指定月份的所有日期（MM/dd）
     */

    public static List<String> getAllTheDateOftheMonth(Date month) {
        List<String> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(month);
        // Starts at day 1 and advances one day until the month field changes, so a 30-day month
        // yields 30 MM/dd strings.
        calendar.set(Calendar.DATE, 1);
        int currentMonth = calendar.get(Calendar.MONTH);
        while (calendar.get(Calendar.MONTH) == currentMonth) {
            String time = new SimpleDateFormat("MM/dd").format(calendar.getTime());
            list.add(time);
            calendar.add(Calendar.DATE, 1);
        }
        return list;
    }
}
