/*
 * Runs the back camera's preview on a SurfaceView and hands preview frames to the decoder until
 * one holds a code. It then opens the result screen with a thumbnail of that frame. The preview
 * starts only once both the camera (opened in onResume) and the surface (surfaceCreated) exist,
 * and whichever arrives second starts it. onPause releases the camera so the next resume can open
 * it again. Each frame is decoded on a new thread, and the outcome is posted back to the main
 * thread, which either clears the decoding flag or handles the result.
 */
package com.ZenneTec.Camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import valvadex.ai_progetto2003.SCAN.R;

import com.ZenneTec.Decode.Decode;
import com.ZenneTec.Decode.Decoder;
import com.ZenneTec.Utils.Utils;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Full-screen camera preview. Each preview frame is decoded off the main thread; a frame without a
 * code waits for the next, a code opens the result screen.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Null between onPause and a successful onResume; handleDecode checks it because a decode
	 * posted before onPause may arrive after it.
	 */
	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;
	// true while a frame is being decoded, so frames meanwhile are skipped
	private boolean decoding;
	/**
	 * Created on the main thread, so decode outcomes posted to it run there, which is where
	 * decoding and camera are read and written.
	 */
	private final Handler handler = new Handler();
	private Utils utils = new Utils();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		holder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing back-facing camera and a failed open both give null, and the screen then
		// closes with a toast.
		camera = openBackCamera();
		if (camera == null) {
			utils.showToastNotification(this, getResources().getString(R.string.cameraProblem));
			finish();
			return;
		}
		if (hasSurface)
			startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Clearing the callback first stops frames from arriving while the camera is being
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private static Camera openBackCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				try {
					return Camera.open(id);
				} catch (RuntimeException e) {
					return null;
				}
			}
		}
		return null;
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			return;
		}
		// Cleared on each start so that a frame left pending by an earlier preview cannot block
		// the new one.
		decoding = false;
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		hasSurface = true;
		if (camera != null)
			startPreview();
	}

	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasSurface = false;
	}

	public void onPreviewFrame(final byte[] data, Camera previewCamera) {
		if (decoding)
			return;
		decoding = true;
		// Read here on the main thread because the worker needs the preview size to wrap the raw
		// bytes.
		final Camera.Size size = previewCamera.getParameters().getPreviewSize();
		new Thread() {
			public void run() {
				// the frame's luminance plane (NV21) over the whole preview
				final PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
						size.height, 0, 0, size.width, size.height, false);
				final Decoder.ResultHolder holder = Decoder.decode(source);
				handler.post(new Runnable() {
					public void run() {
						if (holder == null)
							decoding = false;
						else
							handleDecode(holder, source);
					}
				});
			}
		}.start();
	}

	private void handleDecode(Decoder.ResultHolder holder, PlanarYUVLuminanceSource source) {
		if (camera == null)
			return;
		if (utils.getVibratePref(this)) {
			Vibrator vibrator = utils.getVibrator(this);
			if (vibrator != null)
				vibrator.vibrate(60);
		}
		camera.setPreviewCallback(null);
		camera.stopPreview();
		Intent intent = Decode.makeResultIntent(this, holder);
		Bitmap frame = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
				source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		frame.compress(CompressFormat.PNG, 100, bytes);
		intent.putExtra("barcode", bytes.toByteArray());
		startActivity(intent);
		finish();
	}
}
