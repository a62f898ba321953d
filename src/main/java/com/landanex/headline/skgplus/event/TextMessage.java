/*
 * Holder for a single string, set by the constructor and read only through getText.
 */
package com.landanex.headline.skgplus.event;

public class TextMessage {
	private String text;
	
	public TextMessage(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}

}
