/*
 * Event carrying one string; WelcomeActivity posts it sticky with the register label.
 */
package com.landanex.headline.skgplus.event;

public class TextEvent {
    private String text;

    public String getText() {
        return text;
    }

    public TextEvent(String s) {
        this.text = s;
    }
}
