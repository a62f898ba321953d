package com.branoro.msmartsdk.common.datas;

import java.io.ByteArrayOutputStream;

/**
 * Writes the router's Wi-Fi settings to a device (message type 104). Bytes: encryption mode
 * (WifiSecurityType ordinal), SSID length, SSID, password length, password.
 */
public class DataBodyNetConfigWifiRequest extends DataBodyNetAppliances {
    public byte encryptMode;
    public byte ssidLenght;
    public String ssidContent;
    public byte passwordLenght;
    public String passwordContent;

    @Override
    public byte[] toBytes() {
        byte[] ssid = ssidContent.getBytes();
        byte[] password = passwordContent.getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(encryptMode);
        out.write(ssidLenght);
        out.write(ssid, 0, ssid.length);
        out.write(passwordLenght);
        out.write(password, 0, password.length);
        return out.toByteArray();
    }
}
