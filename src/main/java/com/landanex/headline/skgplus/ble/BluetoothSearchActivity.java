package com.landanex.headline.skgplus.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.plus.ble.BluetoothLeManager;
import com.landanex.plus.ble.RequireBleDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙设备搜索：列出附近的BLE设备，用户选一个或两个（列表中靠前的为左边），
 * 选定后记为应用的蓝牙设备并打开控制页。
 */
public class BluetoothSearchActivity extends BaseActivity {
    /**
     * The GATT profile and commands of the device (hex strings as HexUtils.hexToBytes takes them);
     * the query answer is the 0x5A 0x21 status frame that BleControlWebActivity reads.
     */
    private static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String WRITE_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static final String QUERY_COMMAND = "5A21";
    private static final String START_COMMAND = "5A2201";
    private static final String STOP_COMMAND = "5A2200";

    private BluetoothLeManager bleManager;
    private ListView deviceList;
    private ArrayAdapter<String> adapter;
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!devices.contains(device)) {
                        devices.add(device);
                        adapter.add((device.getName() != null ? device.getName() : "未知设备") + "\n" + device.getAddress());
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bluetooth_search);
        bleManager = BluetoothLeManager.getInstance(this);
        ((TextView) findViewById(R.id.title)).setText("搜索蓝牙设备");
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        findViewById(R.id.btn_ble_done).setOnClickListener(this);
        deviceList = (ListView) findViewById(R.id.lv_ble_devices);
        deviceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
        deviceList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bleManager.startLeScan(scanCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bleManager.stopLeScan();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
            case R.id.btn_ble_done:
                chooseDevices();
                break;
        }
    }

    private void chooseDevices() {
        Map<String, BluetoothDevice> chosen = new LinkedHashMap<String, BluetoothDevice>();
        SparseBooleanArray checked = deviceList.getCheckedItemPositions();
        for (int i = 0; i < devices.size(); i++) {
            if (checked.get(i)) {
                chosen.put(devices.get(i).getAddress(), devices.get(i));
            }
        }
        if (chosen.isEmpty() || chosen.size() > 2) {
            ToastUtils.showToast("请选择一个或左右两个设备");
            return;
        }
        RequireBleDevice bleDevice = new RequireBleDevice(chosen, TextUtils.join(",", chosen.keySet()), SERVICE_UUID,
                NOTIFY_UUID, WRITE_UUID, QUERY_COMMAND, START_COMMAND, STOP_COMMAND);
        ((SKGHeadlineApplication) getApplication()).setBleDevice(bleDevice);
        PrefsHelper.getInstance().putBoolean(RequireBleDevice.PREF_KEY, true);

        Intent intent = new Intent(this, BleControlWebActivity.class);
        intent.putExtra("url", "https://lifetest.appvendor.example/smart-bra/index.html");
        intent.putExtra("require_devices", bleDevice);
        startActivity(intent);
        finish();
    }
}
