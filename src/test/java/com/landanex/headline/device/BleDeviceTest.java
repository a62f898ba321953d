package com.landanex.headline.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.bean.NursedInfo;
import com.landanex.headline.db.dao.NursedNotesDao;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.skgplus.DeviceSelectAddActivity;
import com.landanex.headline.skgplus.ble.BleControlWebActivity;
import com.landanex.headline.skgplus.ble.BluetoothSearchActivity;
import com.landanex.plus.ble.BluetoothLeManager;
import com.landanex.plus.ble.BluetoothLeService;
import com.landanex.plus.ble.HexUtils;
import com.landanex.plus.ble.RequireBleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BleDeviceTest {

    private static final String ADDRESS = "A4:C1:38:00:00:01";
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    static {
        TestSupport.server();
    }

    /** A phone with Bluetooth LE, switched on, whose app process starts afresh (no BLE manager made yet). */
    @Before
    public void phoneWithBluetooth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Field instance = BluetoothLeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the system binds the app's own BLE service
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                service.onBind(new Intent(app, BluetoothLeService.class)));
    }

    /** The bra the page talks to once it is connected: its GATT, its notify and write characteristics. */
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private BluetoothGattCharacteristic write;
    private WebView web;

    /** From the add-device screen: the search finds the advertising bra, the user chooses it, the page connects. */
    private void connectBra() {
        Application app = RuntimeEnvironment.getApplication();
        Activity add = TestSupport.start(new Intent(app, DeviceSelectAddActivity.class));
        add.findViewById(R.id.btn_mxy).performClick();
        Activity search = TestSupport.next();
        assertEquals(BluetoothSearchActivity.class, search.getClass());

        // the bra advertises
        BluetoothDevice bra = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(bra).setName("SKG-BRA");
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(bra, -50, new byte[0]);
        }
        ListView found = (ListView) search.findViewById(R.id.lv_ble_devices);
        TestSupport.runUntil(() -> found.getAdapter().getCount() == 1);
        assertEquals("SKG-BRA\n" + ADDRESS, found.getAdapter().getItem(0));
        found.setItemChecked(0, true);
        search.findViewById(R.id.btn_ble_done).performClick();
        Activity control = TestSupport.next();
        assertEquals(BleControlWebActivity.class, control.getClass());
        web = (WebView) control.findViewById(R.id.webview);

        // the page's GATT connection to the bra, which offers its service
        TestSupport.runUntil(() -> !shadowOf(bra).getBluetoothGatts().isEmpty());
        gatt = shadowOf(bra).getBluetoothGatts().get(0);
        BluetoothGattService profile = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        write = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        profile.addCharacteristic(notify);
        profile.addCharacteristic(write);
        shadowOf(gatt).addDiscoverableService(profile);
        shadowOf(bra).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        TestSupport.runUntil(() -> "设备已连接，您可以操作了".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The page sends a command; the bra acknowledges the write. */
    private void pageSends(String command) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "app_callBack://Bluetooth?cmdDataString=" + command + "&cmdType=All");
        BluetoothGattCharacteristic written = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        written.setValue(HexUtils.hexToBytes(command));
        shadowOf(gatt).getGattCallback().onCharacteristicWrite(gatt, written, BluetoothGatt.GATT_SUCCESS);
        TestSupport.runUntil(() -> true);
    }

    @Test
    public void aChosenBraAnswersTheQueryThePageSends() {
        connectBra();

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app_callBack://Bluetooth?cmdDataString=5A21&cmdType=All");
        TestSupport.runUntil(() -> shadowOf(gatt).getLatestWrittenBytes() != null);
        assertArrayEquals(HexUtils.hexToBytes("5A21"), shadowOf(gatt).getLatestWrittenBytes());
        // the bra answers with its status frame
        byte[] status = HexUtils.hexToBytes("5A21010203040506070801050000");
        notify.setValue(status);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);

        TestSupport.runUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:getInfo('5A21"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(HexUtils.toHexString(status)));
    }

    @Test
    public void theMinutesOfUseAreKeptWithTheMonthsOtherDaysAndGivenToThePage() {
        // earlier sessions this month: 30 minutes today, 40 on another day
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.DAY_OF_MONTH);
        int otherDay = day == 1 ? 2 : 1;
        String month = new SimpleDateFormat("yyyy-MM").format(today.getTime());
        StringBuilder minutes = new StringBuilder();
        for (int d = 1; d <= 31; d++) {
            minutes.append(d == 1 ? "" : ",").append(d == day ? 30 : d == otherDay ? 40 : 0);
        }
        new NursedNotesDao(RuntimeEnvironment.getApplication()).insert(month, minutes.toString());
        connectBra();

        pageSends("5A2201");
        pageSends("5A2200");
        TestSupport.runUntil(() -> !PrefsHelper.getInstance().getString(RequireBleDevice.KEY_NURSED_DATE).isEmpty());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()),
                PrefsHelper.getInstance().getString(RequireBleDevice.KEY_NURSED_DATE));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app_callBack://Bluetooth?Date=" + month);
        TestSupport.runUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:getMinuteDetail("));
        int[] stored = new Gson().fromJson(shadowOf(web).getLastLoadedUrl()
                .replaceAll("^javascript:getMinuteDetail\\('(.*)'\\)$", "$1"), NursedInfo.class).getMinute();
        // the session took under a minute
        assertEquals(30, stored[day - 1]);
        assertEquals(40, stored[otherDay - 1]);
    }
}
