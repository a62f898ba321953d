package com.landanex.shop.bean.mall;

import java.io.Serializable;

/**
 * A delivery address: person, phone, province, city and area (name and region id), the street address, and whether it is the default.
 */
public class AddrView implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String person;
    private String mobile;
    private String prName;
    private String prRid;
    private String ciName;
    private String ciRid;
    private String arName;
    private String arRid;
    private String addr;
    private String isDefault;

    public String getId() {
        return id;
    }

    public String getPerson() {
        return person;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPrName() {
        return prName;
    }

    public String getPrRid() {
        return prRid;
    }

    public String getCiName() {
        return ciName;
    }

    public String getCiRid() {
        return ciRid;
    }

    public String getArName() {
        return arName;
    }

    public String getArRid() {
        return arRid;
    }

    public String getAddr() {
        return addr;
    }

    public String getIsDefault() {
        return isDefault;
    }
}
