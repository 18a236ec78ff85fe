/*
 * Converts loosely typed values to primitives and strings, and formats dates. The methods without
 * a default delegate to NumberParser, which maps null, "" and "null" to 0 and throws on text it
 * cannot parse. The overloads with a default catch any failure and return that default instead.
 * Dates are shown through DateFormatter in the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.common.common.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConvertUtils{

	/**
	 * Only text equal to "true", ignoring case, gives true.
	 */
	public static boolean toBoolean(Object arg) {
		return toBoolean(arg, false);
	}
	
	/**
	 * Has no default: "abc" or "1.5" throws NumberFormatException, while a Double 3.9 is truncated
	 * to 3 by intValue.
	 */
	public static int toInt(Object arg) {
		return NumberParser.parseInt(arg);
	}
	
	public static double toDouble(Object arg) {
		return NumberParser.parseDouble(arg);
	}
	
	/**
	 * Any object is turned into text and parsed by Boolean.parseBoolean, so "TRUE" gives true but
	 * "yes" or 1 give false, not the default. The default is used only for null, "" and "null".
	 */
	public static boolean toBoolean(Object arg, boolean defaultvalue) {
		try {
			if(arg == null) {
				return defaultvalue;
			}
			if("".equals(arg)){
				return defaultvalue;
			}
			if("null".equals(arg)) {
				return defaultvalue;
			}
			return Boolean.parseBoolean(String.valueOf(arg));
		} catch (Exception e) {
		}
		return defaultvalue;
	}
	
	/**
	 * Strings are returned as they are, Dates are formatted, and other objects go through
	 * String.valueOf; only null gives null.
	 */
	public static String toStringOrNull(Object arg) {
		if(arg == null)
			return null;
		if(arg instanceof String) {
			return (String) arg;
		} else if(arg instanceof Date) {
			return DateFormatter.formatDateTime((Date) arg);
		} else {
			return String.valueOf(arg);
		}
	}
	
	/**
	 * Same as toStringOrNull except that null gives defaultvalue; an empty string is still
	 * returned unchanged.
	 */
	public static String toStringOrDefault(Object arg, String defaultvalue) {
		if(arg == null)
			return defaultvalue;
		if(arg instanceof String) {
			return (String) arg;
		} else if(arg instanceof Date) {
			return DateFormatter.formatDateTime((Date) arg);
		} else {
			return String.valueOf(arg);
		}
	}
	
	/**
	 * Text such as "12a", or a decimal string such as "2.5", makes parseInt throw, which gives
	 * defaultvalue.
	 */
	public static int toInt(Object arg, int defaultvalue) {
		try {
			if(arg == null) {
				return defaultvalue;
			}
			if("".equals(arg)){
				return defaultvalue;
			}
			if("null".equals(arg)) {
				return defaultvalue;
			}
			return NumberParser.parseInt(arg);
		} catch (Exception e) {
		}
		return defaultvalue;
	}
	
	public static long toLong(Object arg) {
		return NumberParser.parseLong(arg);
	}
	
	public static long toLong(Object arg, long defaultvalue) {
		try {
			if(arg == null) {
				return defaultvalue;
			}
			if("".equals(arg)){
				return defaultvalue;
			}
			if("null".equals(arg)) {
				return defaultvalue;
			}
			return NumberParser.parseLong(arg);
		} catch (Exception e) {
		}
		return defaultvalue;
	}
	
	/**
	 * Parses as a double and then narrows to float, so digits beyond float precision are lost.
	 */
	public static float toFloat(Object arg) {
		return (float) NumberParser.parseDouble(arg);
	}
	
	public static float toFloat(Object arg, float defaultvalue) {
		try {
			if(arg == null) {
				return defaultvalue;
			}
			if("".equals(arg)){
				return defaultvalue;
			}
			if("null".equals(arg)) {
				return defaultvalue;
			}
			return (float)NumberParser.parseDouble(arg);
		} catch (Exception e) {
		}
		return defaultvalue;
	}
	
	public static double toDouble(Object arg, double defaultvalue) {
		try {
			if(arg == null) {
				return defaultvalue;
			}
			if("".equals(arg)){
				return defaultvalue;
			}
			if("null".equals(arg)) {
				return defaultvalue;
			}
			return NumberParser.parseDouble(arg);
		} catch (Exception e) {
		}
		return defaultvalue;
	}
	
	/**
	 * Uses the default time zone of the shared dateTimeFormat.
	 */
	public static String nowDateString() {
		return DateFormatter.formatDateTime(new Date());
	}
	
	/**
	 * Shared parsing core: a String is parsed directly, a Number is narrowed with its own value
	 * method, and any other object is parsed from toString(). Parse errors are thrown as
	 * NumberFormatException.
	 */
	public static class NumberParser {
		public static double parseDouble(Object str) {
			if(str == null) {
				return 0;
			}
			if("".equals(str)){
				return 0;
			}
			if("null".equals(str)) {
				return 0;
			}
			if(str instanceof String) {
				return Double.parseDouble((String) str);
			} else if(str instanceof Number) {
				return ((Number)str).doubleValue();
			} else {
				return Double.parseDouble(str.toString());
			}
		}
		
		public static int parseInt(Object str) {
			if(str == null) {
				return 0;
			}
			if("".equals(str)){
				return 0;
			}
			if("null".equals(str)) {
				return 0;
			}
			if(str instanceof String) {
				return Integer.parseInt((String) str);
			} else if(str instanceof Number) {
				return ((Number)str).intValue();
			} else {
				return Integer.parseInt(str.toString());
			}
		}
		
		public static long parseLong(Object str) {
			if(str == null) {
				return 0;
			}
			if("".equals(str)){
				return 0;
			}
			if("null".equals(str)) {
				return 0;
			}
			if(str instanceof String) {
				return Long.parseLong((String) str);
			} else if(str instanceof Number) {
				return ((Number)str).longValue();
			} else {
				return Long.parseLong(str.toString());
			}
		}
	}
	
	public static class DateFormatter {
		private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		private static final DateFormat slashDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		private static final DateFormat chineseDateTimeFormat = 
				new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
		private static final DateFormat emptyFormatA = new SimpleDateFormat("");
		private static final DateFormat chineseMinuteFormat = 
				new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		private static final DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		private static final DateFormat emptyFormatB = new SimpleDateFormat("");
		private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		private static final DateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		private static final DateFormat emptyFormatC = new SimpleDateFormat("");
		private static final DateFormat emptyFormatD = new SimpleDateFormat("");
		private static final DateFormat emptyFormatE = new SimpleDateFormat("");
		private static final DateFormat emptyFormatF = new SimpleDateFormat("");
		private static final DateFormat emptyFormatG = new SimpleDateFormat("");
		private static final DateFormat emptyFormatH = new SimpleDateFormat("");
		private static final DateFormat yearMonthFormat = new SimpleDateFormat("yyyyMM");
		
		private static final DateFormat[] allFormats = new DateFormat[]{dateTimeFormat, slashDateTimeFormat, 
			chineseDateTimeFormat, emptyFormatA, chineseMinuteFormat, minuteFormat, emptyFormatB,
			dateFormat, slashDateFormat, emptyFormatC, emptyFormatD, emptyFormatE, emptyFormatF,
			emptyFormatG, emptyFormatH, yearMonthFormat};
		
		/**
		 * Null gives null; otherwise the result has a four-digit year, month and day, then 24-hour
		 * hours, minutes and seconds.
		 */
		public static String formatDateTime(Date d) {
			if(d == null) 
				return null;
			return dateTimeFormat.format(d);
		}
	}
}
