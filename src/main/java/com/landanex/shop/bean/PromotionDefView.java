package com.landanex.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A promotion (a free-give campaign): its product, its time and status ("actived" while it runs),
 * and the site template (sys, module, code) of its page.
 */
public class PromotionDefView implements Parcelable {

    private String id;
    private String name;
    private String desc;
    private String actImg;
    private String endDate;
    private String status;
    private String sys;
    private String module;
    private String code;
    private String skuId;
    private String prodName;

    public static final Creator<PromotionDefView> CREATOR = new Creator<PromotionDefView>() {
        @Override
        public PromotionDefView createFromParcel(Parcel in) {
            PromotionDefView view = new PromotionDefView();
            view.id = in.readString();
            view.name = in.readString();
            view.desc = in.readString();
            view.actImg = in.readString();
            view.endDate = in.readString();
            view.status = in.readString();
            view.sys = in.readString();
            view.module = in.readString();
            view.code = in.readString();
            view.skuId = in.readString();
            view.prodName = in.readString();
            return view;
        }

        @Override
        public PromotionDefView[] newArray(int size) {
            return new PromotionDefView[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getActImg() {
        return actImg;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStatus() {
        return status;
    }

    public String getSys() {
        return sys;
    }

    public String getModule() {
        return module;
    }

    public String getCode() {
        return code;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getProdName() {
        return prodName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(actImg);
        dest.writeString(endDate);
        dest.writeString(status);
        dest.writeString(sys);
        dest.writeString(module);
        dest.writeString(code);
        dest.writeString(skuId);
        dest.writeString(prodName);
    }
}
