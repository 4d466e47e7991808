/*
 * Runs the camera preview onto the layout's surface and tries to decode a QR code from every
 * preview frame. The first frame that decodes ends the activity with the text as its result.
 * surfaceCreated opens the camera, registers this object for frames and starts the preview, and
 * onPreviewFrame does the decoding. onPause stops and releases the camera, so the camera field is
 * non-null only between those two calls.
 */
package com.jalbefen.app.home;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telvirio.app.R;

import java.io.IOException;

/**
 * 扫描二维码，扫到后把内容以"result"返回
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {
    protected static final String TAG = "MipcaActivityCapture";
    private Camera camera;
    /**
     * One reader serves every frame; it is reset after each attempt so no state carries over from
     * one frame to the next.
     */
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        // Camera setup waits for this callback, since the preview needs a surface holder that
        // already exists.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Registered before startPreview so that the very first frame already reaches
            // onPreviewFrame.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            // Without a preview there is nothing to scan, so the activity closes with no result
            // set and the caller gets the default cancelled result.
            Log.e(TAG, "camera preview failed", e);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // NV21帧的Y平面即灰度图
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The source spans the whole preview from offset 0,0, unmirrored, so only the first
        // width*height bytes of the frame (the Y plane) are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
                size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // 这一帧没有二维码，继续扫描
        } finally {
            reader.reset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before the camera is released, so no frame arrives for a
            // released camera; nulling the field marks the camera as closed.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
