package com.quavatec.flashlight;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Full screen live preview of the back camera. The camera is opened on resume and released on
 * pause, so the torch can use it again.
 */
public class CameraView extends MasterActivity implements SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceHolder surfaceHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameraview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        surfaceHolder = ((SurfaceView) findViewById(R.id.surface_view)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Camera.open takes the first back camera and can throw or return null when none is
            // free. The catch logs it, and the screen stays blank.
            camera = Camera.open();
            startPreview();
        } catch (Exception e) {
            Log.i("CameraView", e.toString());
        }
    }

    private void startPreview() {
        try {
            // Before the surface exists, attaching can fail; surfaceCreated repeats both steps
            // then.
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            Log.i("CameraView", e.toString());
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface may come after onResume: the preview is attached to it then.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPause() {
        // Released on pause so other screens, such as the torch, can open the camera. Null tells
        // surfaceCreated that none is open.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }
}
