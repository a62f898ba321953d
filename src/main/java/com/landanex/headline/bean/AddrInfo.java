package com.landanex.headline.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An address as province, city and district, each with its id.
 */
public class AddrInfo implements Parcelable {
    private String pId;
    private String province;
    private String cId;
    private String city;
    private String rId;
    private String region;

    public AddrInfo() {
    }

    public AddrInfo(String pId, String province, String cId, String city, String rId, String region) {
        this.pId = pId;
        this.province = province;
        this.cId = cId;
        this.city = city;
        this.rId = rId;
        this.region = region;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pId);
        dest.writeString(province);
        dest.writeString(cId);
        dest.writeString(city);
        dest.writeString(rId);
        dest.writeString(region);
    }

    public static final Parcelable.Creator<AddrInfo> CREATOR = new Parcelable.Creator<AddrInfo>() {
        @Override
        public AddrInfo createFromParcel(Parcel source) {
            return new AddrInfo(source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString());
        }

        @Override
        public AddrInfo[] newArray(int size) {
            return new AddrInfo[size];
        }
    };

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
