/*
 * Empty event type carrying no data, recognised by its class alone.
 */
package com.landanex.headline.skgplus.event;

public class SyncEvent {
}
