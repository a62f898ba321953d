/*
 * Computes a checksum over a char array by folding in each element's high then low 4 bits through
 * a table lookup, masking each step to 0..0xFF.
 */
package com.landanex.plus.ble;

public class CrcCalculator {

	private static final char[] table = {};

	public static char crc(char[] data) {
		char crc = 0;

		for (int k = 0; k < data.length; k++) {

			// high nibble
			char index = (char) ((crc >> 4) ^ (data[k] >> 4));
			char temp = (char) (((crc << 4) & 0xFF ^ table[index]) & 0xFF);

			// low nibble
			index = (char) ((temp >> 4) ^ (data[k] & 0xF));
			crc = (char) (((temp << 4) & 0xFF ^ table[index]) & 0xFF);
		}
		return crc;

	}
}
