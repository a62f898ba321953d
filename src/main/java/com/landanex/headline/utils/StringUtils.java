/*
 * Static string helpers with no state. They cover empty checks that also treat the word "null" as
 * empty, reading and rewriting URL queries, fixed-position cuts of date-time strings, and
 * truncation measured in GBK bytes, where a Chinese character counts as two.
 */
package com.landanex.headline.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class StringUtils {

	public static boolean isEmpty(Object str) {
		// Any object is judged by its trimmed toString, so null, "", "  " and " NULL " are all
		// empty.
		return str == null||"".equals(str.toString().trim()) || "null".equalsIgnoreCase(str.toString().trim());
	}
	
	public static boolean isNotEmpty(Object str) {
		return !isEmpty(str);
	}
	
	public static String randomUuid() {
		return UUID.randomUUID().toString().replaceAll("-", "");
	}
	
	/**
	 * 堆栈信息
	 */
	public static String getStackTraceString(final Throwable ex) {
		    StringWriter sw = new StringWriter();
		    PrintWriter pw = new PrintWriter(sw);
		    ex.printStackTrace(pw);
		    Throwable cause = ex.getCause();
		    while (cause != null) {
			      cause.printStackTrace(pw);
			      cause = cause.getCause();
		   }
	    pw.close();
	    return sw.toString();
	}
	
	public static String nullToEmpty(String data) {
		// Unlike orEmpty, blank text and the word "null" also become "".
		return isEmpty(data) ? "" : data;
	}
	
	public static String integerToString(Integer data) {
		return data == null?0+"":data+"";
	}
	
	/**
	 * Only the names listed in paramName are collected; for a repeated name the last value wins.
	 */
	public static Map<String, String> parseUrlParams(String url, String ...paramName){
		Map<String, String> result = new HashMap<String, String>();
		try {
			// Without a "?", indexOf gives -1 and the whole url is parsed as the query. Any
			// failure is printed, and the names found so far are returned.
			List<NameValuePair> list = URLEncodedUtils.parse(url.substring(url.indexOf("?") + 1), Charset.forName("UTF-8"));
			for (NameValuePair preloadParameters : list) {
				for (String str : paramName) {
					if(str.equals(preloadParameters.getName())){
						result.put(str, preloadParameters.getValue());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The url with the value of each name=... parameter replaced, e.g. a new sid in place of an old one.
	 */
	public static String replaceUrlParam(String url, String name, String value) {
		// $1 keeps the ? or & before the name, and quoteReplacement makes $ and \ in value
		// literal. A name not already present is not added, and a null value is written as "null".
		return url.replaceAll("([?&])" + name + "=[^&]*", "$1" + name + "=" + Matcher.quoteReplacement(String.valueOf(value)));
	}
	
	public static String getDatePart(String date) {
		if (date != null && date.length() >= 10) {
			// For "yyyy-MM-dd HH:mm:ss" this keeps yyyy-MM-dd; shorter strings and null come back
			// unchanged.
			return date.substring(0, 10);
		} else {
			return date;
		}
	}

	public static String getMonthDayTime(String date) {
		if (date != null && date.length() >= 16) {
			// Characters 5 to 16 of "yyyy-MM-dd HH:mm:ss" give "MM-dd HH:mm".
			return date.substring(5, 16);
		} else {
			return date;
		}
	}


	/**
	 * 按照GBK编码规则，进行 16 个字符串的似长截取
	 * 
	 * @param text
	 */
	public static String ellipsizeGbk(String text) {
		/* 按照GBK编码规则，进行 16 个字符串的似长截取 */
		try {
			String ellipsizeText = null;
			if (text != null) {
				ellipsizeText = text;
				byte[] b = text.getBytes("GBK");
				/*
				 * 1,判断是否超过 16 个字符（含省略号），超过时按照GBK编码规则，转为指定长度格式 2,判断是中文，
				 * 因为中文需要2个字节，所以需要占用14个字节 3,加上省略，最后占用16个字节
				 */
				if (b.length > 16) {
					ellipsizeText = new String(b, 0, 14, "GBK");
					// Example: "a" plus eight Chinese characters is 17 bytes. Cutting at 14 bytes
					// splits the seventh character, so the decoded piece is not found in text, and
					// 13 bytes ("a" plus six characters) are kept before "...".
					if (text.indexOf(ellipsizeText) == -1) {
						ellipsizeText = new String(b, 0, 13, "GBK")
								+ "...";
					} else {
						ellipsizeText += "...";
					}
				}
			}
			return ellipsizeText;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}

	public static String ellipsizeGbkTo(String text,int length) {
		/* 按照GBK编码规则，按 length 个中文字符的长度截取 */
		try {
			String ellipsizeText = null;
			if (text != null) {
				ellipsizeText = text;
				byte[] b = text.getBytes("GBK");
				// Text is cut only at (length + 1) * 2 bytes or more, down to length * 2 bytes,
				// with the same retry one byte shorter. For example, length 5 cuts text of 12 or
				// more bytes to 10.
				if (b.length >= (length + 1) * 2 ) {
					ellipsizeText = new String(b, 0, length * 2, "GBK");
					if (text.indexOf(ellipsizeText) == -1) {
						ellipsizeText = new String(b, 0, length * 2 - 1, "GBK")
								+ "...";
					} else {
						ellipsizeText += "...";
					}
				}
			}
			return ellipsizeText;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}


	public static int gbkLength(String text) {
		/* 按照GBK编码规则计算字节长度 */
		try {
			if (text == null) {
				return 0;
			} else {
				// This counts bytes, not chars: "ab" is 2, while two Chinese characters are 4.
				return text.getBytes("GBK").length;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	* Trim a string. If the string is null, then return null.
	*/
	public static String trimOrNull(String s) {
		if (s != null) {
			return s.trim();
		} else {
			return s;
		}
	}

	/**
	 * The string itself, or "" for null.
	 */
	public static String orEmpty(String data) {
		return data == null ? "" : data;
	}

	/**
	 * A search keyword is valid when it holds more than blanks.
	 */
	public static boolean isValid(String text) {
		return text != null && text.trim().length() > 0;
	}

	/**
	 * A server time ("yyyy-MM-dd HH:mm:ss") to the minute; "" for null.
	 */
	public static String formatTime(String time) {
		if (time == null) {
			return "";
		}
		return time.length() > 16 ? time.substring(0, 16) : time;
	}
}
