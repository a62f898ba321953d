/*
 * Converts bytes to uppercase hex text and back, splitting each byte into 4-bit halves; hexToBytes
 * may append a CrcCalculator check byte before parsing.
 */
package com.landanex.plus.ble;

import android.util.Log;

public class HexUtils {

	public static String toHexString(byte[] b) {
		return toHexString(b, 0, b.length);
	}

	/**
	 * length acts as an exclusive end index, clamped to the array size; offset 1, length 3 on
	 * {0x0A, 0xFF, 0x10} gives "FF10".
	 */
	public static String toHexString(byte[] b, int offset, int length) {

		String result = "";

		int i;

		if (b.length < length) {
			length = b.length;
		}

		for (i = offset; i < length; i++) {

			byte higher = (byte) ((b[i] & 0xF0) >> 4);

			result += String.valueOf(nibbleToChar(higher));

			byte lower = (byte) (b[i] & 0x0F);

			result += String.valueOf(nibbleToChar(lower));
		}
		return result;
	}

	/**
	 * Pads one digit with a zero and uppercases, so 10 gives "0A".
	 */
	public static String toHexString(int i) {

		String result = Integer.toHexString(i);

		if (result.length() == 1) {

			result = "0" + result;
		}

		result = result.toUpperCase();

		result = "" + result;

		return result;
	}

	/**
	 * 4-bit value to hex char
	 */
	public static char nibbleToChar(byte b) {

		// Adds 0x30 for 0-9 and 0x37 for 10-15, so 10 becomes 'A' (65).
		if (b <= 9) {

			return (char) (b + 0x30);

		} else if (b <= 0xf) {

			return (char) (b + 0x37);

		} else {

			return (char) b;
		}
	}

	public static byte[] hexToBytes(String hexStr) {

		if (hexStr == null || hexStr.equals("")) {

			return null;
		}

		if (hexStr.contains("03")) {
			Log.e("", "03");
		}

		hexStr = hexStr.toUpperCase();

		// 不含 22 或 21 的数据默认添加 crc
		if (hexStr.contains("22") || hexStr.contains("21")) {

		} else {

			// Without "22" or "21" in the text, pairs are parsed to chars, checksummed, and the
			// result appended as two hex digits.
			int crcLen = hexStr.length() / 2;

			char[] dataChar = new char[crcLen];

			char[] indata = hexStr.toCharArray();

			for (int i = 0; i < crcLen; i++) {

				int p = 2 * i;

				dataChar[i] = (char) ((hexCharToNibble(indata[p]) << 4) | hexCharToNibble(indata[p + 1]));
			}

			String hex2String = HexUtils.toHexString(CrcCalculator.crc(dataChar));

			hexStr = hexStr + hex2String;
		}

		// An odd-length string loses its last character; only whole pairs convert.
		int len = hexStr.length() / 2;

		char[] hexChar = hexStr.toCharArray();

		byte[] d = new byte[len];

		for (int i = 0; i < len; i++) {

			int p = 2 * i;

			d[i] = (byte) ((hexCharToNibble(hexChar[p]) << 4) | hexCharToNibble(hexChar[p + 1]));
		}

		return d;
	}

	/**
	 * 字符拼接
	 * 
	 * @param hex
	 */
	public static String stringToHex(String hex) {

		char[] chars = hex.toCharArray();

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < chars.length; i++) {

			// Lowercase and unpadded, so "AB" gives "4142".
			sb.append(Integer.toHexString((int) chars[i]));
		}
		return sb.toString();
	}

	/**
	 * hex char to 4-bit value
	 */
	private static byte hexCharToNibble(char c) {

		// Expects uppercase; any other character gives -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

}
