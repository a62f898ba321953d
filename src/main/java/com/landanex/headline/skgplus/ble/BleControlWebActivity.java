/*
 * Lets an H5 page in a web view drive one or two BLE devices, stored as left and right, and
 * records their daily use in minutes. onCreate reads the saved connection flag. It then binds the
 * BLE manager and posts one handler message 1 per device, which connects that device. Once every
 * device has reported discovered services, connState becomes 1, any parked command is replayed,
 * and notifications are enabled. Bluetooth URLs from the page go through sendCommand, which arms a
 * CommandTimeout keyed by address and command; start and stop commands also begin and end a
 * 3-second usage poll and the minute count. resetState clears the shared maps and connState and
 * releases the manager; it runs on disconnect, on connect failure and before any reconnect.
 */
package com.landanex.headline.skgplus.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.landanex.headline.bean.NursedInfo;
import com.landanex.headline.db.dao.NursedNotesDao;
import com.landanex.headline.skgplus.act.WebActivity;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.plus.ble.BluetoothLeManager;
import com.landanex.plus.ble.HexUtils;
import com.landanex.plus.ble.RequireBleDevice;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * BleControlWebActivity
 *
 * 通过H5页面控制BLE设备：连接设备、转发H5指令、把设备返回的数据推送给H5，
 * 并统计设备的使用时长。
 */
public class BleControlWebActivity extends WebActivity {

    /**
     * Parcelable read from the "require_devices" intent extra; it supplies the device map, the
     * service, write and notify UUIDs, and the start, stop and query command hex strings.
     */
    private RequireBleDevice requireDevice;
    // BLE管理器
    private BluetoothLeManager bleManager;
    // 设备标识数组（0=左，1=右）
    private String[] macAddresses;
    // 使用时长统计
    private String dateKey;
    /**
     * startTime is set by msgDate when a start command is written, and endTime by msgStop; their
     * difference becomes whole minutes.
     */
    private long startTime;
    private long endTime;
    /**
     * Created at the end of onCreate; handler messages run only after onCreate returns, so it is
     * set before any msgStop uses it.
     */
    private NursedNotesDao nursedDao;
    /**
     * Integer division truncates: 150000 ms gives 150 s and then 2 minutes, so the extra 30 s are
     * dropped.
     */
    private int elapsedMinutes;
    private final String startOrStopKey = "startOrStop";
    /**
     * Handler message codes: msgDate records the session start and msgStop adds the session's
     * minutes; code 1 connects one device.
     */
    private final int msgDate = 11;
    private final int msgStop = 10;
    // 连接相关
    private int discoveredCount;
    /**
     * Kept so onDestroy can remove the delayed connect if it has not yet run.
     */
    private Runnable connectRunnable;
    /**
     * Overwritten by each connect call, so with two devices it holds the result for the last one
     * handled; onBackPressed saves it.
     */
    private boolean connected;
    // 待确认的指令超时任务，key为 设备地址-指令
    private ArrayMap<String, CommandTimeout> commandTasks = new ArrayMap<String, CommandTimeout>();
    // 用电查询任务
    private ArrayMap<String, ScheduledExecutorService> queryTasks = new ArrayMap<String, ScheduledExecutorService>();
    // 用电查询标记
    private ArrayMap<String, Boolean> queryRunning = new ArrayMap<String, Boolean>();
    // 连接状态：0=未连接，1=已连接
    private int connState;
    private String pendingUrl;       // 设备未连接时，暂存的待发送指令
    /**
     * Read in initViews before any connecting, and used only by onCreate to choose between a
     * delayed first connect and a reconnect.
     */
    private boolean wasConnected;    // 进入页面时保存的连接状态

    /**
     * Built during Activity construction, so it is bound to the main thread and every case below
     * runs there; for what == 1, msg.obj is a key into requireDevice.getDevices().
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    // 获取所有设备
                    final Map<String, BluetoothDevice> devices1 = requireDevice.getDevices();
                    // devices1 is captured by the callbacks below, so the discovery count and the
                    // notify loop cover the full device map, not just the device being connected.
                    connected = bleManager.connect(devices1.get(msg.obj), false, new BluetoothLeManager.GattCallback() {

                        @Override
                        public void onConnected() {
                            Logger.verbose("", "gattConnected invoked");
                        }

                        @Override
                        public void onDisconnected() {
                            // Clears the saved connected flag and, through resetState, cancels all
                            // timeouts and query tasks and releases the manager.
                            PrefsHelper.getInstance().putBoolean(RequireBleDevice.KEY_BLE_CONNECTED, false);
                            connState = 0;
                            dismissLoading();
                            resetState();
                            ToastUtils.showToast("设备已断开，请重新连接");

                        }

                        @Override
                        public void onServicesDiscovered(List<BluetoothGattService> gattServices) {
                            // discoveredCount is shared by all devices and reset to 0 before each
                            // round of connects; with two devices, the second callback meets the
                            // threshold, and any later callback meets it again.
                            discoveredCount++;
                            // 所有设备都发现服务后，再启动数据监听
                            if (discoveredCount >= devices1.size()) {
                                dismissLoading();
                                connState = 1;
                                // Runs after connState is set to 1, so a replayed command is sent
                                // rather than parked again with another reconnect.
                                flushPendingUrl();
                                PrefsHelper.getInstance().putBoolean(RequireBleDevice.KEY_BLE_CONNECTED, true);
                                ToastUtils.showToast("设备已连接，您可以操作了");
                                for (final Map.Entry<String, BluetoothDevice> entry : devices1.entrySet()) {
                                    // Notifications are enabled per device; entry.getKey()
                                    // compared with macAddresses[0] decides whether its data is
                                    // reported as left or right.
                                    bleManager.setNotify(entry.getValue().getAddress(), requireDevice.getServiceUuid(), requireDevice.getNotifyUuid(), true, new BluetoothLeManager.DataListener() {
                                        @Override
                                        public void onDataReceived(boolean success, String characteristicUuid, byte[] rawData, byte[] encryptedData) {
                                            if (success) {
                                                // 写入成功 取消超时
                                                String key = buildDeviceKey(characteristicUuid, encryptedData);
                                                CommandTimeout stateController = commandTasks.get(key);
                                                if (stateController != null) {
                                                    stateController.cancel();
                                                    commandTasks.remove(key);
                                                }
                                            }
                                            // With no raw payload, only the timeout handling above
                                            // applies and nothing is pushed to the page.
                                            if (rawData == null) {
                                                return;
                                            }
                                            // When the echoed command equals the query command
                                            // (case-insensitive), the payload is parsed as usage
                                            // data; any other response goes to the page through
                                            // getData.
                                            if (HexUtils.toHexString(encryptedData).toUpperCase().equals(requireDevice.getQueryCommand().toUpperCase())) {
                                                handleBleData(entry.getKey().equalsIgnoreCase(macAddresses[0]), rawData);
                                            } else {
                                                pushData(entry.getKey().equalsIgnoreCase(macAddresses[0]), HexUtils.toHexString(rawData));
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                    // A false return from connect gets the same cleanup as a disconnect, with a
                    // different toast.
                    if (!connected) {
                        PrefsHelper.getInstance().putBoolean(RequireBleDevice.KEY_BLE_CONNECTED, false);
                        connState = 0;
                        dismissLoading();
                        resetState();
                        ToastUtils.showToast("设备连接失败，请重新连接");

                    }
                    break;

                // 停止后累计本次使用时长
                case msgStop:
                    // dateKey has the form yyyy-MM-dd: splitting at the last dash gives the
                    // year-month row key and the day number. For day 15, the key is yyyy-MM and
                    // slot 14 gets the minutes.
                    endTime = System.currentTimeMillis();
                    elapsedMinutes = (int) (((endTime - startTime) / 1000) / 60);
                    int position1 = dateKey.lastIndexOf("-");
                    String nursedKey = dateKey.substring(0, position1);
                    int index = Integer.parseInt(dateKey.substring(position1 + 1, dateKey.length()));
                    NursedInfo nursedInfo = nursedDao.findMinutes(nursedKey);
                    // Days start at 1 and the array starts at 0, hence index - 1; a month with no
                    // row starts that day from 0.
                    int minute = nursedInfo != null ? nursedInfo.getMinute()[index - 1] : 0;
                    // The month's other days keep their minutes.
                    int[] nursedIn = nursedInfo != null ? nursedInfo.getMinute() : new int[31];
                    nursedIn[index - 1] = minute + elapsedMinutes;
                    String nursedMinute = "";
                    // Joins the array with commas and no trailing comma; for example {0, 5, 2}
                    // becomes "0,5,2".
                    for (int i = 0; i < nursedIn.length; i++) {
                        if (i != nursedIn.length - 1) {
                            nursedMinute = nursedMinute + nursedIn[i] + ",";
                        } else {
                            nursedMinute = nursedMinute + nursedIn[i];
                        }
                    }
                    // The row is inserted the first time the month is seen and updated after that.
                    if (nursedInfo == null) {
                        nursedDao.insert(nursedKey, nursedMinute);
                    } else {
                        nursedDao.updateMinutes(nursedKey, nursedMinute);
                    }
                    PrefsHelper.getInstance().putString(RequireBleDevice.KEY_NURSED_DATE, dateKey);
                    break;
                // Posted from sendCommand with a start command, in the same step that marks the
                // device's poll as running; msgStop is only posted for a running poll, so dateKey
                // is set by then.
                case msgDate:
                    startTime = System.currentTimeMillis();
                    // Formats the start time in the default time zone, so the day slot follows the
                    // device clock.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    dateKey = sdf.format(startTime);
                    break;
                default:
                    break;
            }
        }
    };


    // =========================================================================
    // 生命周期
    // =========================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run first: it loads wasConnected, requireDevice, bleManager and
        // macAddresses, which the connect paths use.
        super.onCreate(savedInstanceState);

        initViews();

        // Never connected: bind and connect after a 1 s delay. Already connected: reset everything
        // and reconnect without that delay.
        if (!wasConnected) {
            connectAndWait();
        } else {
            restartConnection();
        }
        nursedDao = new NursedNotesDao(this);
    }

    @Override
    public List<String> initPresenter() {
        // Adds the Bluetooth callback URL and the "Date" key to the base list of patterns that are
        // passed on to handleUrl.
        List<String> params = super.initPresenter();
        params.add("app_callBack://Bluetooth");
        params.add("Date");
        return params;
    }

    @Override
    public void handleUrl(String url, String data) {
        super.handleUrl(url, data);
        Logger.verbose("H5传递过来的Url", data + "");
        if (url.equals("app_callBack://Bluetooth")) {
            // A Bluetooth URL carrying "Date" is not a device command; it is handled only by the
            // Date branch below.
            if (!data.contains("Date")) {
                Logger.verbose("$connState", connState + "");
                Logger.verbose("BLE_CONNECTED", "1");
                // Without discovered services the command is parked and a reconnect starts; only
                // the latest parked command is kept, and flushPendingUrl replays it.
                if (connState != 1) {
                    pendingUrl = data;
                    restartConnection();
                    return;
                }
                Map<String, String> params = StringUtils.parseUrlParams(data, "cmdDataString", "cmdType");
                String cmdDataString = params.get("cmdDataString");
                String cmdType = params.get("cmdType");
                // "Left" goes to the first address and "Right" to the second, each only if that
                // address exists; every other type goes to all devices.
                switch (cmdType) {
                    case "Left":
                        if (macAddresses.length > 0) {
                            sendCommand(macAddresses[0], HexUtils.hexToBytes(cmdDataString));
                        }
                        break;
                    case "Right":
                        if (macAddresses.length > 1) {
                            sendCommand(macAddresses[1], HexUtils.hexToBytes(cmdDataString));
                        }
                        break;
                    case "All":
                    default:
                        sendToAllDevices(cmdDataString);
                        break;
                }
            }

        }
        // Checked for every URL, not only the Bluetooth one; the page gets that month's minutes.
        if (data.contains("Date")) {
            final Map<String, String> params = StringUtils.parseUrlParams(data, "Date");
            String date = params.get("Date");
            pushNursedInfo(date);
        }

    }
    /**
     * Sends the month row as Gson JSON, or an empty string when the month has no row, to
     * getMinuteDetail.
     */
    private void pushNursedInfo(String dateKey){
        NursedInfo nursedInfo =nursedDao.findByYearMonth(dateKey);
        if (nursedInfo!=null){
            pushMinuteDetail(new Gson().toJson(nursedInfo));
        }else{
            pushMinuteDetail("");
        }
    }

    private void initViews() {
        // Read before anything connects, so it reflects the previous visit's state.
        wasConnected = PrefsHelper.getInstance().getBoolean(RequireBleDevice.KEY_BLE_CONNECTED, false);
        requireDevice = getIntent().getParcelableExtra("require_devices");
        Logger.verbose("$requireBleDevice", requireDevice + "");
        bleManager = BluetoothLeManager.getInstance(this);
        // Split on commas in the extra's order: "A,B" gives A as left (index 0) and B as right
        // (index 1).
        macAddresses = requireDevice.getDeviceKeys().split(",");
    }

    // =========================================================================
    // 连接设备
    // =========================================================================

    /**
     * 初始化BLE后，延迟1秒连接所有设备
     */
    private void connectAndWait() {
        // Unbinds before setting the listener and binding again, so the listener sees this bind's
        // result; on success the devices connect after 1 s, and on failure the activity finishes.
        showLoading("正在连接设备...");
        bleManager.unbind();
        bleManager.setConnectionListener(new BluetoothLeManager.ConnectionListener() {
            @Override
            public void onConnectionChanged(boolean success) {
                if (success) {
                    connectDelayed();
                } else {
                    connState = 0;
                    ToastUtils.showToast("设备连接失败，请重试");
                    finish();
                    dismissLoading();
                }
            }
        });
        bleManager.bind();
    }

    /**
     * 初始化BLE后，立即连接所有设备
     */
    private void connectThenQuery() {
        // Same bind sequence as connectAndWait, but on success the devices connect at once;
        // restartConnection uses it.
        showLoading("正在连接设备...");
        bleManager.unbind();
        bleManager.setConnectionListener(new BluetoothLeManager.ConnectionListener() {
            @Override
            public void onConnectionChanged(boolean success) {
                if (success) {
                    queryAllDevices();
                } else {
                    connState = 0;
                    ToastUtils.showToast("设备连接失败，请重试");
                    finish();
                    dismissLoading();
                }
            }
        });
        bleManager.bind();
    }
    private void connectDelayed() {
        // Both counters are reset before any connect message is posted, so discovery counting and
        // connState start fresh for this round.
        discoveredCount = 0;
        connState = 0;
        connectRunnable = new Runnable() {
            @Override
            public void run() {
                Map<String, BluetoothDevice> devices = requireDevice.getDevices();
                Set<String> keys = devices.keySet();
                for (String key : keys) {
                    Message message = handler.obtainMessage(1);
                    message.obj = key;
                    message.sendToTarget();
                }
            }
        };
        // The runnable posts one message 1 per device key; each message connects one device on the
        // main thread.
        handler.postDelayed(connectRunnable, 1000);
    }


    /**
     * 逐个发起所有设备的连接
     */
    private void queryAllDevices() {
        // Same as connectDelayed without the 1 s wait.
        discoveredCount = 0;
        connState = 0;
        Map<String, BluetoothDevice> devices = requireDevice.getDevices();
        Set<String> keys = devices.keySet();
        for (String key : keys) {
            Message message = handler.obtainMessage(1);
            message.obj = key;
            message.sendToTarget();
        }
    }

    /**
     * 处理BLE返回数据
     */
    private void handleBleData(boolean isLeft, byte[] resultCommand) {
        // Usage frames need at least 7 bytes and must start with 0x5A 0x21; anything else is
        // ignored.
        if (resultCommand == null || resultCommand.length < 7) {
            return;
        }
        if (resultCommand[0] == 0x5A && resultCommand[1] == 0x21) {

            pushInfo(isLeft, HexUtils.toHexString(resultCommand));
            Logger.verbose("电量显示", HexUtils.toHexString(resultCommand));

            // 结束标志
            if (resultCommand.length > 11 && resultCommand[10] == 0x00 && resultCommand[11] <= 0x03) {
                restartConnection();
                ToastUtils.showToast("设备运行结束");
            }
        }
    }

    /**
     * 推送用电数据到H5
     */
    private void pushInfo(boolean isLeft, String hexData) {
        String js;
        if (isLeft) {
            // The page's getInfo takes a left and a right argument; the other side gets an empty
            // string.
            js = String.format("javascript:getInfo('%s','')", hexData);
            Logger.verbose("左边的状态", "左边的状态:" + hexData);
        } else {
            js = String.format("javascript:getInfo('', '%s')", hexData);
            Logger.verbose("右边的状态", "右边的状态:" + hexData);

        }
        loadUrl(js);
        Logger.verbose("getinfo-电量", js);
    }

    /**
     * 启动用电查询
     */
    private void startQueryTask(final String key) {
        // Guards against a second executor for a device whose poll is already running, such as
        // when start is sent twice.
        if (queryRunning.get(key) == null || !queryRunning.get(key)) {
            Logger.verbose("query time task start", "query time task start:" + key);
            queryRunning.put(key, true);
            final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            // Sends the query at once and then every 3 s on the executor's thread; the task shuts
            // its own executor down once connState is not 1.
            executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (connState != 1) {
                        executor.shutdown();
                        return;
                    }
                    sendCommand(key, HexUtils.hexToBytes(requireDevice.getQueryCommand()));
                }
            }, 0, 3, TimeUnit.SECONDS);
            queryTasks.put(key, executor);
        }
    }

    /**
     * 停止所有查询任务
     */
    private void stopAllQueryTasks() {
        // Only shuts executors down; the maps are cleared afterwards by resetState.
        Set<Map.Entry<String, ScheduledExecutorService>> entrySet = queryTasks.entrySet();
        for (Map.Entry<String, ScheduledExecutorService> entry : entrySet) {
            ScheduledExecutorService task = entry.getValue();
            if (task != null) task.shutdown();
        }
    }

    /**
     * 停止一个查询任务
     */
    private void stopQueryTask(final String key) {
        // The method returns without action for a key that is not querying.
        if (queryRunning == null || queryRunning.get(key) == null || !queryRunning.get(key)) {
            return;
        }
        Logger.verbose("query time task stop", "query time task stop:" + key);
        // Marked false before the check below, so containsValue(true) sees this device as stopped.
        queryRunning.put(key, false);
        queryTasks.get(key).shutdown();
        // Stopping the last running device posts msgStop, so the session's minutes are added once
        // using the startTime set at the last start command.
        if (!queryRunning.containsValue(true)) {
            handler.obtainMessage(msgStop).sendToTarget();
        }

    }

    private void flushPendingUrl() {
        // Replays through handleUrl while connState is 1, then drops the parked command so it is
        // sent only once.
        if (pendingUrl != null) {
            handleUrl("app_callBack://Bluetooth", pendingUrl);
            pendingUrl = null;
        }
    }


    // =========================================================================
    // H5指令处理 + 路由（左/右/双发）
    // =========================================================================

    private void pushData(boolean isLeft, String hexData) {
        String js;
        if (isLeft) {
            // Same left/right argument layout as pushInfo, but for responses that are not usage
            // data.
            js = String.format("javascript:getData('%s','')", hexData);
        } else {
            js = String.format("javascript:getData('', '%s')", hexData);
        }
        loadUrl(js);
        Logger.verbose("data-->传递给H5", hexData);
        Logger.verbose("getdata", js);
    }

    private void pushTimeout(boolean isLeft, String hexData) {
        String webUrl;
        if (isLeft) {
            Logger.verbose("上报左边", "上报左边:" + hexData);
            // Reports a timed-out command to the page's sendTimeout, in the slot chosen by isLeft.
            webUrl = String.format("javascript:sendTimeout('%s','')", hexData);
        } else {
            Logger.verbose("上报右边", "上报右边:" + hexData);
            webUrl = String.format("javascript:sendTimeout('', '%s')", hexData);
        }
        loadUrl(webUrl);
        Logger.verbose("webUrl", webUrl);
    }

    private void pushMinuteDetail(String str) {
        // The value goes between single quotes inside a JavaScript call.
        String webUrl = String.format("javascript:getMinuteDetail('%s')", str);
        loadUrl(webUrl);
        Logger.verbose("webUrl", webUrl);
    }

    /**
     * 向所有设备发送同一条指令
     */
    private void sendToAllDevices(String commandStr) {
        // Each device gets its own decoded byte array and its own timeout entry.
        for (String address : macAddresses) {
            sendCommand(address, HexUtils.hexToBytes(commandStr));
        }
    }

    /**
     * 发送指令，并登记该指令的超时任务
     */
    private void sendCommand(final String key, final byte[] command) {
        // An unknown key gives a null device; the controller is then neither registered nor
        // started, so nothing is written.
        final BluetoothDevice device = requireDevice.getDevices().get(key);
        final CommandTimeout stateController = new CommandTimeout(new CommandTimeout.Callback() {
            @Override
            public void onSend(final CommandTimeout stateController) {
                // 发送指令
                bleManager.writeData(device.getAddress(),
                        requireDevice.getServiceUuid(),
                        requireDevice.getWriteUuid(),
                        command);

                // The same bytes are also written to the notify characteristic.
                bleManager.writeValue(device.getAddress(),
                        requireDevice.getServiceUuid(),
                        requireDevice.getNotifyUuid(),
                        command);
                // 开始指令：启动用电查询；停止指令：停止查询；查询指令：不等待超时
                if (requireDevice.getStartCommand().toUpperCase().equals(HexUtils.toHexString(command).toUpperCase())) {
                    startQueryTask(key);
                    handler.obtainMessage(msgDate).sendToTarget();

                } else if (requireDevice.getStopCommand().toUpperCase().equals(HexUtils.toHexString(command).toUpperCase())) {
                    stopQueryTask(key);

                } else if (requireDevice.getQueryCommand().toUpperCase().equals(HexUtils.toHexString(command).toUpperCase())) {
                    // Query replies are handled by the polling path, so a query never waits for a
                    // timeout.
                    stateController.cancel();
                }

            }

            @Override
            public void onTimeout(final CommandTimeout stateController) {
                // 发送失败，回滚状态标记
                connState = 0;
                // 通知H5超时
                pushTimeout(key.equals("0x4C"), HexUtils.toHexString(command));
                ToastUtils.showToast("指令发送失败：" + key + "," + HexUtils.toHexString(command));
            }
        });

        if (device != null) {
            // The same command sent again to the same device replaces the earlier entry in the
            // map.
            String commandKey = buildDeviceKey(device.getAddress(), command);
            commandTasks.put(commandKey, stateController);
            stateController.start();
        }
    }

    /**
     * 构建唯一key：设备地址-指令
     */
    private String buildDeviceKey(String deviceAddress, byte[] command) {
        try {
            // The key is the device address, a dash and the command in hex; if the hex conversion
            // throws, the address alone is used.
            return deviceAddress + "-" + HexUtils.toHexString(command);
        } catch (Exception e) {
         }
        return deviceAddress;
    }

    // =========================================================================
    // 断开重连 + 重置状态
    // =========================================================================

    /**
     * 重新连接
     */
    private void restartConnection() {
        // resetState releases the manager; connectThenQuery binds it again 100 ms later and
        // connects every device.
        resetState();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectThenQuery();
            }
        }, 100);
    }

    /**
     * 取消所有指令超时任务
     */
    private void disconnectAll() {
        // Only cancels the timers; the map is cleared by resetState.
        Set<Map.Entry<String, CommandTimeout>> entrySet = commandTasks.entrySet();
        for (Map.Entry<String, CommandTimeout> entry : entrySet) {
            CommandTimeout controller = entry.getValue();
            if (controller != null) controller.cancel();
        }
    }

    /**
     * 重置所有状态
     */
    private void resetState() {
        // Executors are shut down before their maps are cleared, since a cleared map could no
        // longer reach them; connState is set to 0 before the manager is released.
        stopAllQueryTasks();
        disconnectAll();
        commandTasks.clear();
        queryTasks.clear();
        queryRunning.clear();
        connState = 0;
        bleManager.release();
    }

    /**
     * Activity销毁时释放资源
     */
    private void releaseBle() {
        bleManager.release();
    }

    // =========================================================================
    // 系统回调
    // =========================================================================

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Removes the delayed connect so it does not post connect messages after the activity is
        // gone.
        super.onDestroy();
        stopAllQueryTasks();
        disconnectAll();
        releaseBle();
        handler.removeCallbacks(connectRunnable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 保存连接状态
        PrefsHelper helper = PrefsHelper.getInstance(this);
        // Saved under "BluState", a different key from the KEY_BLE_CONNECTED flag that initViews
        // reads.
        if (connected == true) {
            helper.putBoolean("BluState", true);
        } else {
            helper.putBoolean("BluState", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume are paired with the end and pause calls in onPause for the
        // analytics page "bleControlWeb_enter".
        MobclickAgent.onPageStart("bleControlWeb_enter");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("bleControlWeb_enter");
        MobclickAgent.onPause(this);
    }

}
