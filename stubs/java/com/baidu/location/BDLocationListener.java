// Stand-in for the Baidu location SDK (com.baidu.location), not served by any registry: there is no positioning service, so every request reports a location with no fix and no address.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
