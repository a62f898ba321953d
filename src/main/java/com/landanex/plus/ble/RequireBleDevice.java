package com.landanex.plus.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The BLE devices chosen for the control page (at most two: left and right) with the GATT
 * service and characteristic UUIDs and the hex commands they take. Passed as the intent extra
 * "require_devices".
 */
public class RequireBleDevice implements Parcelable {
	/**
	 * Preference: a BLE device has been chosen, so the control page opens without searching.
	 * Both names are the same flag.
	 */
	public static final String PREF_KEY = "ble_required";
	public static final String BLE_REQUIRED_KEY = PREF_KEY;
	public static final String KEY_BLE_CONNECTED = "ble_connected";
	/**
	 * Preference: the day ("yyyy-MM-dd") the device was last used. Both names are the same value.
	 */
	public static final String KEY_NURSED_DATE = "ble_last_use_date";
	public static final String LAST_USE_DATE_KEY = KEY_NURSED_DATE;

	private final Map<String, BluetoothDevice> devices;
	private final String deviceKeys;
	private final String serviceUuid;
	private final String notifyUuid;
	private final String writeUuid;
	private final String queryCommand;
	private final String startCommand;
	private final String stopCommand;

	/**
	 * @param devices    by MAC address
	 * @param deviceKeys the MAC addresses, comma-separated, left device first
	 */
	public RequireBleDevice(Map<String, BluetoothDevice> devices, String deviceKeys, String serviceUuid,
							String notifyUuid, String writeUuid, String queryCommand, String startCommand,
							String stopCommand) {
		this.devices = devices;
		this.deviceKeys = deviceKeys;
		this.serviceUuid = serviceUuid;
		this.notifyUuid = notifyUuid;
		this.writeUuid = writeUuid;
		this.queryCommand = queryCommand;
		this.startCommand = startCommand;
		this.stopCommand = stopCommand;
	}

	protected RequireBleDevice(Parcel in) {
		devices = new HashMap<>();
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			devices.put(in.readString(), (BluetoothDevice) in.readParcelable(BluetoothDevice.class.getClassLoader()));
		}
		deviceKeys = in.readString();
		serviceUuid = in.readString();
		notifyUuid = in.readString();
		writeUuid = in.readString();
		queryCommand = in.readString();
		startCommand = in.readString();
		stopCommand = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(devices.size());
		for (Map.Entry<String, BluetoothDevice> entry : devices.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeParcelable(entry.getValue(), flags);
		}
		dest.writeString(deviceKeys);
		dest.writeString(serviceUuid);
		dest.writeString(notifyUuid);
		dest.writeString(writeUuid);
		dest.writeString(queryCommand);
		dest.writeString(startCommand);
		dest.writeString(stopCommand);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<RequireBleDevice> CREATOR = new Creator<RequireBleDevice>() {
		@Override
		public RequireBleDevice createFromParcel(Parcel in) {
			return new RequireBleDevice(in);
		}

		@Override
		public RequireBleDevice[] newArray(int size) {
			return new RequireBleDevice[size];
		}
	};

	public Map<String, BluetoothDevice> getDevices() {
		return devices;
	}

	public String getDeviceKeys() {
		return deviceKeys;
	}

	public String getServiceUuid() {
		return serviceUuid;
	}

	public String getNotifyUuid() {
		return notifyUuid;
	}

	public String getWriteUuid() {
		return writeUuid;
	}

	public String getQueryCommand() {
		return queryCommand;
	}

	public String getStartCommand() {
		return startCommand;
	}

	public String getStopCommand() {
		return stopCommand;
	}
}
