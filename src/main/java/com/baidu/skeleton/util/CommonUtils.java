/*
 * Static helpers for an Android app. They convert between epoch times in milliseconds or seconds
 * and formatted date strings, and parse numbers and colors with fallback defaults. They also
 * format amounts stored in hundredths or tenths as money, discount and percentage text, read
 * package and network information, highlight a keyword with a color span, and percent-encode the
 * last segment of a URL. The only shared state is the two static SimpleDateFormat instances used
 * by the fixed-pattern date methods; the other methods build their formatters on each call. Most
 * parsers catch exceptions, log them through LogUtils and return a default instead of throwing.
 */
package com.baidu.skeleton.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * computeHashCode multiplies these two and adds its argument, so with these values the result
     * is always the argument plus 31.
     */
    private static final int HASH_COMPUTE_PRIME = 31;
    private static final int HASH_COMPUTE_FACTOR = 1;

    /**
     * MIME type that installApp attaches to its Intent, so the system routes the file to a package
     * installer.
     */
    private static final String INSTALL_INTENT = "application/vnd.android.package-archive";

    /**
     * timeStamp2DateCommon treats this value like an empty string and returns "" for it instead of
     * formatting epoch zero.
     */
    private static final String INVALID_TIME_STAMP = "0";

    /**
     * Shared by longToDate(long) and dateToLong, so text produced by one parses back with the
     * other at minute precision; SimpleDateFormat uses the default time zone.
     */
    private static final SimpleDateFormat FULL_DATE_FORMATTER = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
    /**
     * Day-precision counterpart shared by longToDate2 and dateTolong2.
     */
    private static final SimpleDateFormat PART_DATE_FORMATTER = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

    /**
     * A new formatter is built on every call, so any SimpleDateFormat pattern can be passed; time
     * is in epoch milliseconds.
     */
    public static String longToDate(long time, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        return formatter.format(time);
    }

    public static String longToDate(long time) {
        return FULL_DATE_FORMATTER.format(time);
    }

    /**
     * Returns 0 for null, empty or unparseable text instead of throwing, so callers cannot tell a
     * failure from epoch zero.
     */
    public static long dateToLong(String date) {
        long ret = 0;
        if (!TextUtils.isEmpty(date)) {
            try {
                Date d = FULL_DATE_FORMATTER.parse(date);
                ret = d.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public static String longToDate2(long time) {
        return PART_DATE_FORMATTER.format(time);
    }

    /**
     * The parsed value is midnight at the start of that day in the default time zone; failures
     * return 0.
     */
    public static long dateTolong2(String date) {
        long ret = 0;
        if (!TextUtils.isEmpty(date)) {
            try {
                Date d = PART_DATE_FORMATTER.parse(date);
                ret = d.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Color.parseColor throws for unrecognized names or malformed hex, and that is caught so the
     * default color is returned.
     */
    public static int parseColor(String color, int colorDefault) {
        int ret = colorDefault;

        if (!TextUtils.isEmpty(color)) {
            try {
                ret = Color.parseColor(color);
            } catch (Exception e) {
                LogUtils.d("e=" + e);
            }
        }

        return ret;
    }

    /**
     * Multiplies dp by the display density of the context's resources, e.g. 10 dp at density 2.0
     * gives 20.0 px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Uses the scaled density, so the user's font-size setting also affects the result.
     */
    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Divides by 100 with no empty or format check, so non-numeric input throws to the caller;
     * "1234" gives "12.34".
     */
    public static String formatAmount(String source) {
        float value = Float.parseFloat(source) / 100.0f;
        return String.valueOf(value);

    }

    /**
     * 将秒转换为年月日 时分秒
     */
    public static String timeStamp2Date(String times) {

        return timeStamp2DateCommon(times, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 将秒转换为天 年月日 时分
     */
    public static String timeStamp2Date2(String times) {

        return timeStamp2DateCommon(times, "yyyy/MM/dd HH:mm");
    }

    /**
     * 将秒转换为天 年月日
     */
    public static String timeStamp2Date3(String value) {
        return timeStamp2DateCommon(value, "yyyy.MM.dd");
    }

    /**
     * times is epoch seconds as decimal text, multiplied by 1000 for Date; e.g. "60" formats one
     * minute after epoch in local time. parseLong runs before the try block, so non-numeric text
     * throws NumberFormatException to the caller; null, empty and "0" return "".
     */
    public static String timeStamp2DateCommon(String times, String formater) {
        String ret = "";

        if (TextUtils.equals(times, INVALID_TIME_STAMP) || TextUtils.isEmpty(times)) {
            return ret;
        }

        Long timestamp = Long.parseLong(times) * 1000;

        SimpleDateFormat sdf = new SimpleDateFormat(formater, Locale.CHINA);

        try {
            ret = sdf.format(new Date(timestamp));
        } catch (Exception e) {
            LogUtils.d("e=" + e);
        }

        return ret;
    }

    @Deprecated
    public static String getTodayString() {
        // Same yyyyMMdd result as getAndroidTodayString, built with a Java formatter instead of
        // the Android DateFormat.
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String string = sFormat.format(new Date());
        return string;
    }

    public static String getAndroidTodayString() {
        String todayString = (String) DateFormat.format("yyyyMMdd", new Date());
        return todayString;
    }

    /**
     * Dropping the last three decimal digits of the millisecond count equals dividing by 1000 for
     * positive values, e.g. 1234567 becomes 1234.
     */
    public static long getUnixTimeStamp() {
        String s = String.valueOf(System.currentTimeMillis());
        String s1 = s.substring(0, s.length() - 3);
        return Long.parseLong(s1);
    }

    /**
     * Integer division truncates, so 1999 ms becomes 1 second.
     */
    public static long transferToUnixTimeStamp(long source) {
        return source / 1000;
    }

    public static long transferFromUnixTimeStamp(long source) {
        return source * 1000;
    }

    /**
     * Keeps the calendar day of source in the default time zone and moves to its final
     * millisecond, 23:59:59.999.
     */
    public static long transferEndTimeInMillis(long source) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(source);

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar.getTimeInMillis();
    }

    public static long getTodayTimeStamp() {
        return System.currentTimeMillis();
    }

    @Deprecated
    public static int getTodayTiemStamp() {
        // intValue keeps only the low 32 bits of the millisecond count, so the returned int is not
        // the full timestamp.
        Long timestamp = System.currentTimeMillis();
        int value = timestamp.intValue();
        return value;
    }

    /**
     * Going back two months and then to day 1 gives, as yyyyMMdd, the first day of a window made
     * up of the current month and the two before it; in month 5 this yields day 1 of month 3.
     */
    public static String getThreeMonthStart() {
        String ret = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MONTH, -2);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            int y = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so the +1 is needed for the printed month.
            int m = calendar.get(Calendar.MONTH) + 1; // at least month need add
            // 1
            int d = calendar.get(Calendar.DAY_OF_MONTH);

            ret = String.format(Locale.CHINA, "%d%02d%02d", y, m, d);

        } catch (Exception e) {
            LogUtils.e("e=" + e);
        }
        return ret;
    }

    /**
     * Returns the day before getThreeMonthStart's result, i.e. the last day of the month just
     * before that window; for a window starting in month 3 this is the last day of month 2.
     */
    public static String getThreeMonthEnd() {
        String ret = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MONTH, -2);
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            // add rolls over month and year borders, so stepping back from the first day of a year
            // gives the last day of the previous year.
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH) + 1;// at least month need add 1
            int d = calendar.get(Calendar.DAY_OF_MONTH);

            ret = String.format(Locale.CHINA, "%d%02d%02d", y, m, d);
        } catch (Exception e) {
            LogUtils.e("e=" + e);
        }
        return ret;
    }

    // Shifts today by the given number of days; negative values give past dates
    public static String getDateBefore(int value) {
        String ret = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // An out-of-range DAY_OF_YEAR is normalized by the lenient Calendar into the adjacent
            // year; day 3 with value -5 gives day -2, which becomes a day in the previous
            // December.
            int day = calendar.get(Calendar.DAY_OF_YEAR) + value;
            calendar.set(Calendar.DAY_OF_YEAR, day);
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH) + 1;// at least month need add 1
            int d = calendar.get(Calendar.DAY_OF_MONTH);

            ret = String.format(Locale.CHINA, "%d%02d%02d", y, m, d);
        } catch (Exception e) {
            LogUtils.e("e=" + e);
        }

        return ret;
    }

    /**
     * Parses today's yyyyMMdd string back to local midnight, shifts it by value days and formats
     * it in the same yyyyMMdd form as getDateBefore.
     */
    @Deprecated
    public static String getDateBefore2(int value) {
        String ret = "";
        try {

            SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String todayString = getAndroidTodayString();
            Date date = sFormat.parse(todayString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int day = calendar.get(Calendar.DAY_OF_YEAR) + value;
            calendar.set(Calendar.DAY_OF_YEAR, day);

            ret = sFormat.format(calendar.getTime());

        } catch (Exception e) {
            LogUtils.e("e=" + e);
        }

        return ret;
    }

    /**
     * Divides cents by 100 and truncates toward zero: "12345" gives "123" and "-150" gives "-1";
     * empty or unparseable input gives "0".
     */
    public static String formatMoneyWithoutDigit(String source) {
        String ret = "0";

        if (!TextUtils.isEmpty(source)) {
            try {
                double valueDouble = Double.valueOf(source) / 100;
                int valueInt = (int) valueDouble;
                ret = String.valueOf(valueInt);
            } catch (Exception e) {
                LogUtils.e("e=" + e);
            }
        }

        return ret;
    }

    /**
     * Divides by 10 and prints one decimal: "85" gives "8.5" and "7" gives "0.7". applyPattern
     * then sets the fraction digits from "0.0" itself.
     */
    public static String formatDiscount(String source) {
        String ret = "0.0";
        if (!TextUtils.isEmpty(source)) {
            try {
                double sourceDouble = Double.valueOf(source) / 10;
                DecimalFormat currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.CHINA);
                currencyFormat.setMinimumFractionDigits(1);// 必须显示小数位，不够用0补齐
                currencyFormat.setMaximumFractionDigits(1);
                currencyFormat.setDecimalSeparatorAlwaysShown(true);// 显示小数点，即使小数位为零
                currencyFormat.applyPattern("0.0");
                ret = currencyFormat.format(sourceDouble);
            } catch (Exception e) {
                LogUtils.e("e=" + e);
            }
        }

        return ret;
    }

    /**
     * Divides cents by 100 and prints two decimals with comma grouping: "123456789" gives
     * "1,234,567.89"; empty or unparseable input gives "0.00".
     */
    public static String formatMoney(String source) {
        String ret = "0.00";
        if (!TextUtils.isEmpty(source)) {
            try {
                double sourceDouble = Double.valueOf(source) / 100;
                DecimalFormat currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.CHINA);
                currencyFormat.setMinimumFractionDigits(2);// 必须显示小数位，不够用0补齐
                currencyFormat.setMaximumFractionDigits(2);
                currencyFormat.setDecimalSeparatorAlwaysShown(true);// 显示小数点，即使小数位为零
                currencyFormat.applyPattern("###,###,##0.00");
                ret = currencyFormat.format(sourceDouble);
            } catch (Exception e) {
                LogUtils.e("e=" + e);
            }
        }

        return ret;
    }

    /**
     * Null or empty text and text that fails to parse both return defaultValue; the same rule
     * holds for the long, float and double variants below.
     */
    public static int parseInt(String value, int defaultValue) {
        int ret = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            try {
                ret = Integer.parseInt(value);
            } catch (Exception e) {
                LogUtils.d("e=" + e);
            }
        }

        return ret;
    }

    public static long parseLong(String value, long defaultValue) {
        long ret = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            try {
                ret = Long.parseLong(value);
            } catch (Exception e) {
                LogUtils.d("e=" + e);
            }
        }

        return ret;
    }

    public static float parseFloat(String value, float defaultValue) {
        float ret = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            try {
                ret = Float.parseFloat(value);
            } catch (Exception e) {
                LogUtils.d("e=" + e);
            }
        }

        return ret;
    }

    public static double parseDouble(String value, double defaultValue) {
        double ret = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            try {
                ret = Double.parseDouble(value);
            } catch (Exception e) {
                LogUtils.d("e=" + e);
            }
        }


        return ret;
    }

    /**
     * The cast truncates toward zero, so 2.9 gives "2" and -2.9 gives "-2".
     */
    public static String formatDoubleL(double d) {

        long value = (long) d;

        String ret = String.valueOf(value);

        return ret;
    }


    /**
     * "#0.00" keeps at least one integer digit, two decimals and no grouping, so 1234.5 gives
     * "1234.50" and 0.5 gives "0.50".
     */
    public static String formatDoubleD(double d) {

        String ret = "0.00";
        try {

            DecimalFormat currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.CHINA);
            currencyFormat.setMinimumFractionDigits(2);// 必须显示小数位，不够用0补齐
            currencyFormat.setMaximumFractionDigits(2);
            currencyFormat.setDecimalSeparatorAlwaysShown(true);// 显示小数点，即使小数位为零
            currencyFormat.applyPattern("#0.00");

            ret = currencyFormat.format(d);
        } catch (Exception e) {
            LogUtils.e("e=" + e);
        }

        return ret;
    }

    /**
     * value/total as a percentage with two decimals; 1 of 3 gives 33.333… and "33.33%". A zero
     * total returns "0.00%" before dividing.
     */
    public static String formatProportionI(int value, int total) {
        String ret = "0.00%";

        if (total == 0) {
            return ret;
        }

        // Casting to double before multiplying by 100 keeps the product from overflowing int.
        double target = ((double) value) * 100 / total;

        try {

            DecimalFormat currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.CHINA);
            currencyFormat.setMinimumFractionDigits(2);// 必须显示小数位，不够用0补齐
            currencyFormat.setMaximumFractionDigits(2);
            currencyFormat.setDecimalSeparatorAlwaysShown(true);// 显示小数点，即使小数位为零
            currencyFormat.applyPattern("#0.00");

            ret = currencyFormat.format(target);
            ret = ret + "%";
        } catch (Exception e) {
            LogUtils.e("e=" + e);
        }

        return ret;

    }

    /**
     * Same as formatProportionI for long counts; the double cast again keeps value * 100 from
     * overflowing long.
     */
    public static String formatProportionL(long value, long total) {
        String ret = "0.00%";

        if (total == 0) {
            return ret;
        }

        double target = ((double) value) * 100 / total;

        try {

            DecimalFormat currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.CHINA);
            currencyFormat.setMinimumFractionDigits(2);// 必须显示小数位，不够用0补齐
            currencyFormat.setMaximumFractionDigits(2);
            currencyFormat.setDecimalSeparatorAlwaysShown(true);// 显示小数点，即使小数位为零
            currencyFormat.applyPattern("#0.00");

            ret = currencyFormat.format(target);
            ret = ret + "%";
        } catch (Exception e) {
            LogUtils.e("e=" + e);
        }

        return ret;

    }

    /**
     * numerator is already a ratio or percentage: "0.1234" with multiplyBy100 true gives "12.34%",
     * and "12.3" with false gives "12.30%". Empty or unparseable input gives "0.00%".
     */
    public static String formatProportion(String numerator, boolean multiplyBy100) {
        String ret = "0.00%";
        if (!TextUtils.isEmpty(numerator)) {
            try {
                double target = Double.parseDouble(numerator);

                if (multiplyBy100) {
                    target = target * 100;
                }

                DecimalFormat currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.CHINA);
                currencyFormat.setMinimumFractionDigits(2);// 必须显示小数位，不够用0补齐
                currencyFormat.setMaximumFractionDigits(2);
                currencyFormat.setDecimalSeparatorAlwaysShown(true);// 显示小数点，即使小数位为零
                currencyFormat.applyPattern("#0.00");

                ret = currencyFormat.format(target);
                ret = ret + "%";
            } catch (Exception e) {
                LogUtils.e("e=" + e);
            }
        }

        return ret;
    }

    /**
     * Hashes the bytes of the package's first signing certificate with MD5Util; returns null for
     * any failure, such as an unknown package or an empty signature array.
     */
    public static String getSingInfo(Context context, String packageName) {
        String sign = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                                                                                 PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            byte[] signatureArray = signature.toByteArray();
            sign = MD5Util.toMd5(signatureArray, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;

    }

    /**
     * Reads the calling app's own package info; -1 means the lookup failed.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Returns null when the app's own package info cannot be read.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static void installApp(Context context, String apkFilePath) {
        Uri uri = Uri.fromFile(new File(apkFilePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required so the Intent can be started from a non-Activity context such as an
        // Application or Service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, INSTALL_INTENT);
        context.startActivity(intent);
    }

    public static void getWindowPixel(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * A null context or no active network both give false; otherwise the active network's
     * connected state is returned.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected();
            }
        }
        return false;

    }

    /**
     * Accepts only strings of exactly eleven digits that start with 1 followed by one of the
     * listed two-digit groups; the anchors reject any surrounding text.
     */
    public static boolean isMobileNo(String mobiles) {
        Pattern pattern = Pattern
                .compile("^1(3[0-9]|4[57]|5[0-3,5-9]|7[0,6-8]|8[0-9])\\d{8}$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }


    public static int keywordIndex(String text, String keyword) {
        return keywordIndex(text, keyword, false);
    }

    /**
     * Case-insensitive mode tries the keyword only fully lowercased, then fully uppercased,
     * against the unchanged text. For text "Hello" and keyword "hello", neither "hello" nor
     * "HELLO" occurs, so the result is -1. Empty text or keyword also gives -1.
     */
    public static int keywordIndex(String text, String keyword, boolean caseSensitive) {
        int ret = -1;

        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword)) {
            if (caseSensitive) {
                ret = text.indexOf(keyword);
            } else {
                ret = text.indexOf(keyword.toLowerCase(Locale.getDefault()));
                if (ret < 0) {
                    ret = text.indexOf(keyword.toUpperCase(Locale.getDefault()));
                }
            }
        }

        return ret;
    }

    public static CharSequence buildSpannableString(int color, String text, String keyword) {
        return buildSpannableString(color, text, keyword, false);
    }

    /**
     * Colors only the first match, from its index for the keyword's length; when the keyword is
     * empty or not found, the original text is returned as a plain String.
     */
    public static CharSequence buildSpannableString(int color, String text, String keyword, boolean caseSensitive) {
        CharSequence ret = text;
        if (!TextUtils.isEmpty(keyword)) {
            int index = keywordIndex(text, keyword, caseSensitive);
            if (index >= 0) {
                SpannableString spannableString = new SpannableString(text);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                spannableString.setSpan(foregroundColorSpan, index, index + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ret = spannableString;
            }
        }

        return ret;
    }

    /**
     * Always case-insensitive. The span starts one character after the match and ends at absolute
     * position displayCount, not at a length: text "a#bc", keyword "#" and displayCount 4 color
     * "bc".
     */
    public static CharSequence buildSpannableString(int color, String text, String keyword, int displayCount) {
        CharSequence ret = text;
        if (!TextUtils.isEmpty(text)) {

            int index = keywordIndex(text, keyword);
            if (index >= 0) {
                SpannableString spannableString = new SpannableString(text);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                spannableString.setSpan(foregroundColorSpan, index + 1, displayCount,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ret = spannableString;
            }
        }

        return ret;
    }

    /**
     * Returns -1, 0 or 1, in the same order as Long.compare.
     */
    public static int longCompare(long n1, long n2) {
        int ret = 0;
        if (n1 < n2) {
            ret = -1;
        } else if (n1 == n2) {
            ret = 0;
        } else {
            ret = 1;
        }

        return ret;
    }

    /**
     * Null-safe equality: two nulls are equal, and null never equals a non-null string.
     */
    public static boolean stringCompare(String n1, String n2) {
        boolean ret = (n1 == null ? (n2 == null) : (n1.equals(n2)));
        return ret;
    }

    public static int computeHashCode(int n) {
        return HASH_COMPUTE_PRIME * HASH_COMPUTE_FACTOR + n;
    }

    /**
     * Folds the high 32 bits into the low 32 with XOR, the same folding Long.hashCode uses, then
     * adds 31.
     */
    public static int computeHashCode(long n) {
        int hashCode = (int) (n ^ (n >>> 32));
        return HASH_COMPUTE_PRIME * HASH_COMPUTE_FACTOR + hashCode;
    }

    /**
     * Splits at the last '?' or, if there is none, at the last '/', and percent-encodes only the
     * part after it with Uri.encode. Because Uri.encode also escapes '=' and '&', "p?a=b c"
     * becomes "p?a%3Db%20c". With no separator or an empty tail, the input is returned unchanged.
     */
    public static String urlEncode(String url) {
        String ret = url;

        try {
            if (!TextUtils.isEmpty(url)) {
                int index = url.lastIndexOf(Constants.OP_QUESTION);
                String head = null;
                String tail = null;

                if (index >= 0) {
                    head = url.substring(0, index + 1);
                    tail = url.substring(index + 1);
                } else {
                    index = url.lastIndexOf(Constants.OP_SLASH);
                    if (index >= 0) {
                        head = url.substring(0, index + 1);
                        tail = url.substring(index + 1);
                    }
                }

                if (!TextUtils.isEmpty(tail)) {
                    tail = Uri.encode(tail);
                    ret = head + tail;
                }
            }
        } catch (Exception e) {
            LogUtils.e("e=" + e);
        }

        return ret;
    }
}
