/*
 * Date helpers working on yyyy-MM-dd strings in the default time zone: compare_date compares today
 * with a given day, and the other two format today and yesterday. Each call builds its own
 * SimpleDateFormat.
 */
package com.alveren.self_diagnosis.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatatimeUtil {
    /**
     * 比较当前日期与给定日期的大小 当前<给定 -1 相等 0 当前>给定 1
     * @param dataTime yyyy-MM-dd格式的日期
     * @return 比较结果
     */
    public static int compare_date(String dataTime) {

        // Today is formatted and parsed back so calendar_now sits at midnight and the comparison
        // is by day only: a dataTime equal to today's string gives 0, yesterday's gives 1, and
        // tomorrow's gives -1.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String nowtime = formatter.format(new Date());
        Calendar calendar_now = Calendar.getInstance();
        Calendar marks_calendar = Calendar.getInstance();
        try{
            calendar_now.setTime(formatter.parse(nowtime));
            marks_calendar.setTime(formatter.parse(dataTime));
        }catch(ParseException e){
            e.printStackTrace();
        }
        int result1 = calendar_now.compareTo(marks_calendar);
        THLog.e("DatatimeUtil",formatter.format(marks_calendar.getTime())+"《--calendar_now-"+nowtime+"--result1--"+result1);
        return result1;

    }

    /**
     *获得当前系统时间
     */
    public static  String getSystemTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String SystemTime = formatter.format(new Date());
        THLog.e("日期",SystemTime);
        return SystemTime;
    }
    /**
     *获得昨天系统时间
     */
    public static String getYesterDaySystemTime(){
        Date dBefore=new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dBefore);
        // Calendar rolls month and year as needed, so on the first of a month this gives the last
        // day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -1);  //设置为前一天
        dBefore = calendar.getTime();   //得到前一天的时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(dBefore);
    }

}
