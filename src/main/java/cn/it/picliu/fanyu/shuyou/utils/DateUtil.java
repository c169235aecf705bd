package cn.it.picliu.fanyu.shuyou.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具: reads the days the server sends as yyyy-MM-dd.
 */
public class DateUtil {

    /** The day, or null when the text is no yyyy-MM-dd date. */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
