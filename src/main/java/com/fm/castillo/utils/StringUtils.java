package com.fm.castillo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.fm.castillo.constants.Constant;
import com.fm.castillo.constants.Urls;

/**
 * Image addresses, upload names and the date formats the server reads and writes
 * (time_added comes as "yyyy-MM-dd HH:mm[:ss]", query dates go out as "yyyy-MM-dd").
 */
public class StringUtils {
	/**
	 * Used only inside synchronized getPicName; seq starts again at 0 in each new millisecond.
	 */
	private static long lastTime;
	private static int seq;

	/**
	 * Turns a stored "bucket:name" key into the image host of that bucket plus the name, with no
	 * query or style suffix (callers add "-ov", "-h1280" or "?token"). A null key gives "", and a
	 * key without a known bucket (an http address, say) comes back unchanged.
	 */
	public static String getImageUrl(String key) {
		if (key == null) {
			return "";
		}
		int i = key.indexOf(':');
		if (i < 0) {
			return key;
		}
		String bucket = key.substring(0, i);
		String name = key.substring(i + 1);
		if (Constant.member.equals(bucket)) {
			return Urls.IMG_MEMBERS + name;
		} else if (Constant.merchant.equals(bucket)) {
			return Urls.IMG_MERCHANTS + name;
		} else if (Constant.person.equals(bucket)) {
			return Urls.IMG_PRIVATE + name;
		} else if (Constant.tech.equals(bucket)) {
			return Urls.IMG_TECHS + name;
		} else if (Constant.nomal.equals(bucket)) {
			return Urls.IMG_DEFAULT + name;
		}
		return key;
	}

	/**
	 * The name a private download token is asked for: the image's own address, which is what a
	 * Qiniu private-download token signs.
	 */
	public static String getPrivateImage(String key) {
		return getImageUrl(key);
	}

	/**
	 * A new upload name such as "1457316000000_0.jpg": the time plus a counter, so names made in
	 * the same millisecond still differ. It holds neither ',' nor ':'.
	 */
	public static synchronized String getPicName() {
		long now = System.currentTimeMillis();
		if (now != lastTime) {
			lastTime = now;
			seq = 0;
		}
		return now + "_" + (seq++) + ".jpg";
	}

	/** The day of a time_added, "yyyy-MM-dd"; text that is not a date comes back as it is. */
	public static String getday(String time_added) {
		return reformat(time_added, "yyyy-MM-dd", "yyyy-MM-dd");
	}

	/** An order's time_added for the list row, "MM-dd HH:mm". */
	public static String getNewTime(String time_added) {
		return reformat(time_added, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
	}

	/** A picker date, unpadded "yyyy-M-d", in the query form "yyyy-MM-dd". */
	public static String getDate(String uiDate) {
		// Parsing with MM and dd also accepts one-digit month and day; the two digits come from
		// formatting.
		return reformat(uiDate, "yyyy-MM-dd", "yyyy-MM-dd");
	}

	/** Today as "yyyy-MM-dd". */
	public static String getStringDate() {
		// Uses the device's default time zone.
		return format("yyyy-MM-dd").format(new Date());
	}

	/** True only when end is later than start; equal times or unparsable text give false. */
	public static boolean ComparisonTime(String start, String end, String pattern) {
		try {
			SimpleDateFormat f = format(pattern);
			return f.parse(end).getTime() > f.parse(start).getTime();
		} catch (Exception e) {
			return false;
		}
	}

	/** The date in epoch milliseconds; throws ParseException on text that does not fit. */
	public static long stringToLong(String date, String pattern) throws ParseException {
		// Read in the device's time zone, so the same text gives different milliseconds in
		// different zones.
		return format(pattern).parse(date).getTime();
	}

	// Parses the start of text (trailing seconds are ignored) and formats it again.
	private static String reformat(String text, String from, String to) {
		if (text == null) {
			return "";
		}
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
			// failing: month 13 becomes January of the next year.
			return format(to).format(format(from).parse(text));
		} catch (ParseException e) {
			return text;
		}
	}

	private static SimpleDateFormat format(String pattern) {
		// A new formatter on each call, since a SimpleDateFormat must not be shared between
		// threads. Locale.US keeps ASCII digits whatever the device language.
		return new SimpleDateFormat(pattern, Locale.US);
	}
}
