/*
 * Collects what a booking submission carries: the chosen definition with its price, name and
 * expiry, the recipient's contact details, a province/city/area address given as id-and-name
 * pairs, and the selected options. It only carries data; each setter stores its value unchanged
 * and no field is validated.
 */
package com.landanex.shop.bean.booking;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM computes one from the class structure
 * and any field change breaks reading older serialized forms.
 */
public class BookingCommitter implements Serializable{
    /**
     * A primitive double, so an unset price reads as 0.0. Binary floating point cannot hold most
     * decimal prices exactly; for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double productPrice;//抢购价
    private String defId;//抢购方案ID
    /**
     * Kept as a string; nothing here parses it or compares it with the current time.
     */
    private String expireTime;//抢购有效期
    private String defName;//产品名称
    private String addrPerson;
    private String addrMobile;
    private String addrStreet;
    private String email;
    private String zipcode;
    /**
     * Each region level has an id and a display name, set separately. Keep each pair in step,
     * because nothing here checks that a name belongs to its id.
     */
    private String prRid;//省份rid
    private String prName;
    private String ciRid;//城市rid
    private String ciName;
    private String arRid;//区域rid
    private String arName;
    /**
     * The option ids and names are each one string holding several values; no separator is
     * enforced, and nothing checks that their counts match.
     */
    private String optIds;//抢购选项值id集合
    private String optNames;//抢购选项名称

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public String getDefName() {
        return defName;
    }

    public void setDefName(String defName) {
        this.defName = defName;
    }

    public String getAddrPerson() {
        return addrPerson;
    }

    public void setAddrPerson(String addrPerson) {
        this.addrPerson = addrPerson;
    }

    public String getAddrMobile() {
        return addrMobile;
    }

    public void setAddrMobile(String addrMobile) {
        this.addrMobile = addrMobile;
    }

    public String getAddrStreet() {
        return addrStreet;
    }

    public void setAddrStreet(String addrStreet) {
        this.addrStreet = addrStreet;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getPrRid() {
        return prRid;
    }

    public void setPrRid(String prRid) {
        this.prRid = prRid;
    }

    public String getPrName() {
        return prName;
    }

    public void setPrName(String prName) {
        this.prName = prName;
    }

    public String getCiRid() {
        return ciRid;
    }

    public void setCiRid(String ciRid) {
        this.ciRid = ciRid;
    }

    public String getCiName() {
        return ciName;
    }

    public void setCiName(String ciName) {
        this.ciName = ciName;
    }

    public String getArRid() {
        return arRid;
    }

    public void setArRid(String arRid) {
        this.arRid = arRid;
    }

    public String getArName() {
        return arName;
    }

    public void setArName(String arName) {
        this.arName = arName;
    }

    public String getOptIds() {
        return optIds;
    }

    public void setOptIds(String optIds) {
        this.optIds = optIds;
    }

    public String getDefId() {
        return defId;
    }

    public void setDefId(String defId) {
        this.defId = defId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getOptNames() {
        return optNames;
    }

    public void setOptNames(String optNames) {
        this.optNames = optNames;
    }
}
