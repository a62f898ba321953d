package com.landanex.headline.skgplus.presenter;

/**
 * Presenter of a BaseActivity2 screen; the activity creates it and hands itself over as the view.
 */
public class BasePresenter<V> {
    protected V view;

    public void setView(V view) {
        this.view = view;
    }
}
