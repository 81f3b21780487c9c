/*
 * Scans a QR code with the camera and returns its text to the caller. The camera opens in onResume
 * and is released in onPause, while the preview surface arrives separately through the
 * SurfaceHolder callbacks. Whichever of camera and surface is ready second starts the preview.
 * Each preview frame goes to a ZXing QRCodeReader, and the first frame that decodes sets the
 * result and finishes the screen.
 */
package net.beldeto.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;

import net.beldeto.R;
import net.beldeto.common.Log;

/**
 * The QR scanner: decodes the camera's preview frames and returns the text as the "result" extra
 * with RESULT_OK.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    @ViewInject(R.id.header_title)
    private TextView header_title;
    @ViewInject(R.id.header_user)
    private ImageButton header_user;
    @ViewInject(R.id.capture_preview)
    private SurfaceView preview;

    private Camera camera;
    private SurfaceHolder holder;
    private int width, height;//预览帧的大小
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // Injection fills the @ViewInject fields and wires the @OnClick method, so it must follow
        // setContentView and come before the fields are used.
        ViewUtils.inject(this);
        header_title.setText("二维码扫描");
        header_user.setVisibility(View.GONE);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            // Camera.open throws when the camera is busy or not permitted, and it returns null on
            // a device with no back camera. In either case the screen stays without a preview.
            camera = null;
        }
        if (camera == null)
            return;
        // This rotates only what is shown. The frames passed to onPreviewFrame stay in the
        // sensor's orientation, so the width and height below describe the unrotated frame.
        camera.setDisplayOrientation(90);
        Camera.Size size = camera.getParameters().getPreviewSize();
        width = size.width;
        height = size.height;
        // Every frame is decoded until one holds a QR code.
        camera.setPreviewCallback(this);
        // If the surface already exists, as when returning to the screen, the preview starts here;
        // otherwise surfaceCreated starts it.
        if (holder != null)
            startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("preview: " + e);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frames can still arrive after pause or finish; they are ignored.
        if (camera == null || isFinishing())
            return;
        // NV21: the first width*height bytes are the luminance plane
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        try {
            // The binarizer turns the luminance into black and white for the reader. A frame with
            // no readable code throws ReaderException.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Clears the reader's state after every attempt, whether or not it decoded.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The holder is kept so that a later onResume can start the preview once the camera is
        // open again.
        holder = surfaceHolder;
        if (camera != null)
            startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Dropped so onResume does not start a preview on a destroyed surface.
        holder = null;
    }

    @OnClick(R.id.header_back)
    public void onBack(View v) {
        finish();
    }
}
