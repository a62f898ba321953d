// Stand-in for the Baidu location SDK (com.baidu.location), not served by any registry: there is no positioning service, so every request reports a location with no fix and no address.
package com.baidu.location;

public class LocationClientOption {
    private LocationMode locationMode;
    private String coorType;
    private boolean needAddress;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    /** Coordinate system of the results, e.g. "bd09ll". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
