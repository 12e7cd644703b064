/*
 * A SimpleDateFormat whose format call ignores the pattern given to the superclass. On each call
 * it picks a pattern from how far the date lies from now, formats the date with it, and
 * substitutes the text into the template with String.format. The fixed base pattern still governs
 * the inherited methods, such as parse.
 */
package com.welretra.zaoban.uitl;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 刷新头的“上次更新”时间：今天显示 HH:mm，昨天显示“昨天 HH:mm”，今年显示 MM-dd HH:mm，
 * 更早显示 yyyy-MM-dd，再套进构造时给的模板（如 "更新于 %s"）。
 */
public class DynamicTimeFormat extends SimpleDateFormat {

    /**
     * Filled through String.format with a single argument. A template without %s drops the date; a
     * template with a second specifier throws.
     */
    private final String template;

    public DynamicTimeFormat(String template) {
        super("yyyy-MM-dd HH:mm", Locale.CHINA);
        this.template = template;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        // now is read on each call, so one date formats as HH:mm today and as 昨天 HH:mm tomorrow.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        // Yesterday is worked out on a copy of now, so it also works across a year boundary. On
        // January 1, a date of December 31 matches here before the year check below could format
        // it as yyyy-MM-dd.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            pattern = "昨天 HH:mm";
        } else if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        // A fresh formatter is built per call, so the base object's pattern is never changed.
        // Example: today at 09:05 with template "Updated %s" gives "Updated 09:05".
        String text = new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        // The result is only appended; pos is never updated.
        return toAppendTo.append(String.format(template, text));
    }
}
