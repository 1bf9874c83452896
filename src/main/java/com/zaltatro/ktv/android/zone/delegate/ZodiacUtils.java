/*
 * Derives a zodiac sign code from a "yyyy-MM-dd" birth string, maps a code back to its name, and
 * computes an age string from two such dates. getZodiacCode walks two parallel tables:
 * zodiacs[m-1] is the sign that begins in month m, and zodiacEndDays[m-1] is the day on which it
 * begins.
 */
package com.zaltatro.ktv.android.zone.delegate;

import android.text.TextUtils;

import com.zaltatro.common.utils.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ZodiacUtils {

    /**
     * Ordered so that index m-1 holds the sign that starts during month m, which differs from the
     * enum's declaration order.
     */
    private static final Zodiac[] zodiacs = {
            Zodiac.Aquarius, Zodiac.Pisces, Zodiac.Aries, Zodiac.Taurus, Zodiac.Gemini, Zodiac.Cancer, Zodiac.Leo, Zodiac.Virgo, Zodiac.Libra, Zodiac.Scorpio, Zodiac.Sagittarius, Zodiac.Capricorn
    };
    /**
     * Entry m-1 is the first day of month m that belongs to zodiacs[m-1]; earlier days belong to
     * the previous sign.
     */
    private static final int[] zodiacEndDays = {
            20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22
    };

    public static int getZodiacCode(String birth) {
        // A null, empty or blank string, or one that does not split into three parts, yields the
        // code of the first table entry.
        if (birth != null && birth.trim().length() != 0) {
            String[] split = birth.split("-");
            if (split.length != 3) {
                return zodiacs[0].getCode();
            } else {
                // Non-numeric parts make parseInt throw NumberFormatException, which is not caught
                // here.
                int month = Integer.parseInt(split[1]);
                int day = Integer.parseInt(split[2]);
                // A zero month or day, or a month above 12, returns 0. No sign has that code, so
                // getZodiacName falls back to its default.
                if (month == 0 || day == 0 || month > 12){
                    return 0;
                } else {
                    // Example: on March 20 the day is below 21, so month becomes 2 and Pisces (12)
                    // is returned; March 21 stays at month 3 and gives Aries (1).
                    if (day < zodiacEndDays[month - 1])
                        month -= 1;

                    if (month > 0) {
                        return zodiacs[month - 1].getCode();
                    } else {
                        // Only January days before the 20th reach month 0, and they wrap around to
                        // Capricorn.
                        return zodiacs[11].getCode();
                    }
                }

            }
        } else {
            return zodiacs[0].getCode();
        }
    }

    /**
     * Linear scan over the twelve signs; an unknown code returns defaultNmae unchanged.
     */
    public static String getZodiacName(int code, String defaultNmae) {
        for (int i = 0;i < zodiacs.length;i++){
            Zodiac zodiac = zodiacs[i];
            if (code == zodiac.getCode()){
                defaultNmae = zodiac.getName();
                break;
            }
        }

        return defaultNmae;
    }

    /**
     * 用当前时间（为空时取本机时间）和生日按年份相减，未到当年生日则减一
     */
    public static String getAge(String currentTime,String birthDate){
        String age;
        try {
            if(TextUtils.isEmpty(birthDate)){
                age="0";
            }else{
                // A new formatter is made on each call, since SimpleDateFormat keeps mutable parse
                // state.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date currentDate = dateFormat.parse(birthDate);
                Date cDate;
                if(!TextUtils.isEmpty(currentTime)){
                    cDate = dateFormat.parse(currentTime);
                }else{
                    cDate=new Date();
                }
                // A birth date after the reference date gives "0", as do an empty birth date and
                // any parse failure.
                if(currentDate.getTime()>cDate.getTime()){
                    age="0";
                }else{
                    // Whole years since the birthday: a birth on 2000-03-10 gives 9 on
                    // 2010-03-09 and 10 on 2010-03-10.
                    Calendar birth = Calendar.getInstance();
                    birth.setTime(currentDate);
                    Calendar now = Calendar.getInstance();
                    now.setTime(cDate);
                    int i = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
                    if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                            || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                            && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                        i--;
                    }
                    if(i<0){
                        age = "0";
                    }else {
                        age=String.valueOf(i);
                    }
                }
            }
        }catch (ParseException e){
            age="0";
            DebugLog.e(e);
        }
        return age;
    }



    enum Zodiac {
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

        private Zodiac(int code, String name) {
            this.code = code;
            this.name = name;
        }
        private int code;
        private String name;
        public int getCode() {
            return code;
        }
        public String getName() {
            return name;
        }

    }
}
