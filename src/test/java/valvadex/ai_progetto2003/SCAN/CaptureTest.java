/*
 * Robolectric tests that reach CaptureActivity through the first row of Tab's list. They give it a
 * back camera through ShadowCamera, raise its preview surface by hand, and push NV21 frames
 * through the preview callback. A decoded frame must start HandleDecode, and both its screen and
 * the Database are then checked. A missing camera must end the screen with a toast, and pausing
 * must release the camera. Private fields such as camera and decoding are read by reflection.
 */
package valvadex.ai_progetto2003.SCAN;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZenneTec.Camera.CaptureActivity;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Scanning a code with the camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@SuppressWarnings("deprecation")
public class CaptureTest {

	// a contact with a name, a phone number and an e-mail address
	private static final String CARD = "MECARD:N:Anna Bianchi;TEL:+390298765432;EMAIL:anna@example.com;;";

	@Test
	public void frameWithCodeOpensResultAndIsSaved() throws Exception {
		addBackCamera();
		CaptureActivity capture = scan().get();
		Camera camera = surfaceReady(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A plain white frame holds no code, so decoding must end with no next activity and the
		// preview still running.
		Bitmap blank = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		blank.eraseColor(0xFFFFFFFF);
		shadowOf(camera).invokePreviewCallback(frame(blank));
		Host.idleUntil(() -> !(Boolean) field(capture, "decoding"));
		assertFalse((Boolean) field(capture, "decoding"));
		assertNull(Host.next(capture));
		assertFalse(capture.isFinishing());
		assertTrue(shadowOf(camera).isPreviewing());

		// The code is drawn at the preview size, so the frame has the length the camera reports.
		shadowOf(camera).invokePreviewCallback(frame(Host.code(CARD, BarcodeFormat.QR_CODE, size.width, size.height)));
		Intent[] next = new Intent[1];
		Host.idleUntil(() -> (next[0] = Host.next(capture)) != null);
		assertTrue(capture.isFinishing());
		HandleDecode result = Robolectric.buildActivity(HandleDecode.class, next[0]).setup().get();
		// The pilcrow marks line breaks. The screen shows them as newlines, while the saved row
		// keeps the pilcrow, as the assertions below expect.
		String text = "Anna Bianchi\u00b6+390298765432\u00b6anna@example.com";
		assertEquals("ADDRESSBOOK", text(result, R.id.typetext));
		assertEquals("QR_CODE", text(result, R.id.formattext));
		assertEquals(text.replace('\u00b6', '\n'), text(result, R.id.qrtext));

		Database database = new Database(result);
		database.open();
		Cursor saved = database.fetchProducts();
		// Calling requery in the loop picks up a row saved after the cursor was opened; the last
		// row is taken as this scan.
		Host.idleUntil(() -> saved.requery() && saved.moveToLast());
		assertEquals(text, saved.getString(saved.getColumnIndex("text")));
		assertEquals("ADDRESSBOOK", saved.getString(saved.getColumnIndex("type")));
		saved.close();
		database.close();
	}

	@Test
	public void cameraIsMissingOrReleased() throws Exception {
		// No camera info has been added yet, so opening the camera fails and the screen finishes.
		CaptureActivity capture = scan().get();
		assertTrue(capture.isFinishing());
		assertEquals(capture.getString(R.string.cameraProblem), ShadowToast.getTextOfLatestToast());

		addBackCamera();
		ActivityController<CaptureActivity> controller = scan();
		Camera camera = surfaceReady(controller.get());
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		controller.resume();
		// The field is read again because resume opens a new Camera after the old one was
		// released.
		assertTrue(shadowOf((Camera) field(controller.get(), "camera")).isPreviewing());
	}

	private static void addBackCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
	}

	private static ActivityController<CaptureActivity> scan() {
		Tab tab = Host.startTab();
		ListView list = (ListView) tab.findViewById(R.id.list);
		// Row 0 of Tab's list must start CaptureActivity, as checked below.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = Host.next(tab);
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CaptureActivity.class, intent).setup();
	}

	// the host's surface comes up; the camera then previews
	private static Camera surfaceReady(CaptureActivity capture) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		Camera camera = (Camera) field(capture, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		return camera;
	}

	// an NV21 frame: the picture's gray as luminance, neutral chroma
	private static byte[] frame(Bitmap picture) {
		int w = picture.getWidth(), h = picture.getHeight();
		// NV21 holds w*h luminance bytes followed by w*h/2 interleaved chroma bytes, so a 640x480
		// frame takes 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		int[] px = new int[w * h];
		picture.getPixels(px, 0, w, 0, 0, w, h);
		// The cast keeps the low byte, which is the blue channel and equals the gray level for
		// gray pixels: white 0xFFFFFFFF gives 0xFF.
		for (int i = 0; i < px.length; i++)
			nv21[i] = (byte) px[i];
		return nv21;
	}

	private static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static String text(HandleDecode a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
