package com.baidu.golf.utils;

import com.baidu.skeleton.util.CommonUtils;

import java.util.Locale;

/**
 * Text forms of dates and durations.
 */
public class StringUtils {

    public static String formatDate(long millis) {
        return CommonUtils.longToDate(millis, "yyyy-MM-dd");
    }

    /**
     * A duration in milliseconds as "mm:ss".
     */
    public static String generateTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
