package com.landanex.plus.ble;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Bound service holding the GATT connections to the BLE devices, one per address. Events go out
 * as local broadcasts carrying EXTRA_ADDRESS. ACTION_DATA_AVAILABLE: EXTRA_RESULT whether the
 * operation succeeded, EXTRA_DATA the bytes read or notified (none for a write), EXTRA_UUID the
 * bytes last written to that device, i.e. the command the data answers.
 */
@TargetApi(18)
public class BluetoothLeService extends Service {
	public static final String ACTION_GATT_CONNECTED = "com.landanex.plus.ble.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.landanex.plus.ble.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.landanex.plus.ble.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.landanex.plus.ble.ACTION_DATA_AVAILABLE";
	public static final String ACTION_GATT_STATE_CHANGED = "com.landanex.plus.ble.ACTION_GATT_STATE_CHANGED";
	public static final String EXTRA_ADDRESS = "com.landanex.plus.ble.EXTRA_ADDRESS";
	public static final String EXTRA_RESULT = "com.landanex.plus.ble.EXTRA_RESULT";
	public static final String EXTRA_DATA = "com.landanex.plus.ble.EXTRA_DATA";
	public static final String EXTRA_UUID = "com.landanex.plus.ble.EXTRA_UUID";

	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final IBinder binder = new LocalBinder();
	private BluetoothAdapter bluetoothAdapter;
	private final Map<String, BluetoothGatt> gatts = new HashMap<String, BluetoothGatt>();
	private final Map<String, byte[]> lastWritten = new HashMap<String, byte[]>();

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	public boolean initialize() {
		if (bluetoothAdapter == null) {
			BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (manager != null) {
				bluetoothAdapter = manager.getAdapter();
			}
		}
		return bluetoothAdapter != null;
	}

	/**
	 * Connects to the device, or reconnects a connection made before.
	 */
	public boolean connect(String address, boolean autoConnect) {
		BluetoothGatt gatt = gatts.get(address);
		if (gatt != null) {
			return gatt.connect();
		}
		gatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(this, autoConnect, gattCallback);
		if (gatt == null) {
			return false;
		}
		gatts.put(address, gatt);
		return true;
	}

	public void disconnect() {
		for (BluetoothGatt gatt : gatts.values()) {
			gatt.disconnect();
		}
	}

	public void close() {
		for (BluetoothGatt gatt : gatts.values()) {
			gatt.close();
		}
		gatts.clear();
		lastWritten.clear();
	}

	/**
	 * Writes with the device's answer awaited.
	 */
	public boolean writeData(String address, String serviceUuid, String characteristicUuid, byte[] data) {
		return write(address, serviceUuid, characteristicUuid, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
	}

	/**
	 * Writes without an answer from the device.
	 */
	public boolean writeValue(String address, String serviceUuid, String characteristicUuid, byte[] data) {
		return write(address, serviceUuid, characteristicUuid, data, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
	}

	private boolean write(String address, String serviceUuid, String characteristicUuid, byte[] data, int writeType) {
		BluetoothGattCharacteristic characteristic = findCharacteristic(address, serviceUuid, characteristicUuid);
		if (characteristic == null) {
			return false;
		}
		characteristic.setWriteType(writeType);
		characteristic.setValue(data);
		lastWritten.put(address, data);
		return gatts.get(address).writeCharacteristic(characteristic);
	}

	public boolean readCharacteristic(String address, String serviceUuid, String characteristicUuid) {
		BluetoothGattCharacteristic characteristic = findCharacteristic(address, serviceUuid, characteristicUuid);
		return characteristic != null && gatts.get(address).readCharacteristic(characteristic);
	}

	public void setCharacteristicNotification(String address, String serviceUuid, String characteristicUuid, boolean enabled) {
		BluetoothGattCharacteristic characteristic = findCharacteristic(address, serviceUuid, characteristicUuid);
		if (characteristic == null) {
			return;
		}
		BluetoothGatt gatt = gatts.get(address);
		gatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}
	}

	public List<BluetoothGattService> getSupportedGattServices(String address) {
		BluetoothGatt gatt = gatts.get(address);
		return gatt != null ? gatt.getServices() : null;
	}

	private BluetoothGattCharacteristic findCharacteristic(String address, String serviceUuid, String characteristicUuid) {
		BluetoothGatt gatt = gatts.get(address);
		if (gatt == null) {
			return null;
		}
		BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
		return service != null ? service.getCharacteristic(UUID.fromString(characteristicUuid)) : null;
	}

	private void broadcast(String action, String address) {
		broadcast(new Intent(action).putExtra(EXTRA_ADDRESS, address));
	}

	private void broadcast(Intent intent) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void broadcastData(BluetoothGatt gatt, boolean result, byte[] data, byte[] command) {
		String address = gatt.getDevice().getAddress();
		Intent intent = new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_ADDRESS, address)
				.putExtra(EXTRA_RESULT, result).putExtra(EXTRA_DATA, data)
				.putExtra(EXTRA_UUID, command != null ? command : new byte[0]);
		broadcast(intent);
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			String address = gatt.getDevice().getAddress();
			broadcast(ACTION_GATT_STATE_CHANGED, address);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcast(ACTION_GATT_CONNECTED, address);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcast(ACTION_GATT_DISCONNECTED, address);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcast(ACTION_GATT_SERVICES_DISCOVERED, gatt.getDevice().getAddress());
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			broadcastData(gatt, status == BluetoothGatt.GATT_SUCCESS, characteristic.getValue(),
					lastWritten.get(gatt.getDevice().getAddress()));
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			broadcastData(gatt, status == BluetoothGatt.GATT_SUCCESS, null, characteristic.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastData(gatt, true, characteristic.getValue(),
					lastWritten.get(gatt.getDevice().getAddress()));
		}
	};
}
