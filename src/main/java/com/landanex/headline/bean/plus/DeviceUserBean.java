package com.landanex.headline.bean.plus;

/**
 * One account bound to a device, as the device service returns it: the owner, or a user the
 * device is shared with (shared = true).
 */
public class DeviceUserBean {
    private String memberId;
    private String partyName;
    private String profile;
    private boolean shared;

    public String getMemberId() {
        return memberId;
    }

    public String getPartyName() {
        return partyName;
    }

    /**
     * The avatar image URL.
     */
    public String getProfile() {
        return profile;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
