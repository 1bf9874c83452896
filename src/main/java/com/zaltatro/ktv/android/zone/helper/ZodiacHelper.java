/*
 * Maps a birthday to a star sign id and name and works out an age in whole years. getSignId finds
 * the sign from the month and day, using two tables that share indexes: signs and signDays.
 * getSignName looks an id up in the Sign enum, and getAge parses dates with SimpleDateFormat and
 * compares calendar fields.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**星座帮助类
 *
 */
public class ZodiacHelper {
    /**
     * Index i holds the sign that begins in month i + 1 on signDays[i], so index 0 is the sign
     * starting in January.
     */
    private static final Sign[] signs = {
            Sign.Aquarius// 水瓶
            , Sign.Pisces// 双鱼
            , Sign.Aries// 白羊
            , Sign.Taurus// 金牛
            , Sign.Gemini// 双子
            , Sign.Cancer// 巨蟹
            , Sign.Leo// 狮子
            , Sign.Virgo// 处女
            , Sign.Libra// 天秤
            , Sign.Scorpio// 天蝎
            , Sign.Sagittarius// 射手
            , Sign.Capricorn// 摩羯
    };
    // 每个星座一个起始日期，该值存在signs集合的同一索引位置
    private static final int[] signDays = { //
            20, /* 0 Aquarius */
            19, /* 1 Pisces */
            21, /* 2 Aries */
            20, /* 3 Taurus */
            21, /* 4 Gemini */
            22, /* 5 Cancer */
            23, /* 6 Leo */
            23, /* 7 Virgo */
            23, /* 8 Libra */
            24, /* 9 Scorpio */
            23, /* 10 Sagittarius */
            22 /* 11 Capricorn */
    };

    /**
     * @param birthday 格式为 yyyy-MM-dd
     */
    public static int getSignId(String birthday) {
        // A blank or null birthday, or one without exactly three dash-separated parts, gives the
        // id of signs[0].
        if (birthday == null || birthday.trim().length() == 0) {
            return signs[0].getId();
        }
        String[] datas = birthday.split("-");
        if (datas.length != 3) {
            return signs[0].getId();
        }
        // The month and day are parsed with Integer.parseInt, which is not caught, so a
        // non-numeric part throws NumberFormatException.
        int month = Integer.parseInt(datas[1]);
        int day = Integer.parseInt(datas[2]);
        // A zero month or day, or a month above 12, returns 0, which matches no Sign id.
        if (month == 0 || day == 0 || month > 12) {
            return 0;
        }
        int index = month - 1;
        // A day before the sign's start date belongs to the previous month's sign. Example: 02-10
        // gives index 1, and 10 < 19 moves it to index 0, id 11. Example: 01-05 gives index -1,
        // which falls back to signs[11], id 10.
        if (day < signDays[index]) {
            index -= 1;
        }
        return index >= 0 ? signs[index].getId() : signs[11].getId();
    }

    /**获取星座名称
     */
    public static String getSignName(int signId, String defaultValue) {
        // An id that matches no sign, such as 0 from getSignId, returns defaultValue unchanged.
        String signName = defaultValue;
        for (int i = 0; i < signs.length; i++) {
            Sign sign = signs[i];
            if (signId == sign.getId()) {
                signName = sign.getName();
                break;
            }
        }
        return signName;
    }

    /**获取年龄（精确到天）
     */
    public static String getAge(String curDate,String playerInfoBirthDay){
        // Age is the number of whole years since the birthday. Example: born 2000-03-10 gives 9 on
        // 2010-03-09 and 10 on 2010-03-10. A
        // missing birthday, a future birthday or a parse failure all give "0". An empty curDate
        // means now.
        final String dateFormat = "yyyy-MM-dd";
        try{
            if (TextUtils.isEmpty(playerInfoBirthDay)){
                return "0";
            }
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // over into a later date instead of failing to parse.
            SimpleDateFormat df = new SimpleDateFormat(dateFormat);
            Date birthDate=df.parse(playerInfoBirthDay);
            Date curentDate=null;
            if (!TextUtils.isEmpty(curDate)){
                curentDate=df.parse(curDate);
            }else{
                curentDate=new Date();
            }
            // The comparison is in epoch milliseconds, so a birthday equal to curDate passes and
            // gives age 0.
            if(birthDate.getTime()>curentDate.getTime()){
                return "0";
            }else{
                // 按年份相减，未到当年生日则减一
                Calendar birthCal=Calendar.getInstance();
                birthCal.setTime(birthDate);
                Calendar curCal=Calendar.getInstance();
                curCal.setTime(curentDate);
                int age=curCal.get(Calendar.YEAR)-birthCal.get(Calendar.YEAR);
                // The month and day are compared only when the current date is earlier in the year
                // than the birthday, which means this year's birthday has not yet come.
                if(curCal.get(Calendar.MONTH)<birthCal.get(Calendar.MONTH)
                        ||(curCal.get(Calendar.MONTH)==birthCal.get(Calendar.MONTH)
                        &&curCal.get(Calendar.DAY_OF_MONTH)<birthCal.get(Calendar.DAY_OF_MONTH))){
                    age--;
                }
                if(age<0){
                    age=0;
                }
                return String.valueOf(age);
            }
        }catch (ParseException e){
            LogUtils.e(e);
            return "0";
        }

    }

    /**
     * Ids run from 1 for Aries to 12 for Pisces. The declaration order here differs from the signs
     * array, which is what getSignId indexes.
     */
    enum Sign {
        Capricorn(10, "摩羯座"),
        Aquarius(11, "水瓶座"),
        Pisces(12, "双鱼座"),
        Aries(1, "白羊座"),
        Taurus(2, "金牛座"),
        Gemini(3, "双子座"),
        Cancer(4, "巨蟹座"),
        Leo(5, "狮子座"),
        Virgo(6, "处女座"),
        Libra(7, "天秤座"),
        Scorpio(8, "天蝎座"),
        Sagittarius(9, "射手座");
        private int id;
        private String name;

        Sign(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
