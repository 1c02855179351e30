/*
 * Turns the moment an instance is created into date text for display, in one of eleven numbered
 * layouts, each with an abbreviated and a long variant. The constructor fixes the line count, a
 * format number and an abbreviation flag. getDateStringArray asks getformat to map these to one of
 * 22 index constants, then hands off to the matching getFormatN method, which builds
 * SimpleDateFormat objects in the default locale and binds them to the shared calendar.
 * getDateFormats renders every variant on one line in an order that lets the same format number
 * serve as a 1-based position into that list. Abbreviated variants shorten the weekday name for
 * layouts 1 to 3 and use a two-digit year for layouts 4 to 11.
 */
package com.peltera.watchface.brushedmetal.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * @Description 获取当前日期的多种格式
 */
public class DateFormatter {

    /**
     * Every formatter this instance creates is bound to this calendar through setCalendar. Its
     * zone is read from the default once, in each constructor, so a later change to the JVM
     * default zone does not reach an existing instance.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Every call formats this instant, and it is assigned only here. Repeated calls on one
     * instance keep returning the creation-time date, so a new instance is needed to show a later
     * day.
     */
    private Date today = new Date();
    /**
     * Only the value 1 gives a single string. Every other value, including 0 and negatives, makes
     * the getFormatN methods split the date into two strings.
     */
    private int lines = 1;
    /**
     * getformat reads this as a layout number from 1 to 11 when isAbrev is true, and as a position
     * from 1 to 22 otherwise. Out-of-range values fall back to layout 1.
     */
    private int format = 1;
    /**
     * Decides how getformat reads format, and whether getDateFormats lists only the 11 abbreviated
     * variants or all 22.
     */
    private boolean isAbrev = false;
    /**
     * Every getFormatN call overwrites these with newly built patterns. The second one is assigned
     * only on the two-line paths.
     */
    private SimpleDateFormat simpleDateFormat1,simpleDateFormat2;
    private final String TAG = "DateFormatter";

    /**
     * Layout k uses 2k-1 for its abbreviated variant (abrev true) and 2k for its long variant
     * (abrev false). The values therefore follow the order of the full list from getDateFormats.
     */
    public static final int DATE_FORMAT_1_A = 1;
    public static final int DATE_FORMAT_1_L = 2;
    public static final int DATE_FORMAT_2_A = 3;
    public static final int DATE_FORMAT_2_L = 4;
    public static final int DATE_FORMAT_3_A = 5;
    public static final int DATE_FORMAT_3_L = 6;
    public static final int DATE_FORMAT_4_A = 7;
    public static final int DATE_FORMAT_4_L = 8;
    public static final int DATE_FORMAT_5_A = 9;
    public static final int DATE_FORMAT_5_L = 10;
    public static final int DATE_FORMAT_6_A = 11;
    public static final int DATE_FORMAT_6_L = 12;
    public static final int DATE_FORMAT_7_A = 13;
    public static final int DATE_FORMAT_7_L = 14;
    public static final int DATE_FORMAT_8_A = 15;
    public static final int DATE_FORMAT_8_L = 16;
    public static final int DATE_FORMAT_9_A = 17;
    public static final int DATE_FORMAT_9_L = 18;
    public static final int DATE_FORMAT_10_A = 19;
    public static final int DATE_FORMAT_10_L = 20;
    public static final int DATE_FORMAT_11_A = 21;
    public static final int DATE_FORMAT_11_L = 22;


    /**
     * Keeps the field defaults: one line, format 1, not abbreviated. getformat turns this into
     * DATE_FORMAT_1_A.
     */
    public DateFormatter(){
        calendar.setTimeZone(TimeZone.getDefault());
    }

    /**
     * How format is read depends on isAbreviated: with true it is a layout number from 1 to 11,
     * with false a position from 1 to 22 in the alternating abbreviated/long list. Nothing checks
     * the range here; getformat handles bad values when the date is requested.
     */
    public DateFormatter(int line,int format,boolean isAbreviated){
        this.lines = line;
        this.format = format;
        this.isAbrev = isAbreviated;
        calendar.setTimeZone(TimeZone.getDefault());
    }

    /**
     * @Description 根据创建实例时输入的参数获取相应的日期
     * @return 返回String数组，可能有多行
     */
    public String[] getDateStringArray() {

        // getformat reduces format and the abbreviation flag to a single index from 1 to 22.
        int formatIndex = getformat();

        // Each odd index calls its layout method with abrev true and each even index with abrev
        // false, passing lines through unchanged. For example, index 8 is DATE_FORMAT_4_L and
        // yields getFormat4(lines,false).
        if(formatIndex == DATE_FORMAT_1_A){
            return getFormat1(lines,true);
        }else if(formatIndex == DATE_FORMAT_1_L){
            return getFormat1(lines,false);
        }else if(formatIndex == DATE_FORMAT_2_A){
            return getFormat2(lines,true);
        }else if(formatIndex == DATE_FORMAT_2_L){
            return getFormat2(lines,false);
        }else if(formatIndex == DATE_FORMAT_3_A){
            return getFormat3(lines,true);
        }else if(formatIndex == DATE_FORMAT_3_L){
            return getFormat3(lines,false);
        }else if(formatIndex == DATE_FORMAT_4_A){
            return getFormat4(lines,true);
        }else if(formatIndex == DATE_FORMAT_4_L){
            return getFormat4(lines,false);
        }else if(formatIndex == DATE_FORMAT_5_A){
            return getFormat5(lines,true);
        }else if(formatIndex == DATE_FORMAT_5_L){
            return getFormat5(lines,false);
        }else if(formatIndex == DATE_FORMAT_6_A){
            return getFormat6(lines,true);
        }else if(formatIndex == DATE_FORMAT_6_L){
            return getFormat6(lines,false);
        }else if(formatIndex == DATE_FORMAT_7_A){
            return getFormat7(lines,true);
        }else if(formatIndex == DATE_FORMAT_7_L){
            return getFormat7(lines,false);
        }else if(formatIndex == DATE_FORMAT_8_A){
            return getFormat8(lines,true);
        }else if(formatIndex == DATE_FORMAT_8_L){
            return getFormat8(lines,false);
        }else if(formatIndex == DATE_FORMAT_9_A){
            return getFormat9(lines,true);
        }else if(formatIndex == DATE_FORMAT_9_L){
            return getFormat9(lines,false);
        }else if(formatIndex == DATE_FORMAT_10_A){
            return getFormat10(lines,true);
        }else if(formatIndex == DATE_FORMAT_10_L){
            return getFormat10(lines,false);
        }else if(formatIndex == DATE_FORMAT_11_A){
            return getFormat11(lines,true);
        }else if(formatIndex == DATE_FORMAT_11_L){
            return getFormat11(lines,false);
        }
        // Reached only with an index outside 1 to 22, which falls back to layout 1 abbreviated.
        return getFormat1(lines,true);
    }

    /**
     * @Description 返回所有日期格式，可能包括缩写的也包括完整的
     * @return 一个包含全部格式的String数组
     */
    public String[] getDateFormats(){

        if(isAbrev){
            return new String[]{
                    getFormat1(1,true)[0],
                    getFormat2(1,true)[0],
                    getFormat3(1,true)[0],
                    getFormat4(1,true)[0],
                    getFormat5(1,true)[0],
                    getFormat6(1,true)[0],
                    getFormat7(1,true)[0],
                    getFormat8(1,true)[0],
                    getFormat9(1,true)[0],
                    getFormat10(1,true)[0],
                    getFormat11(1,true)[0],
            };
        }else{
            // Abbreviated and long variants alternate, so 1-based position n here equals the
            // format value that getformat maps to constant n when isAbrev is false. Reordering
            // this list breaks that match.
            return new String[]{
                    getFormat1(1,true)[0],
                    getFormat1(1,false)[0],
                    getFormat2(1,true)[0],
                    getFormat2(1,false)[0],
                    getFormat3(1,true)[0],
                    getFormat3(1,false)[0],
                    getFormat4(1,true)[0],
                    getFormat4(1,false)[0],
                    getFormat5(1,true)[0],
                    getFormat5(1,false)[0],
                    getFormat6(1,true)[0],
                    getFormat6(1,false)[0],
                    getFormat7(1,true)[0],
                    getFormat7(1,false)[0],
                    getFormat8(1,true)[0],
                    getFormat8(1,false)[0],
                    getFormat9(1,true)[0],
                    getFormat9(1,false)[0],
                    getFormat10(1,true)[0],
                    getFormat10(1,false)[0],
                    getFormat11(1,true)[0],
                    getFormat11(1,false)[0],
            };
        }
    }
    /**
     * Layout 1 gives the weekday, then the short month name and the day of month. abrev only
     * switches the weekday between EEE and EEEE, the short and full weekday names. Every call
     * allocates new formatters in the default locale.
     */
    private String[] getFormat1(int line,boolean abrev){
        if(abrev){
            // Any line value other than 1 takes the else branch and returns two strings instead of
            // one.
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("EEE MMM, d", Locale.getDefault());
                // Binding the instance calendar replaces the formatter's own calendar, so every
                // pattern uses the zone set in the constructor.
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("EEE", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("MMM, d", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                // Element order is display order: index 0 holds the weekday, index 1 the month and
                // day.
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }else{
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("EEEE MMM, d", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("EEEE", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("MMM, d", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }
    }
    /**
     * Layout 2 moves the month and day ahead of the weekday. In the two-line form month and day
     * come first and the weekday second, the reverse of layout 1.
     */
    private String[] getFormat2(int line,boolean abrev){
        if(abrev){
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("MMM d, EEE", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("MMM d", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("EEE", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }else{
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("MMM d, EEEE", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("MMM d", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("EEEE", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }
    }
    /**
     * Layout 3 is layout 1 with the day number before the month name and no comma. The weekday
     * still leads in both line modes.
     */
    private String[] getFormat3(int line,boolean abrev){
        if(abrev){
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("EEE", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("d MMM", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }else{
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("EEEE d MMM", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("EEEE", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("d MMM", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }
    }
    /**
     * From layout 4 on the output is numeric, and abrev picks the year width: yy keeps the last
     * two digits, yyyy the full year. Layout 4 is month/day/year, so month 3, day 5 starts with
     * 3/5.
     */
    private String[] getFormat4(int line,boolean abrev){
        if(abrev){
            if(line == 1){
                // M and d are not zero-padded, so the string length varies with the date: month 3
                // prints as 3, month 11 as 11.
                simpleDateFormat1 = new SimpleDateFormat("M/d/yy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("M/d", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                // The two-line form keeps month/day on the first line and puts the year alone on
                // the second.
                simpleDateFormat2 = new SimpleDateFormat("yy", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }else{
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("M/d/yyyy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("M/d", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("yyyy", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }
    }
    /**
     * Layout 5 is layout 4 with day and month swapped, so day 5 of month 3 prints as 5/3 rather
     * than 3/5. The year stays last in both line modes.
     */
    private String[] getFormat5(int line,boolean abrev){
        if(abrev){
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("d/M/yy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("d/M", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("yy", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }else{
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("d/M/yyyy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("d/M", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("yyyy", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }
    }
    /**
     * Layout 6 leads with the year, then month/day.
     */
    private String[] getFormat6(int line,boolean abrev){
        if(abrev){
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("yy/M/d", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                // Element 0 is the year and element 1 the month/day, the opposite line order from
                // layouts 4 and 5.
                simpleDateFormat1 = new SimpleDateFormat("yy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("M/d", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }else{
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("yyyy/M/d", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("yyyy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("M/d", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }
    }
    /**
     * Layout 7 is layout 6 with the day before the month after the year.
     */
    private String[] getFormat7(int line,boolean abrev){
        if(abrev){
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("yy/d/M", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("yy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("d/M", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }else{
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("yyyy/d/M", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("yyyy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("d/M", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }
    }
    /**
     * Layouts 8 to 11 repeat the field orders of layouts 6, 7, 4 and 5 with dots instead of
     * slashes. Layout 8 is year.month.day and puts the year first when split.
     */
    private String[] getFormat8(int line,boolean abrev){
        if(abrev){
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("yy.M.d", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("yy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("M.d", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }else{
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("yyyy.M.d", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("yyyy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("M.d", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }
    }
    /**
     * Year, then day.month. The two-line form gives the year alone as the first string.
     */
    private String[] getFormat9(int line,boolean abrev){
        if(abrev){
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("yy.d.M", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("yy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("d.M", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }else{
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("yyyy.d.M", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("yyyy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("d.M", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }
    }
    /**
     * Month.day.year. The two-line form gives M.d first and the year second.
     */
    private String[] getFormat10(int line,boolean abrev){
        if(abrev){
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("M.d.yy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("M.d", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("yy", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }else{
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("M.d.yyyy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("M.d", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("yyyy", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }
    }
    /**
     * Day.month.year, the dotted counterpart of layout 5. The year moves to the second string when
     * split.
     */
    private String[] getFormat11(int line,boolean abrev){
        if(abrev){
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("d.M.yy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("d.M", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("yy", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }else{
            if(line == 1){
                simpleDateFormat1 = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today)};
            }else{
                simpleDateFormat1 = new SimpleDateFormat("d.M", Locale.getDefault());
                simpleDateFormat1.setCalendar(calendar);
                simpleDateFormat2 = new SimpleDateFormat("yyyy", Locale.getDefault());
                simpleDateFormat2.setCalendar(calendar);
                return new String[]{simpleDateFormat1.format(today),simpleDateFormat2.format(today)};
            }
        }
    }
    /**
     * Returns an index from 1 to 22 for getDateStringArray. With isAbrev true, format k from 1 to
     * 11 maps to DATE_FORMAT_k_A, so no long variant can be chosen. With isAbrev false, format n
     * from 1 to 22 returns the constant whose value is also n.
     */
    private int getformat(){
        // Only the abbreviated branch reaches the return that uses this value.
        int formatIndex = 1;
        if(isAbrev){
            // For example, format 4 here gives DATE_FORMAT_4_A, value 7, which getDateStringArray
            // sends to getFormat4 with abrev true.
            if(format == 1){
                return DATE_FORMAT_1_A;
            }else if(format == 2){
                return DATE_FORMAT_2_A;
            }else if(format == 3){
                return DATE_FORMAT_3_A;
            }else if(format == 4){
                return DATE_FORMAT_4_A;
            }else if(format == 5){
                return DATE_FORMAT_5_A;
            }else if(format == 6){
                return DATE_FORMAT_6_A;
            }else if(format == 7){
                return DATE_FORMAT_7_A;
            }else if(format == 8){
                return DATE_FORMAT_8_A;
            }else if(format == 9){
                return DATE_FORMAT_9_A;
            }else if(format == 10){
                return DATE_FORMAT_10_A;
            }else if(format == 11){
                return DATE_FORMAT_11_A;
            }
        }else{
            // 非缩写时 format 直接对应格式编号
            if(format == 1){
                return DATE_FORMAT_1_A;
            }else if(format == 2){
                return DATE_FORMAT_1_L;
            }else if(format == 3){
                return DATE_FORMAT_2_A;
            }else if(format == 4){
                return DATE_FORMAT_2_L;
            }else if(format == 5){
                return DATE_FORMAT_3_A;
            }else if(format == 6){
                return DATE_FORMAT_3_L;
            }else if(format == 7){
                return DATE_FORMAT_4_A;
            }else if(format == 8){
                return DATE_FORMAT_4_L;
            }else if(format == 9){
                return DATE_FORMAT_5_A;
            }else if(format == 10){
                return DATE_FORMAT_5_L;
            }else if(format == 11){
                return DATE_FORMAT_6_A;
            }else if(format == 12){
                return DATE_FORMAT_6_L;
            }else if(format == 13){
                return DATE_FORMAT_7_A;
            }else if(format == 14){
                return DATE_FORMAT_7_L;
            }else if(format == 15){
                return DATE_FORMAT_8_A;
            }else if(format == 16){
                return DATE_FORMAT_8_L;
            }else if(format == 17){
                return DATE_FORMAT_9_A;
            }else if(format == 18){
                return DATE_FORMAT_9_L;
            }else if(format == 19){
                return DATE_FORMAT_10_A;
            }else if(format == 20){
                return DATE_FORMAT_10_L;
            }else if(format == 21){
                return DATE_FORMAT_11_A;
            }else if(format == 22){
                return DATE_FORMAT_11_L;
            }
            // Zero, negatives and values above 22 select layout 1 with the full weekday name. This
            // differs from the abbreviated branch, whose fallback is layout 1 with the short
            // weekday name.
            return DATE_FORMAT_1_L;
        }
        // Reached only when isAbrev is true and format lies outside 1 to 11. The returned 1 is
        // DATE_FORMAT_1_A.
        return formatIndex;
    }
}
