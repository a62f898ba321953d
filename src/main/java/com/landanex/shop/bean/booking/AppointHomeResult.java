/*
 * Gathers one AppointDefView, a list of further AppointDefViews and a list of RushCollectViews.
 * Nothing links the single view to the list, so it may or may not also appear there. Both lists
 * are stored by reference and stay null until set.
 */
package com.landanex.shop.bean.booking;

import java.util.ArrayList;

public class AppointHomeResult {
    private AppointDefView appointDefView;
    private ArrayList<AppointDefView> appointDefViews;
    private ArrayList<RushCollectView> rushCollectViews;

    public AppointDefView getAppointDefView() {
        return appointDefView;
    }

    public void setAppointDefView(AppointDefView appointDefView) {
        this.appointDefView = appointDefView;
    }

    public ArrayList<AppointDefView> getAppointDefViews() {
        return appointDefViews;
    }

    public void setAppointDefViews(ArrayList<AppointDefView> appointDefViews) {
        this.appointDefViews = appointDefViews;
    }

    public ArrayList<RushCollectView> getRushCollectViews() {
        return rushCollectViews;
    }

    public void setRushCollectViews(ArrayList<RushCollectView> rushCollectViews) {
        this.rushCollectViews = rushCollectViews;
    }
}
