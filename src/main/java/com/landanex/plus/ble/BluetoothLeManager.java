/*
 * Process-wide singleton that wraps the Bluetooth LE adapter and a bound BluetoothLeService,
 * giving callers scanning, connecting, and characteristic read, write and notify calls keyed by
 * device address. bind() must run first: it registers a local broadcast receiver and binds the
 * service, whose reference arrives later in serviceConnection; until then connect, write and read
 * return false. The service reports GATT events as local broadcasts carrying the device address,
 * and the receiver looks that address up in the maps filled by connect, readCharacteristic and
 * setNotify before forwarding the event. release() or unbind() undo bind().
 */
package com.landanex.plus.ble;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(18)
public class BluetoothLeManager {
	/**
	 * Application context rather than the caller's, so the singleton does not keep an Activity
	 * alive; used for binding and for the local broadcast manager.
	 */
	private Context appContext;

	/**
	 * Stays null on devices without the BLE feature, which is what makes isSupported and isEnabled
	 * report false.
	 */
	private BluetoothAdapter bluetoothAdapter;

	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; each call that uses it
	 * checks it for null first.
	 */
	private BluetoothLeService service;

	/**
	 * Told true when the service binds and false when it is lost, not about device links.
	 */
	private ConnectionListener connectionListener;

	// scan
	private static int scanPeriod = 30000;
	/**
	 * The no-argument Handler uses the looper of the thread that first built the manager, so
	 * delayed scan stops run there; scanPeriod makes that delay 30000 ms.
	 */
	private Handler handler = new Handler();
	/**
	 * Callback from the latest startLeScan, kept so stopLeScan can end it.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback;

	// gatt
	private Map<String, DataListener> dataListeners = new HashMap<String, DataListener>();
	/**
	 * Both maps are keyed by device address, so one device holds one GattCallback and one
	 * DataListener, and a new registration replaces the old one for every characteristic of that
	 * device.
	 */
	private Map<String, GattCallback> gattCallbacks = new HashMap<String, GattCallback>();

	// singleton
	private static BluetoothLeManager instance;

	@TargetApi(18)
	private BluetoothLeManager(Context context) {
		appContext = context.getApplicationContext();
		if (context.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			BluetoothManager bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
		}
	}

	/**
	 * The user's answer comes back to the activity's onActivityResult and must be passed to this
	 * class's onActivityResult with the same requestCode.
	 */
	public void requestEnable(Activity activity, int requestCode) {
		Intent enableBtIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		activity.startActivityForResult(enableBtIntent, requestCode);
	}

	/**
	 * Checks null again inside the class lock so two racing threads do not both construct it; the
	 * context passed on later calls is ignored.
	 */
	public static BluetoothLeManager getInstance(Context context) {
		if (instance == null) {
			synchronized (BluetoothLeManager.class) {
				if (instance == null) {
					instance = new BluetoothLeManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * support ble
	 */
	public boolean isSupported() {
		return null != bluetoothAdapter ? true : false;
	}

	/**
	 * enable
	 */
	public boolean isEnabled() {
		return null != bluetoothAdapter ? bluetoothAdapter.isEnabled() : false;
	}

	/**
	 * dealwith the request enable result
	 * 
	 * @param enableRequestCode
	 * @param requestCode
	 * @param resultCode
	 * @param listener
	 */
	public void onActivityResult(int enableRequestCode, int requestCode,
			int resultCode, EnableResultListener listener) {
		// A result with another request code is ignored and the listener is not called; anything
		// but RESULT_OK, including a cancel, reports false.
		if (enableRequestCode == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				listener.onEnableResult(true);
			} else {
				listener.onEnableResult(false);
			}
		}
	}

	// ------------------------- 扫描 -------------------------

	/**
	 * 扫描
	 * 
	 * @param leScanCallback
	 */
	@TargetApi(18)
	public void startLeScan(BluetoothAdapter.LeScanCallback leScanCallback) {
		this.scanCallback = leScanCallback;

		bluetoothAdapter.startLeScan(leScanCallback);

		// Each call posts its own stop; stopLeScan does not cancel these posts, so an earlier
		// timer can still fire, though it stops only the callback it captured.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bluetoothAdapter.stopLeScan(leScanCallback);
			}
		}, scanPeriod);
	}

	/**
	 * 停止扫描
	 */
	public void stopLeScan() {
		// Stops only the callback from the latest startLeScan; callbacks from overlapping earlier
		// scans are left to their timers.
		if (bluetoothAdapter != null)
			bluetoothAdapter.stopLeScan(scanCallback);
	}

	// --------------------- GATT ------------------------

	public boolean connect(BluetoothDevice device, boolean autoConnect,
			GattCallback callback) {
		boolean result = false;
		// Fails and logs while the service is unbound or cannot initialise; initialize runs on
		// every connect.
		if (null != service && service.initialize()) {
			result = service.connect(device.getAddress(), autoConnect);
			// Registered only after the service accepts the connect; since the receiver drops
			// every broadcast for an address without a GattCallback, a null callback here also
			// silences data events for that device.
			if (result && callback != null) {
				gattCallbacks.put(device.getAddress(), callback);
			}
		} else {
			Log.e(BluetoothLeManager.class.getSimpleName(),
					"Unable to initialize Bluetooth");
		}
		return result;
	}

	/**
	 * 服务连接状态回调
	 * 
	 * @param monitor
	 */
	public void setConnectionListener(ConnectionListener monitor) {
		this.connectionListener = monitor;
	}

	/**
	 * bind service
	 */
	public void bind() {
		// Registers the receiver first, then binds; the service reference is not available when
		// this returns but arrives through serviceConnection.
		LocalBroadcastManager.getInstance(appContext).registerReceiver(
				receiver, createIntentFilter());
		appContext.bindService(new Intent(appContext, BluetoothLeService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unlike unbind, also disconnects and closes the service; unbindService throws
	 * IllegalArgumentException when not bound, and swallowing it lets repeated calls pass.
	 */
	public void release() {
		LocalBroadcastManager.getInstance(appContext)
				.unregisterReceiver(receiver);
		if (service != null) {
			service.disconnect();
			service.close();
		}
		try {
			appContext.unbindService(serviceConnection);
		} catch (Exception e) {
		}
	}

	/**
	 * Drops the receiver and the binding without calling disconnect or close on the service.
	 */
	public void unbind() {
		LocalBroadcastManager.getInstance(appContext)
				.unregisterReceiver(receiver);
		try {
			appContext.unbindService(serviceConnection);
		} catch (Exception e) {
		}
	}

	/**
	 * write data
	 * 
	 * @param address
	 * @param serviceUuid
	 * @param characteristicUuid
	 * @param data
	 */
	public boolean writeData(String address, String serviceUuid, String characteristicUuid,
			byte[] data) {
		// Returns false without writing while the service is unbound, otherwise the service's own
		// result.
		boolean result = false;
		if (service != null) {
			result = service.writeData(address, serviceUuid, characteristicUuid, data);
		} else {
			Log.e("BluetoothLeMgr", "bluetoothLeService is null");
		}
		return result;
	}

	/**
	 * write value
	 * 
	 * @param address
	 * @param serviceUuid
	 * @param characteristicUuid
	 * @param data
	 */
	public boolean writeValue(String address, String serviceUuid, String characteristicUuid,
			byte[] data) {
		// Same guard as writeData, but delegates to the service's writeValue.
		boolean result = false;
		if (service != null) {
			result = service.writeValue(address, serviceUuid, characteristicUuid, data);
		} else {
			Log.e("BluetoothLeMgr", "bluetoothLeService is null");
		}
		return result;
	}

	/**
	 * 读取数据
	 * 
	 * @param address
	 * @param serviceUuid
	 * @param characteristicUuid
	 */
	public boolean readCharacteristic(String address, String serviceUuid,
			String characteristicUuid, DataListener listener) {
		boolean result = false;
		if (service != null) {
			// Stored before the read starts so the answering broadcast finds it; it replaces any
			// listener for this address and stays even if the read fails to start.
			dataListeners.put(address, listener);
			result = service.readCharacteristic(address, serviceUuid, characteristicUuid);
		}
		return result;
	}

	/**
	 * 使能（通知型）
	 * 
	 * @param address
	 * @param serviceUuid
	 * @param characteristicUuid
	 */
	public void setNotify(String address, String serviceUuid, String characteristicUuid,
			boolean enabled, DataListener listener) {
		if (service != null) {
			// Stored even when disabling, replacing the address's listener; while unbound nothing
			// happens and, returning void, the caller gets no sign of it.
			dataListeners.put(address, listener);
			service.setCharacteristicNotification(address, serviceUuid, characteristicUuid, enabled);
		}
	}

	/**
	 * gatt - connect; disconnet; data; service
	 */
	private static IntentFilter createIntentFilter() {
		// ACTION_GATT_STATE_CHANGED is accepted here but does nothing in onReceive.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_STATE_CHANGED);
		return intentFilter;
	}

	/**
	 * bind service
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The parameter named service shadows the field, so the field is reached through
			// BluetoothLeManager.this; the cast to LocalBinder needs the service to run in this
			// process.
			BluetoothLeManager.this.service = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (connectionListener != null) {
				connectionListener.onConnectionChanged(true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// No parameter shadows the field here, so this clears the manager's reference; calls
			// return false until onServiceConnected runs again.
			service = null;
			if (connectionListener != null) {
				connectionListener.onConnectionChanged(false);
			}
		}
	};

	/**
	 * gatt
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			final String address = intent
					.getStringExtra(BluetoothLeService.EXTRA_ADDRESS);
			// Events for an address with no GattCallback are dropped entirely, including data
			// broadcasts that have a DataListener.
			GattCallback callback = gattCallbacks.get(address);
			if (null != callback) {
				if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
					callback.onConnected();
				} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
					callback.onDisconnected();
				} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
					// Services are fetched from the bound service at delivery time; if it is gone
					// the callback is skipped.
					if (null != service) {
						callback.onServicesDiscovered(service
								.getSupportedGattServices(address));
					}
				} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
					DataListener listener = dataListeners.get(address);
					if (null != listener) {
						// A missing EXTRA_RESULT reads as false, and data or uuid are null when
						// their extras are absent.
						listener.onDataReceived(
								intent.getBooleanExtra(BluetoothLeService.EXTRA_RESULT,
										false), address,
								intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA),
								intent.getByteArrayExtra(BluetoothLeService.EXTRA_UUID));
					}
				} else if (BluetoothLeService.ACTION_GATT_STATE_CHANGED
						.equals(action)) {

				}
			}
		}
	};

	/**
	 * Per-device connection events, registered by connect.
	 */
	public interface GattCallback {

		/**
		 * connected
		 */
		void onConnected();

		/**
		 * disconnected
		 */
		void onDisconnected();

		/**
		 * discovered
		 * 
		 * @param gattServices
		 */
		void onServicesDiscovered(List<BluetoothGattService> gattServices);
	}

	public interface ConnectionListener {

		void onConnectionChanged(boolean isConnected);
	}

	/**
	 * Receives read and notification results for an address; the uuid arrives as bytes from the
	 * broadcast extra.
	 */
	public interface DataListener {

		/**
		 * data
		 * 
		 * @param result
		 * @param address
		 * @param bytes
		 * @param uuid
		 */
		void onDataReceived(boolean result, String address, byte[] bytes,
				byte[] uuid);
	}

	public interface EnableResultListener {

		void onEnableResult(boolean isEnabled);
	}
}
