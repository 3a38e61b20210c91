/*
 * Formats numbers, dates and URLs for display, writing digits with the characters in
 * PERSIAN_DIGITS.
 */
package ir.elritix.util;

import android.content.Context;
import android.text.format.DateUtils;

import ir.elritix.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtil {

	private static final String PERSIAN_DIGITS = "\u06f0\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9";
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

	/**
	 * Replaces each ASCII digit i with the character at index i of PERSIAN_DIGITS, so "12.5" keeps
	 * its shape with every digit and the dot swapped.
	 */
	public static String toPersianDigits(String input) {
		for (int i = 0; i < 10; i++) {
			input = input.replaceAll(i + "", PERSIAN_DIGITS.charAt(i) + "");
		}
		// '.' -> '\u066b'
		return input.replaceAll("\\.", "\u066b");
	}

	public static String formatPrice(double input) {
		// The cast truncates toward zero: 12.9 gives 12 and -3.7 gives -3.
		final int inputAsInt = (int) input;

		return toPersianDigits(inputAsInt + "");
	}

	public static String getUserIconUrl(String userId, String size) {

		return "http://www.stockboard.example/thumb/user/?userID=" + userId + "&size=" + size;
	}

	public static String formatRate(double input) {
		// Always two decimals: 3.5 is formatted as 3.50 before digit conversion.
		return toPersianDigits(DECIMAL_FORMAT.format(input));
	}

	public static String formatResponsesCount(int input) {
		return toPersianDigits(String.valueOf(input)) + "\u0627\u06cc\u062f\u0647";
	}

	public static CharSequence toRelativeDate(Context context, Date dateToConvert) {
		long elapsed = (Calendar.getInstance()).getTimeInMillis() - dateToConvert.getTime();
		// milliseconds to minutes
		elapsed = Math.max(0, elapsed) / DateUtils.MINUTE_IN_MILLIS;

		if (elapsed < 60) {
			// minutes
			return context.getResources().getString(R.string.minutes_ago, toPersianDigits(elapsed + ""));
		}

		// Each step divides down to the next unit: 90 minutes gives 1 hour, and 45 days gives 1
		// month.
		elapsed = elapsed / 60;
		if (elapsed < 24) {
			// hours
			return context.getResources().getString(R.string.hours_ago, toPersianDigits(elapsed + ""));
		}

		elapsed = elapsed / 24;
		if (elapsed < 30) {
			// days
			return context.getResources().getString(R.string.days_ago, toPersianDigits(elapsed + ""));
		}

		elapsed = elapsed / 30;
		if (elapsed < 12) {
			// months
			return context.getResources().getString(R.string.months_ago, toPersianDigits(elapsed + ""));
		}

		// Months are turned back into days and divided by 365: 400 days is 13 months, 390 days,
		// one year.
		elapsed = elapsed * 30 / 365;
		// Twelve months, 360 to 389 days, would give zero years; they count as one.
		elapsed = Math.max(1, elapsed);
		// years
		return context.getResources().getString(R.string.years_ago, toPersianDigits(elapsed + ""));
	}

}
