package com.landanex.smartlife.model;

/**
 * One exercise figure: its label and value.
 */
public class SportsStat {
	public String label;
	public String value;
}
