package com.landanex.headline.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landanex.headline.R;

/**
 * 无网络时盖在界面内容上的提示，点击重新加载；自动请求时网络恢复后也会重新加载
 */
public class NetworkErrorPlaceholder {

    public interface ReloadListener {
        /**
         * @return 是否已重新加载数据，是则移除提示
         */
        boolean reload();
    }

    /**
     * Asked to load again once the network is back; the tip then goes.
     */
    public interface AutoRequest {
        void autoRequest();
    }

    /**
     * Asked to load again when the user taps the tip; the tip then goes.
     */
    public interface AutoReloadManually {
        void onReload();
    }

    private Activity activity;
    private boolean autoRequest;
    private View placeholder;
    private ReloadListener reloadListener;
    private BroadcastReceiver networkReceiver;

    public NetworkErrorPlaceholder(Activity activity, boolean autoRequest) {
        this.activity = activity;
        this.autoRequest = autoRequest;
    }

    /**
     * 显示重新加载提示
     */
    public void showReload() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        placeholder = LayoutInflater.from(activity).inflate(R.layout.layout_network_error, content, false);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        content.addView(placeholder);

        if (autoRequest) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (DensityUtils.isNetworkAvailable(context)) {
                        reload();
                    }
                }
            };
            activity.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void show() {
        showReload();
    }

    public void setReloadCallback(ReloadListener listener) {
        setReloadListener(listener);
    }

    public void setOnReloadListener(final AutoReloadManually listener) {
        setReloadListener(new ReloadListener() {
            @Override
            public boolean reload() {
                listener.onReload();
                return true;
            }
        });
    }

    public void setAutoRequest(final AutoRequest request) {
        setReloadListener(new ReloadListener() {
            @Override
            public boolean reload() {
                request.autoRequest();
                return true;
            }
        });
    }

    public void setReloadListener(ReloadListener listener) {
        reloadListener = listener;
    }

    private void reload() {
        if (reloadListener != null && reloadListener.reload()) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
            if (networkReceiver != null) {
                activity.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        }
    }
}
