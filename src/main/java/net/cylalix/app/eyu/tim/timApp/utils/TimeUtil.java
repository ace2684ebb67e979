/*
 * Formats a timestamp given in seconds as short text relative to the current day. Each method
 * starts a calendar at now and moves it back through boundaries: end of today, start of today,
 * start of yesterday, and January 1 of this year. It returns the format for the first boundary the
 * input lies after. getTimeStr suits lists, while getChatTimeStr adds the time of day for chat.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;

/**
 * 时间转换工具
 */

public class TimeUtil {

    private TimeUtil() {
    }

    /*
    * 将时间戳转化成输出时间
    */
    public static String getTimeStr(long timeStamp) {
        // Zero means no time and gives an empty string.
        if (timeStamp == 0) {
            return "";
        }

        Calendar inputTime = Calendar.getInstance();
        // Seconds are multiplied by 1000 because Calendar works in milliseconds; the calendars and
        // formats use the device's default time zone and locale.
        inputTime.setTimeInMillis(timeStamp * 1000);
        Date d = inputTime.getTime();
        Calendar currenTime = Calendar.getInstance();
//1. 今天之后：年月日
        currenTime.set(Calendar.HOUR_OF_DAY, 23);
        currenTime.set(Calendar.MINUTE, 59);
        currenTime.set(Calendar.SECOND, 59);
        currenTime.set(Calendar.MILLISECOND, 999);
        // Any input later than today gets a full year-month-day date.
        if (currenTime.before(inputTime)) {//今天之后
            SimpleDateFormat format = new SimpleDateFormat("yyyy"+EyuApplication.I.getResources().getString(R.string.time_year)+"MM"+EyuApplication.I.getString(R.string.time_month)+"dd"+EyuApplication.I.getResources().getString(R.string.time_day));
            return format.format(d);
        }
//2. 今天：HH:mm
        currenTime.set(Calendar.HOUR_OF_DAY, 0);
        currenTime.set(Calendar.MINUTE, 0);
        currenTime.set(Calendar.SECOND, 0);
        currenTime.set(Calendar.MILLISECOND, 0);
        // before is strict, so an input at exactly 00:00:00.000 today is not treated as today and
        // falls through to the yesterday check.
        if (currenTime.before(inputTime)) {//今天之内

            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return format.format(d);
        }

//3. 昨天
        currenTime.add(Calendar.DAY_OF_MONTH, -1);
        if (currenTime.before(inputTime)) {//昨天之后------今天之前
            return EyuApplication.I.getResources().getString(R.string.time_yesterday);
        }

//4. 12月28日
        currenTime.add(Calendar.DAY_OF_MONTH, 1);
        currenTime.set(Calendar.DAY_OF_MONTH, 1);
        currenTime.set(Calendar.MONTH, 0);
        // Older dates this year show month and day without leading zeros; earlier years fall
        // through to the full date.
        if (currenTime.before(inputTime)) {//今年之内------昨天之前
            SimpleDateFormat format = new SimpleDateFormat("M"+EyuApplication.I.getResources().getString(R.string.time_month)+"d"+EyuApplication.I.getResources().getString(R.string.time_day));
            return format.format(d);
        }
//5. 今年之前：年月日
        SimpleDateFormat format = new SimpleDateFormat("yyyy"+EyuApplication.I.getResources().getString(R.string.time_year)+"MM"+EyuApplication.I.getResources().getString(R.string.time_month)+"dd"+EyuApplication.I.getResources().getString(R.string.time_day));
        return format.format(d);
    }

    public static String getChatTimeStr(long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }

        Calendar inputTime = Calendar.getInstance();
        inputTime.setTimeInMillis(timeStamp * 1000);
        Date d = inputTime.getTime();
        Calendar currenTime = Calendar.getInstance();

        // Only inputs before the current moment are formatted relatively; an input equal to or
        // after now gets the full date without a time.
        if (currenTime.after(inputTime)) {//当前时间之前
//1. 今天：HH:mm
            currenTime.set(Calendar.HOUR_OF_DAY, 0);
            currenTime.set(Calendar.MINUTE, 0);
            currenTime.set(Calendar.SECOND, 0);
            currenTime.set(Calendar.MILLISECOND, 0);
            if (currenTime.before(inputTime)) {//今天之内

                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                return format.format(d);
            }

//2. 昨天
            currenTime.add(Calendar.DAY_OF_MONTH, -1);
            if (currenTime.before(inputTime)) {//昨天之后------今天之前

                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                // Yesterday keeps the time of day here, unlike getTimeStr, which shows the word
                // alone.
                return EyuApplication.I.getResources().getString(R.string.time_yesterday) + " " + format.format(d);
            }

//3. 12月28日
            currenTime.add(Calendar.DAY_OF_MONTH, 1);
            currenTime.set(Calendar.DAY_OF_MONTH, 1);
            currenTime.set(Calendar.MONTH, 0);
            if (currenTime.before(inputTime)) {//今年之内------昨天之前
                // Same boundary order as getTimeStr, but every relative format from here on also
                // appends hours and minutes.
                SimpleDateFormat format = new SimpleDateFormat("M"+EyuApplication.I.getResources().getString(R.string.time_month)+"d"+EyuApplication.I.getResources().getString(R.string.time_day)+" HH:mm");
                return format.format(d);
            }

//4. 今年之前：年月日
            SimpleDateFormat format = new SimpleDateFormat("yyyy"+EyuApplication.I.getResources().getString(R.string.time_year)+"MM"+EyuApplication.I.getResources().getString(R.string.time_month)+"dd"+EyuApplication.I.getResources().getString(R.string.time_day)+" HH:mm");
            return format.format(d);
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy"+EyuApplication.I.getResources().getString(R.string.time_year)+"MM"+EyuApplication.I.getResources().getString(R.string.time_month)+"dd"+EyuApplication.I.getResources().getString(R.string.time_day));
            return format.format(d);
        }
    }
}
