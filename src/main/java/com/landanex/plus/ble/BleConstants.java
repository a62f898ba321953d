/*
 * Declares an enum whose one constant carries a string value fixed at construction.
 */
package com.landanex.plus.ble;

public interface BleConstants {
	public static enum Kind {
		ZYR(""), ;
		public String value;

		Kind(String value) {
			this.value = value;
		}
	}
}
