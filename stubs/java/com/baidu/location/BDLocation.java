// Stand-in for the Baidu location SDK (com.baidu.location), not served by any registry: there is no positioning service, so every request reports a location with no fix and no address.
package com.baidu.location;

/** A location result; the only one made here is "nothing found": no address, no coordinates. */
public class BDLocation {
    private String addrStr;
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;

    public String getAddrStr() {
        return addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
