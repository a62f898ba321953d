/*
 * Shows the users bound to the cached device by sending two GET requests, one for the owner and
 * one for the sharers, and merging both replies into allDevices with the owner first. The replies
 * can arrive in either order. Each reply rebuilds the merged list from whatever both lists hold at
 * that moment, so the later reply produces the full list. onCreate takes the device name and
 * shared flag from the application's cached user device. onCreateView then builds the views and
 * the adapter before loading. The top-right manage button toggles the adapter's edit mode. Only
 * the sharer reply reveals it, and only when sharers exist and the viewer is not a sharer.
 */
package com.landanex.headline.skgplus.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter.device.DeviceBindAdapter;
import com.landanex.headline.bean.plus.DeviceUserBean;
import com.landanex.headline.bean.plus.UserDeviceBean;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.skgplus.util.AppHelper;
import com.landanex.headline.skgplus.util.UriUtils;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.common.recycler.CustomLinearLayoutManager;
import com.landanex.headline.ui.common.recycler.LoadMoreAdapter;
import com.landanex.headline.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceBindFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout backButtonLayout;
    private RelativeLayout titleLayout;
    private TextView backText;
    private RelativeLayout rightLayout;
    private TextView rightButton;
    private RelativeLayout titleBar;
    private TextView titleText;
    private RecyclerView deviceList;

    /**
     * Wrapped in a LoadMoreAdapter for the RecyclerView, but data always goes in through this
     * inner adapter's setDevices.
     */
    private DeviceBindAdapter adapter;

    // 原始数据
    private List<DeviceUserBean> ownerList;
    /**
     * Replaced by a newly parsed list in the sharer reply, so any reference to the old instance
     * goes stale.
     */
    private List<DeviceUserBean> sharerList;
    // 当前使用的数据
    private List<DeviceUserBean> allDevices;
    // 编辑模式标识
    private boolean editMode = false;

    /**
     * Snapshot taken in onCreate; only shared is refreshed later, in onActivityResult.
     */
    private UserDeviceBean device;
    private String deviceName;
    private boolean shared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached user device must be set before this fragment is created, since its name is
        // read at once.
        device = SKGHeadlineApplication.getInstance().getUserDevice();
        deviceName = device.getName();
        shared = device.isShared();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_dev_bind, container, false);
        // Order matters: initViews sets rightLayout and rightButton for the callbacks,
        // initRecyclerView creates the adapter that initAdapterCallbacks uses, and loadDevices
        // needs all of them.
        initViews(view);
        initRecyclerView();
        initAdapterCallbacks();
        loadDevices();
        return view;
    }

    /**
     * Resets all three lists, then sends two independent requests. Example: the sharer reply holds
     * s1 and s2, so allDevices becomes [s1, s2]; the owner reply comes next, and allDevices
     * becomes [owner, s1, s2].
     */
    private void loadDevices() {
        // One dialog covers both requests, and whichever callback runs first hides it.
        showProgressDialog("正在加载中...");
        allDevices = new ArrayList<>();
        ownerList = new ArrayList<>();
        sharerList = new ArrayList<>();
        // The device name is encoded before it is put into the path segment.
        String url = "https://device-api.example/api/v1/device/manage/{deviceName}/owner".replace("{deviceName}", UriUtils.encodeUriComponent(deviceName));
        VolleyService.newInstance(url).setDataParse(false).setRequest(new IRequest() {

            @Override
            public HashMap<String, String> getParams(String tag) {
                return new HashMap<>();
            }

        }).setResponse(new IResponse<Object>() {

            @Override
            public void onSuccess(String tag, String s, Object o) {
                hideProgressDialog();
                // An empty body leaves the current list and the adapter untouched.
                if (StringUtils.isNotEmpty((Object) s)) {
                    allDevices.clear();
                    Gson gson = new Gson();
                    // The owner endpoint returns a single object, not an array.
                    DeviceUserBean owner = gson.fromJson(s, DeviceUserBean.class);
                    ownerList.add(owner);
                    // After a fresh load this list holds only the one owner just added.
                    for (int i = 0; i < ownerList.size(); i++) {
                        ownerList.get(i).setShared(false);
                    }
                    if (sharerList.size() != 0) {
                        allDevices.addAll(sharerList);
                    }
                    // Inserting at index 0 keeps the owner row first, even when sharers were added
                    // before it.
                    allDevices.addAll(0, ownerList);
                    adapter.setDevices(allDevices);
                }
            }

            @Override
            public void onFailure(String tag, int code, String error) {
                hideProgressDialog();
                VolleyHelper.handleResponseCode(code, error);
            }

        }).doGet();
        String urlTwo = "https://device-api.example/api/v1/device/manage/{deviceName}/sharer".replace("{deviceName}", UriUtils.encodeUriComponent(deviceName));
        VolleyService.newInstance(urlTwo).setDataParse(false).setRequest(new IRequest() {

            @Override
            public HashMap<String, String> getParams(String tag) {
                return new HashMap<>();
            }

        }).setResponse(new IResponse<Object>() {

            @Override
            public void onSuccess(String tag, String s, Object o) {
                hideProgressDialog();
                if (StringUtils.isNotEmpty((Object) s)) {
                    // Clearing first keeps a second reply from duplicating rows that the first
                    // reply already added.
                    allDevices.clear();
                    Gson gson = new Gson();
                    // TypeToken keeps the generic element type that erasure would otherwise drop,
                    // so Gson builds DeviceUserBean items.
                    Type type = new TypeToken<List<DeviceUserBean>>() {
                    }.getType();
                    sharerList = gson.fromJson(s, type);
                    if (sharerList.size() != 0) {
                        // 子账号存在
                        if (!shared) {//物主身份才可以进行编辑(页面)
                            // Undoes the disabled state that initViews sets.
                            rightLayout.setClickable(true);
                            rightButton.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < sharerList.size(); i++) {
                            // Marks each row as a sharer so the adapter can tell it apart from the
                            // owner row.
                            sharerList.get(i).setShared(true);
                        }
                        allDevices.addAll(sharerList);
                        // The owner reply may not have arrived yet; if so, its callback adds the
                        // owner later.
                        if (ownerList.size() != 0) {
                            allDevices.addAll(0, ownerList);
                        }
                        adapter.setDevices(allDevices);
                    }
                }
            }

            @Override
            public void onFailure(String tag, int code, String error) {
                hideProgressDialog();
                VolleyHelper.handleResponseCode(code, error);
            }

        }).doGet();
    }

    /**
     * Called again from onActivityResult after shared is re-read, replacing both listeners and the
     * selectable flag.
     */
    private void initAdapterCallbacks() {
        adapter.setSelectable(shared);
        adapter.setSharedStateListener(new DeviceBindAdapter.SharedStateListener() {

            @Override
            public void onSharedStateChanged(boolean shared) {
                // 即使页面可见，用户没有子账号，无法编辑界面：管理按钮不可见且无法点击
                if (!shared) {
                    rightLayout.setClickable(false);
                    rightButton.setVisibility(View.GONE);
                }
            }

        });
        // 数据变化监听
        adapter.setChangeListener(new DeviceBindAdapter.DataChangeListener() {

            @Override
            public void onDataChanged() {
                // Reports requestCodeSet to whatever started this activity each time the adapter
                // reports a change.
                getActivity().setResult(AppHelper.requestCodeSet);
            }

        });
    }

    private void initRecyclerView() {
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        deviceList.setLayoutManager(layoutManager);
        // The adapter also receives this fragment as its second argument.
        adapter = new DeviceBindAdapter(this.getContext(), this);
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
        deviceList.setAdapter(loadMoreAdapter);
    }

    private void initViews(View view) {
        titleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
        backButtonLayout = (LinearLayout) view.findViewById(R.id.topBackButtonLayout);
        backText = (TextView) view.findViewById(R.id.back);
        rightLayout = (RelativeLayout) view.findViewById(R.id.topRightLayout);
        rightButton = (TextView) view.findViewById(R.id.topRightButton);
        titleBar = (RelativeLayout) view.findViewById(R.id.re_title_show);
        deviceList = (RecyclerView) view.findViewById(R.id.dev_bind_recyclerView);

        titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText("绑定账号详情");
        rightButton.setText("管理");
        // 标题栏
        backButtonLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        // The manage button starts hidden and disabled until a non-empty sharer reply enables it
        // for a non-sharer.
        rightLayout.setClickable(false);
        rightButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topBackButtonLayout:
                // 返回按钮
                this.getActivity().finish();
                break;
            case R.id.topRightLayout:
                // 管理按钮
                editMode = !editMode;
                adapter.setEditMode(editMode);
                if (editMode) {
                    rightButton.setText("完成");
                } else {
                    rightButton.setText("管理");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh happens only for this exact request and result code pair.
        if (requestCode == AppHelper.requestCodeWifiControl && resultCode == AppHelper.requestCodeNetwork) {
            // shared is re-read from getDeviceUser, not getUserDevice, while deviceName keeps its
            // value from onCreate.
            shared = SKGHeadlineApplication.getInstance().getDeviceUser().isShared();
            initAdapterCallbacks();
            loadDevices();
            // Passes the same result code on to this activity's caller.
            getActivity().setResult(AppHelper.requestCodeNetwork);
        }
    }

}
