/*
 * Formats dates, server timestamps, numbers, prices and distances into display strings. Date
 * overloads build a new SimpleDateFormat on each call, using either the Context's UI locale or the
 * device default locale with an optional time zone checked by isZoneId. Number helpers parse with
 * BigDecimal and share plain to drop trailing zeros. Blank input gives "0" or "", and unparsable
 * input comes back unchanged. The only shared state is the lazily filled zone-id set.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * 日期、数字、价格和距离的显示格式。
 * <br/>
 * 服务器的时间戳以秒为单位（字符串）。第三个参数为时区名称（站点配置的 timeZoneName），
 * 是已知时区时按该时区显示，为空或不是时区时按设备时区显示。
 */
public class DateFormatUtil {

    /**
     * Filled once from TimeZone.getAvailableIDs and read only inside the synchronized isZoneId.
     */
    private static Set<String> zoneIds;

    private DateFormatUtil() {
    }

    /**
     * 按界面语言格式化日期
     */
    public static String formatDate(Context context, Date date, String pattern) {
        if (date == null || TextUtils.isEmpty(pattern)) {
            return "";
        }
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(pattern, localeOf(context)).format(date);
    }

    public static String formatDateInContext(Context context, Date date, String pattern) {
        return formatDate(context, date, pattern);
    }

    public static String formatWithContext(Context context, Date date, String pattern) {
        return formatDate(context, date, pattern);
    }

    /**
     * 按时区格式化日期
     *
     * @param timeZone 时区名称，例如 "Asia/Shanghai"
     */
    public static String formatDate(Date date, String pattern, String timeZone) {
        if (date == null || TextUtils.isEmpty(pattern)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // TimeZone.getTimeZone returns GMT for names it does not know, so unknown names are
        // filtered out here and the device time zone is kept.
        if (isZoneId(timeZone)) {
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        return format.format(date);
    }

    public static String formatWithLanguage(Date date, String pattern, String timeZone) {
        return formatDate(date, pattern, timeZone);
    }

    /**
     * 格式化秒级时间戳字符串；为空或不是数字时返回空字符串
     */
    public static String formatDate(String seconds, String pattern, String timeZone) {
        // isDigitsOnly rejects signs and decimal points, so negative or fractional timestamps give
        // "". Example: "1700000000" becomes a Date at 1700000000000 ms.
        if (TextUtils.isEmpty(seconds) || !TextUtils.isDigitsOnly(seconds.trim())) {
            return "";
        }
        try {
            return formatDate(new Date(Long.parseLong(seconds.trim()) * 1000L), pattern, timeZone);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static String formatTimestamp(String seconds, String pattern, String timeZone) {
        return formatDate(seconds, pattern, timeZone);
    }

    public static String formatDateString(String seconds, String pattern, String timeZone) {
        return formatDate(seconds, pattern, timeZone);
    }

    /**
     * 数字去掉末尾多余的 0，例如 "120.00" 为 "120"，"85.50" 为 "85.5"；为空时为 "0"，
     * 不是数字时原样返回
     */
    public static String formatNumber(String number) {
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(number.trim())) {
            return "0";
        }
        try {
            return plain(new BigDecimal(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * 价格保留至多两位小数（四舍五入）并去掉末尾的 0，例如 "20.0" 为 "20"，"9.995" 为 "10"；
     * 为空时为 "0"，不是数字时原样返回
     */
    public static String formatPrice(String price) {
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(price.trim())) {
            return "0";
        }
        try {
            // Example: "9.995" rounds half up to 10.00 and plain turns it into "10"; "-1.005"
            // gives "-1.01".
            return plain(new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * 距离（米）：不足 1000 米显示 "850m"，否则显示公里数，保留一位小数，例如 1500 为 "1.5km"；
     * 为空时为空字符串，已带单位等非数字内容原样返回
     */
    public static String formatDistance(String meters) {
        if (TextUtils.isEmpty(meters) || TextUtils.isEmpty(meters.trim())) {
            return "";
        }
        BigDecimal value;
        try {
            value = new BigDecimal(meters.trim());
        } catch (NumberFormatException e) {
            return meters;
        }
        if (value.compareTo(BigDecimal.valueOf(1000)) < 0) {
            // Example: "850.4" rounds to "850m".
            return value.setScale(0, RoundingMode.HALF_UP).toPlainString() + "m";
        }
        // Dividing by 1000 always terminates, so divide without a MathContext cannot throw.
        // Examples: 1500 gives 1.5 and "1.5km"; 2000 gives 2.0 and "2km".
        return plain(value.divide(BigDecimal.valueOf(1000)).setScale(1, RoundingMode.HALF_UP)) + "km";
    }

    private static String plain(BigDecimal value) {
        // Zero is returned directly, so "0.00" prints "0" without depending on how
        // stripTrailingZeros treats a zero value.
        if (value.signum() == 0) {
            return "0";
        }
        // toPlainString avoids exponent notation: 10.00 stripped is 1E+1, but it prints "10".
        return value.stripTrailingZeros().toPlainString();
    }

    private static Locale localeOf(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return locale == null ? Locale.getDefault() : locale;
    }

    private static synchronized boolean isZoneId(String timeZone) {
        if (TextUtils.isEmpty(timeZone)) {
            return false;
        }
        if (zoneIds == null) {
            zoneIds = new HashSet<>(Arrays.asList(TimeZone.getAvailableIDs()));
        }
        return zoneIds.contains(timeZone);
    }
}
