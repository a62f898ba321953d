/*
 * Pairs one booking definition with its list of SKU views. The list is kept by reference and is
 * null until set, and the class is not Serializable.
 */
package com.landanex.shop.bean.booking;

import java.util.ArrayList;

public class AppointDefResult {
    private AppointDefView appointDefView;
    private ArrayList<AppointDefSkuView> appointDefSkuViews;

    public AppointDefView getAppointDefView() {
        return appointDefView;
    }

    public void setAppointDefView(AppointDefView appointDefView) {
        this.appointDefView = appointDefView;
    }

    public ArrayList<AppointDefSkuView> getAppointDefSkuViews() {
        return appointDefSkuViews;
    }

    public void setAppointDefSkuViews(ArrayList<AppointDefSkuView> appointDefSkuViews) {
        this.appointDefSkuViews = appointDefSkuViews;
    }
}
