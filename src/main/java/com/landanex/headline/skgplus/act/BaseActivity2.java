/*
 * Base activity that, on creation, records itself with BaseApplication, sets up the support action
 * bar for a centred custom title with an up arrow, and may build a presenter by reflection. It
 * also registers with the default EventBus when needsEventBus returns true. Subclasses override
 * needsEventBus, and both onCreate and onDestroy read it, so it must give the same answer for the
 * whole lifetime. A single lazily created LoadingDialog is shared by showLoading and
 * dismissLoading.
 */
package com.landanex.headline.skgplus.act;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.dialog.LoadingDialog;
import com.landanex.headline.skgplus.app.BaseApplication;
import com.landanex.headline.skgplus.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;

public class BaseActivity2<T extends BasePresenter> extends AppCompatActivity {
    protected Context context;
    protected ActionBar actionBar;
    protected T presenter;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContext();
        initActionBar();
        initPresenter();
        if (needsEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    private void initContext() {
        this.context = this;
        BaseApplication.addActivity(this);
    }

    private void initActionBar() {
        try {
            // getSupportActionBar returns null when the theme has no action bar. The resulting
            // exception is caught here, which leaves actionBar null, and setTitle and
            // hideActionBar check for that.
            actionBar = getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
            actionBar.setIcon(R.drawable.default_pic_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPresenter() {
        //可以允许NULL
        try {
            // Works only when the runtime class's direct superclass is parameterised, e.g. class X
            // extends BaseActivity2<FooPresenter> yields FooPresenter. A subclass extending the
            // raw type gets a plain Class here, so presenter stays null.
            if (getClass().getGenericSuperclass()instanceof ParameterizedType) {
                // newInstance needs an accessible no-argument constructor. Any failure, including
                // a ClassCastException when the type argument is itself parameterised, is printed
                // and leaves presenter null.
                presenter = (T) ((Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]).newInstance();
                presenter.setView(this);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new TextView and replaces the action bar's custom view. When there is no
     * action bar the call does nothing.
     */
    public void setTitle(String title) {
        if (actionBar != null) {
            TextView textView = new TextView(this);
            textView.setTag("title");
            textView.setSingleLine();
            textView.setTextColor(getResources().getColor(R.color.c333333));
            textView.setTextSize(18);
            textView.setText(title);
            ActionBar.LayoutParams customViewAction =
                    new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            actionBar.setCustomView(textView, customViewAction);
        }
    }

    protected void setTitleRes(int titleRes) {
        setTitle(getString(titleRes));
    }

    protected void hideActionBar() {
        if (actionBar != null)
            actionBar.hide();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the up arrow but still returns the superclass result rather than consuming
        // the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 用于判断是否需要注册或者注销eventBus
     */
    public boolean needsEventBus() {
        return false;
    }

    /**
     * 显示加载对话框
     *
     * @param message 要显示的信息
     */
    public void showLoading(String message) {
        // The dialog and its message are set only on the first call. A later call with a different
        // message shows the first message again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(message);
            loadingDialog.setCancelable(true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    /**
     * 隐藏加载对话框
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must mirror the registration in onCreate; unregistering an object that was never
        // registered fails in EventBus.
        if (needsEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
