/*
 * Edits the cached device's name. The input starts filled with the current name. On save, the
 * trimmed text is checked for length and then sent in a PUT whose path holds the old name and
 * whose query holds the new one. On a non-empty reply the server's returned name is written into
 * the cached bean, which is stored back on the application. The activity result is then set to
 * requestCodeReset and the activity finishes. Back finishes without saving, and the delete row
 * only clears the input.
 */
package com.landanex.headline.skgplus.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landanex.headline.R;
import com.landanex.headline.bean.plus.UserDeviceBean;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.skgplus.util.AppHelper;
import com.landanex.headline.skgplus.util.UriUtils;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.utils.StringUtils;

import java.util.HashMap;

public class DeviceRenameFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout backButtonLayout;
    private RelativeLayout titleLayout;
    private TextView backText;
    private RelativeLayout rightLayout;
    private TextView rightButton;
    private RelativeLayout deleteLayout;
    private RelativeLayout titleBar;
    private TextView titleText;
    private EditText nameInput;
    private ImageView clearIcon;

    /**
     * Read in onCreate; this same object is changed and stored back after a successful rename.
     */
    private UserDeviceBean device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be non-null, because initViews reads its name right away.
        device = SKGHeadlineApplication.getInstance().getUserDevice();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_dev_set_name, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        titleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
        backButtonLayout = (LinearLayout) view.findViewById(R.id.topBackButtonLayout);
        backText = (TextView) view.findViewById(R.id.back);
        rightLayout = (RelativeLayout) view.findViewById(R.id.topRightLayout);
        rightButton = (TextView) view.findViewById(R.id.topRightButton);
        titleBar = (RelativeLayout) view.findViewById(R.id.re_title_show);
        deleteLayout = (RelativeLayout) view.findViewById(R.id.re_delete);

        titleText = (TextView) view.findViewById(R.id.title);
        nameInput = (EditText) view.findViewById(R.id.edit_set_name);
        clearIcon = (ImageView) view.findViewById(R.id.iv_delete);
        titleText.setText("修改设备名称");
        rightButton.setText("保存");
        // 设置当前设备名称
        nameInput.setText(device.getName());
        // Puts the cursor after the filled-in name; for example, a 4-character name gives
        // selection 4.
        nameInput.setSelection(device.getName().length());
        // 标题栏
        backButtonLayout.setOnClickListener(this);
        // The listener is on rightButton rather than rightLayout, which is why the switch matches
        // topRightButton.
        rightButton.setOnClickListener(this);
        // Only the delete row has a listener, and it empties the input; clearIcon has none of its
        // own here.
        deleteLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topBackButtonLayout:
                // 返回按钮
                this.getActivity().finish();
                break;
            case R.id.re_delete:
                nameInput.setText("");
                break;
            case R.id.topRightButton:
                // 保存按钮
                String newName = nameInput.getText().toString().trim();
                // Length counts UTF-16 chars. An input of only spaces trims to 0 and is rejected,
                // 21 chars is rejected, and 20 is accepted.
                if (newName.length() < 1 || newName.length() > 20) {
                    Toast.makeText(this.getContext(), "设备昵称只能输入1-20个字符哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog("正在提交新名字...");
                // The old name, encoded, identifies the device in the path.
                String url = "https://device-api.example/api/v1/device/manage/name/{deviceName}".replace("{deviceName}", UriUtils.encodeUriComponent(device.getName()));
                // The new name goes in the query string, encoded separately from the path.
                url += "?newName=" + UriUtils.encodeUriComponent(newName);
                VolleyService.newInstance(url).setDataParse(false).setRequest(new IRequest() {

                    @Override
                    public HashMap<String, String> getParams(String tag) {
                        // No body parameters are needed, since both names travel in the URL.
                        return new HashMap<>();
                    }

                })
                        .setResponse(new IResponse<Object>() {

                            @Override
                            public void onSuccess(String tag, String s, Object o) {
                                hideProgressDialog();
                                // An empty reply only hides the dialog, leaving the screen and the
                                // input as they are.
                                if (StringUtils.isNotEmpty((Object) s)) {
                                    Gson gson = new Gson();
                                    // The reply's name is stored instead of newName, so the cache
                                    // holds what the server returned.
                                    UserDeviceBean response = gson.fromJson(s, UserDeviceBean.class);
                                    Toast.makeText(DeviceRenameFragment.this.getContext(), "成功修改设备名称为：" + response.getName(), Toast.LENGTH_SHORT).show();
                                    // 更新单例缓存
                                    device.setName(response.getName());
                                    SKGHeadlineApplication.getInstance().setUserDevice(device);
                                    // requestCodeReset is the code that tells the caller the
                                    // device changed.
                                    getActivity().setResult(AppHelper.requestCodeReset);
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onFailure(String tag, int code, String error) {
                                hideProgressDialog();
                                // On failure the screen stays open with the typed name intact.
                                VolleyHelper.handleResponseCode(code, error);
                            }

                        }).doPut();
                break;
        }
    }

}
