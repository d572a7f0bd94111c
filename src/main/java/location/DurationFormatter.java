/*
 * Turns a signed millisecond count into compact text such as 1d1h1m1s1ms, appended to a caller's
 * builder. It also holds a shared timestamp format and a shared builder.
 */
package location;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class DurationFormatter {
    public static final SimpleDateFormat timeFormat;
    public static final StringBuilder builder;

    static {
        timeFormat =  new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ROOT);
         new SimpleDateFormat("MM-dd HH:mm:ss", Locale.ROOT);
        builder = new StringBuilder(33);

    }

    /**
     * Peels off days, hours, minutes, seconds and milliseconds in turn and skips zero units. For
     * example, 90061001 gives 1d1h1m1s1ms, 60000 gives 1m, and -1500 gives -1s500ms.
     */
    public static void appendDuration(long n, StringBuilder stringBuilder) {
        if (n == 0L) {
            stringBuilder.append("0s");
            return;
        }
        // Reserves room for the longest output, a sign plus every unit, so appends do not regrow
        // the builder midway.
        stringBuilder.ensureCapacity(stringBuilder.length() + 27);
        boolean wasMinValue = n == Long.MIN_VALUE;
        boolean negative = n < 0L;
        // Negating Long.MIN_VALUE would overflow and stay negative, so it is clamped to
        // Long.MAX_VALUE here. The day count and sub-day remainder are then set right below.
        n = negative ? (n != Long.MIN_VALUE ? -n : Long.MAX_VALUE) : n;
        if (negative) {
            stringBuilder.append("-");
        }
        if (n >= 86400000L) {
            stringBuilder.append(n / 86400000L);
            stringBuilder.append("d");
            n %= 86400000L;
        }
        // Long.MIN_VALUE was clamped to Long.MAX_VALUE; restore its exact remainder below one day
        if (negative & wasMinValue) {
            n = 25975808L;
        }
        if (n >= 3600000L) {
            stringBuilder.append(n / 3600000L);
            stringBuilder.append("h");
            n %= 3600000L;
        }
        if (n >= 60000L) {
            stringBuilder.append(n / 60000L);
            stringBuilder.append("m");
            n %= 60000L;
        }
        if (n >= 1000L) {
            stringBuilder.append(n / 1000L);
            stringBuilder.append("s");
            n %= 1000L;
        }
        // A trailing millisecond part appears only when nonzero, so whole seconds end with the s
        // unit.
        if (n > 0L) {
            stringBuilder.append(n);
            stringBuilder.append("ms");
        }
    }
}
