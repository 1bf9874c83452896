/*
 * Formats times for display: relative labels such as minutes or hours ago, calendar dates whose
 * pattern depends on whether the year is the current one, and play lengths as clock text. Several
 * methods accept either second or millisecond stamps and tell them apart by size. Every method is
 * static and keeps no state; each call builds a new SimpleDateFormat in the default locale and
 * time zone.
 */
package com.zaltatro.ktv.framework.common.util;

import android.text.TextUtils;

import com.zaltatro.common.msgcenter.util.TextFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	/**
	 * 从时间戳取得显示文本：一分钟内为“刚刚”，一小时内为“X 分钟前”，一天内为“X 小时前”，昨天为“昨天”，其它为日期和时间。
	 * @param timestamp 时间戳
	 * @return 格式化后的时间
	 */
	/** The display text of a time stamp (as {@link #formatTimestamp(long)}). */
	public static String formatTime(long timestamp) {
		return formatTimestamp(timestamp);
	}

	/** A play length or position in milliseconds as minutes and seconds (as {@link #formatPlayTime(long)}). */
	public static String formatTime(int ms) {
		// The overload is chosen by the static argument type: an int picks play-time text and a
		// long picks the time stamp text, so 5000 and 5000L give different results.
		return formatPlayTime(ms);
	}

	public static String formatTimestamp(long timestamp) { 
		return formatTimestamp(timestamp, true);
	}
	/**
	 * 从时间戳取得显示文本：一分钟内为“刚刚”，一小时内为“X 分钟前”，一天内为“X 小时前”，昨天为“昨天”，其它为日期。
	 * @param timestamp 时间戳
	 * @param displayTime 是否取时间
	 * @return 格式化后的时间
	 */
	public static String formatTimestamp(long timestamp, boolean displayTime) { 
		// Zero or negative stamps are treated as unset and shown as a zero clock.
		if(timestamp <= 0){
			return "00:00";
		}else{
			// Values below 10^12 are taken as seconds: 1,700,000,000 becomes 1,700,000,000,000 ms,
			// while a millisecond stamp from the current era is already above 10^12.
			if(timestamp < 1000000000000L){//秒级时间戳转换为毫秒
				timestamp = timestamp * 1000;
			}
			Calendar timestampCal = Calendar.getInstance(); 
			timestampCal.setTimeInMillis(timestamp); 
			long diff = System.currentTimeMillis() - timestamp; 
			// A future stamp gives a negative diff and skips the relative labels, falling through
			// to a date. Example: diff 150,000 ms gives 150000/60000 = 2, so "2 分钟前"; the division
			// truncates.
			if(diff > 0){
				if (diff < 60 * 1000) { 
					return "刚刚";
				}else if (diff < 60 * 60 * 1000) { 
					return diff/60000 + " 分钟前"; 
				} else if (diff < 24 * 60 * 60 * 1000) { 
					return diff/3600000 + " 小时前"; 
				} else if(TextFormatter.isYesterday(timestamp)){//判断是否是昨天
					return "昨天";
				}
			}
			Calendar current = Calendar.getInstance(); 
			String format = null;
			if (displayTime) {
				format = "yy年M月d日 HH:mm";
			}
			else {
				format = "yy年M月d日";
			}
			// Stamps in the current year drop the year from the pattern.
			if(timestampCal.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
				if (displayTime) {
					format = "M月d日 HH:mm"; 
				}
				else {
					format = "M月d日";
				}
			}
			return new SimpleDateFormat(format).format(timestampCal.getTime()); 
		}
	}
	
	/**
	 * 从时间戳取得显示文本：一分钟内为“刚刚”，一小时内为“X分钟前”，一天内为“X小时前”，其余为“X天前”；晚于当前的时间显示日期。
	 * @param timestamp 时间戳
	 * @return 格式化后的时间
	 */
	public static String formatShortTime(long timestamp) { 
		if(timestamp <= 0){
			return "0min";
		}else{
			if(timestamp < 1000000000000L){//秒级时间戳转换为毫秒
				timestamp = timestamp * 1000;
			}
			Calendar timestampCal = Calendar.getInstance(); 
			timestampCal.setTimeInMillis(timestamp); 
			long diff = System.currentTimeMillis() - timestamp; 
			if(diff > 0){
				if (diff < 60 * 1000) { 
					return "刚刚";
				}else if (diff < 60 * 60 * 1000) { 
					return diff/60000 + "分钟前"; 
				} else if (diff < 24 * 60 * 60 * 1000) { 
					return diff/3600000 + "小时前"; 
				} else {
					return diff/(24 * 3600 * 1000) + "天前"; 
				}
			}
			Calendar current = Calendar.getInstance(); 
			String format = "yy-M-d HH:mm";
			if(timestampCal.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
				format = "M-d HH:mm"; 
			}
			return new SimpleDateFormat(format).format(timestampCal.getTime());
		}
	}
	
	/**
	 * 秒数格式化为 时:分:秒
	 * @param second
	 * @return
	 */
	public static String formatDuration(long second){
		// Example: 3725 seconds gives hour 1, remainder 125, minute 2, second 5, so 01:02:05. The
		// output always has three fields; an hour count of 100 or more prints more than two
		// digits.
		long hour = second/3600;
		second = second - 3600*hour;
		long minute = second/60;
		second = second%60;
		if(hour > 0){
			return String.format("%02d:%02d:%02d", hour, minute, second);
		}else if(minute > 0){
			return String.format("00:%02d:%02d", minute, second);
		} else{
			return String.format("00:00:%02d", second);
		}
	}

	/**
	 * 获取时间段内月份或天数
	 * @param createtimel 起始时间
	 * @param deadtimel 结束时间
	 * @param type 1按月计数，2按天数除以365计数，其它按天计数
	 * @return 时间相隔数量
	 */
	public static int countPeriods(long createtimel,long deadtimel,int type){
        // Steps the start forward one month or day until it passes the end, counting steps; the
        // decrement afterwards drops the step that went past, so equal times give 0 and 800 days
        // apart gives 800, or 800/365 = 2 for type 2. A start after the end returns -1, or 0 for
        // type 2.
        int counts = 0;  
        // 起始日期和结束日期   
        Calendar createdt = Calendar.getInstance();  
        Calendar deaddt = Calendar.getInstance();  
        try {  
            createdt.setTime(new Date(createtimel));  
            deaddt.setTime(new Date(deadtimel));  
        } catch (Exception e) {  
            System.out.println("wrong occured");  
        }  
        // 统计起始日期到结束日期的时间段内的月份或天   
        while (!createdt.after(deaddt)) {  
            if(type == 1){  
                createdt.add(Calendar.MONTH, 1);// 月份加1   
            }else{  
                createdt.add(Calendar.DATE, 1);// 天加1   
            }  
            counts = counts + 1;
        }  
        counts = counts - 1;
        if(type == 2){
        	counts = counts/365;
        }
        return counts;
	}
	

	/**
	 * 
	 * @param lng1
	 * @param lng2
	 * @return 返回时间相隔天数（向上取整）
	 */
	public static int daysBetween(long lng1,long lng2) {   
		int days = 0;
		// The absolute difference is used, so argument order does not matter; a partial day rounds
		// up, so 25 hours gives 2.
		lng1  = Math.abs(lng2 - lng1);
		days = (int) Math.ceil(lng1 / 1000.0D / 3600.0D / 24.0D);
		return days;
	}  
	
	public static String monthName(String month){
		if(null == month)
			return "";
		// Only the two-digit forms 01 to 12 match; "1" or "13" give an empty string, as null does.
		if(month.equals("01")){
			return "一月";
		}else if(month.equals("02")){
			return "二月";
		}else if(month.equals("03")){
			return "三月";
		}else if(month.equals("04")){
			return "四月";
		}else if(month.equals("05")){
			return "五月";
		}else if(month.equals("06")){
			return "六月";
		}else if(month.equals("07")){
			return "七月";
		}else if(month.equals("08")){
			return "八月";
		}else if(month.equals("09")){
			return "九月";
		}else if(month.equals("10")){
			return "十月";
		}else if(month.equals("11")){
			return "十一月";
		}else if(month.equals("12")){
			return "十二月";
		}else{
			return "";
		}
	}
	
	/**
	 * 按日期是否在今年选择格式并格式化日期
	 * @param date 日期
	 * @param dateDefaultYear 今年的日期使用的格式
	 * @param dateOtherYear 不是今年的日期使用的格式
	 * @return 格式化后的时间
	 */
	public static String formatDateByYear(Date date, String dateDefaultYear, String dateOtherYear) {
		Calendar timestampCal = Calendar.getInstance();
		timestampCal.setTime(date); 
		Calendar current = Calendar.getInstance(); 
		String format = dateOtherYear;
		if(timestampCal.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
			format = dateDefaultYear;
		}
		return new SimpleDateFormat(format).format(timestampCal.getTime()); 
	}
	
	/**
	 * 在指定日期上增加天数 并按指定格式转换为字符串
	 * @param format 指定的格式
	 * @param timeStamp 开始日期
	 * @param addDays 要增加的日子
	 * @return 指定的时间按格式转换的字符串
	 */
	public static String addDaysAndFormat(String format,long timeStamp,int addDays) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(timeStamp)); 
		// Calendar is lenient by default, so a day past the month's end rolls over: Jan 30 plus 5
		// days gives Feb 4, and a negative addDays moves back.
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + addDays); 
		return new SimpleDateFormat(format).format(cal.getTime());
	}
	
	/**
	 * 将时间转换为指定格式字符串
	 * @param rawTimeMil
	 * @param fmt 指定格式
	 * @return 指定的格式
	 */
	public static String formatDate(long rawTimeMil, String fmt){
		// A non-positive time or an empty pattern gives an empty string.
		if(rawTimeMil > 0 && !TextUtils.isEmpty(fmt)){
			Date date = null;
			String dateStr;
			date = new Date(rawTimeMil);
			dateStr = new SimpleDateFormat(fmt).format(date);
			return dateStr;
		}
		
		return "";
	}
	
	 /**
     * 格式化播放时间
     * 毫秒转化时分秒
     *
     * @param   ms
     * @return  时分秒格式
     */
    public static String formatPlayTime(long ms) {
        // Example: 3,725,000 ms gives second 5, minute 2, hour 1, so 01:02:05; under an hour only
        // minutes and seconds appear, as 02:05.
        long second = (ms / 1000) % 60;
        long minute = (ms / (60 * 1000)) % 60;
        long hour = (ms / (60 * 60 * 1000)) % 60;
        String strDuration = "";
        if (hour > 0) {
            strDuration = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            strDuration = String.format("%02d:%02d", minute, second);
        }
        return strDuration;
    }

	/**
	 * Whole days between two times (either order); a time below 10^11 is taken as seconds, a
	 * larger one as milliseconds.
	 */
	public static int getDaysBetween(long time1, long time2) {
		// Threshold 10^11: 1,700,000,000 counts as seconds and becomes 1.7×10^12 ms. The
		// difference is truncated, so 47 hours gives 1, unlike daysBetween, which rounds up.
		long ms1 = time1 < 100000000000L ? time1 * 1000L : time1;
		long ms2 = time2 < 100000000000L ? time2 * 1000L : time2;
		return (int) (Math.abs(ms1 - ms2) / (24L * 60 * 60 * 1000));
	}
}
