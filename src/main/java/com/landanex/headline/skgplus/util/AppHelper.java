package com.landanex.headline.skgplus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.landanex.headline.bean.plus.UserDeviceBean;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.skgplus.wifi.DeviceSetDetailActivity;
import com.landanex.headline.skgplus.wifi.WifiControlWebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the Wi-Fi device screens and makes and saves the device share QR code.
 */
public class AppHelper {
    /**
     * Request code of every device screen opened here; each answers with one of the result codes
     * below, which the screens below it pass on upwards.
     */
    public static final int requestCodeWifiControl = 1000;
    /** The device was unbound. */
    public static final int requestCodeBind = 1001;
    /** The shared use of the device was given up. */
    public static final int requestCodeDetail = 1002;
    /** The ownership was handed to another member. */
    public static final int requestCodeNetwork = 1003;
    /** A sharer was removed. */
    public static final int requestCodeSet = 1004;
    /** The device was renamed. */
    public static final int requestCodeReset = 1005;
    /** The firmware was updated. */
    public static final int requestCodeUpdate = 1006;

    private static final String wifiControlUrl = "https://lifetest.appvendor.example/breaking-machine/index.html";

    /**
     * Opens the H5 control page of the device; the device becomes the application's current one,
     * which the settings screens read.
     */
    public static void openWifiControl(Activity activity, UserDeviceBean device) {
        SKGHeadlineApplication.getInstance().setUserDevice(device);
        Intent intent = new Intent(activity, WifiControlWebActivity.class);
        intent.putExtra("url", wifiControlUrl);
        intent.putExtra("deviceName", device.getName());
        activity.startActivityForResult(intent, requestCodeWifiControl);
    }

    /**
     * Opens the screen of the given class for the device; the instance only names the class.
     */
    public static void openDeviceActivity(Activity activity, Activity target, UserDeviceBean device) {
        SKGHeadlineApplication.getInstance().setUserDevice(device);
        activity.startActivityForResult(new Intent(activity, target.getClass()), requestCodeWifiControl);
    }

    /**
     * Opens a device detail page: type is one of the DeviceSetDetailActivity TYPE_ values.
     */
    public static void openDeviceDetail(Activity activity, Activity target, String type, UserDeviceBean device) {
        SKGHeadlineApplication.getInstance().setUserDevice(device);
        Intent intent = new Intent(activity, target.getClass());
        intent.putExtra(DeviceSetDetailActivity.EXTRA_DETAIL_TYPE, type);
        activity.startActivityForResult(intent, requestCodeWifiControl);
    }

    /**
     * A black on white QR code of content, size by size pixels; null if it cannot be encoded.
     */
    public static Bitmap createQrCodeBitmap(Context context, String content, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    /**
     * Adds the QR code to the phone's photo album and tells the user how it went.
     */
    public static void saveQrCodeImage(Context context, Bitmap bitmap) {
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "device_qrcode_" + System.currentTimeMillis(), "");
        Toast.makeText(context, uri != null ? "二维码已保存至相册" : "二维码保存失败", Toast.LENGTH_SHORT).show();
    }
}
