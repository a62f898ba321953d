/*
 * Empty event with no data; when it is posted, WelcomeActivity finishes itself.
 */
package com.landanex.headline.skgplus.event;

public class CloseEvent {
}
