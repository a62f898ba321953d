package com.landanex.headline.skgplus.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.landanex.headline.R;
import com.landanex.headline.skgplus.wifi.WifiConfigActivity;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.ToastUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫一扫：扫描设备上的二维码，从中取出设备的SSID，进入该设备的WIFI配网页面。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    /**
     * One preview frame is decoded at a time; frames arriving meanwhile are skipped.
     */
    private volatile boolean decoding;
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_capture);
        ((TextView) findViewById(R.id.title)).setText("扫一扫");
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.topBackButtonLayout) {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            ToastUtils.showToast("无法打开相机");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding) {
            return;
        }
        decoding = true;
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                        0, 0, size.width, size.height, false);
                try {
                    final String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleResult(text);
                        }
                    });
                } catch (ReaderException e) {
                    decoding = false;
                }
            }
        });
    }

    /**
     * The SDK tells whether the code is an appliance's and which access point it opens; any
     * other code ends the scan.
     */
    private void handleResult(String text) {
        String deviceSsid = MSmartSDK.getInstance().getThirdManager().getSSIDFromQRCode(text);
        if (TextUtils.isEmpty(deviceSsid)) {
            ToastUtils.showToast("无法识别的二维码");
        } else {
            Intent intent = new Intent(this, WifiConfigActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("deviceSSID", deviceSsid);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        decoder.shutdownNow();
    }
}
