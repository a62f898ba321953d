package com.landanex.headline.skgplus.wifi;

/**
 * A device report that came in by push, posted on the event bus: code is the push target type
 * (media_iot_report, device_unbind, device_unshared), json its content.
 */
public class WifiCmdEvent {
    public final String code;
    public final String json;

    public WifiCmdEvent(String code, String json) {
        this.code = code;
        this.json = json;
    }
}
