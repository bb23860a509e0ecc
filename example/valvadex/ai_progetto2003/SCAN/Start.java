/*
 * Boots the app's launcher activity in Robolectric with native graphics, using the package's own
 * launch intent, and lets the main looper run. It then prints the activity, the app label, the
 * action bar tabs and the visible scan rows, and saves a PNG of the whole window. Reading the
 * screen has to come after setup, which creates, starts and resumes the activity, and after the
 * idle loop, so that the views and any posted work exist.
 */
package valvadex.ai_progetto2003.SCAN;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric, the host here, launches the manifest's launcher activity from the
 * launcher intent, resumes it, prints what is on the screen and writes a picture of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent's component names the launcher class, and asSubclass throws
		// ClassCastException if that class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Twenty rounds of a 50 ms sleep and an idle, about one second in all, let posted work and
		// anything that waits on real time run before the screen is read.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println("Started " + activity.getClass().getName() + " (" + context.getApplicationInfo().loadLabel(context.getPackageManager()) + ")");
		// The cast assumes the launcher is a SherlockFragmentActivity; any other activity fails
		// here.
		com.actionbarsherlock.app.ActionBar bar = ((SherlockFragmentActivity) activity).getSupportActionBar();
		for (int i = 0; i < bar.getTabCount(); i++)
			System.out.println("Tab: " + bar.getTabAt(i).getText() + (bar.getSelectedNavigationIndex() == i ? " (selected)" : ""));
		ListView rows = (ListView) activity.findViewById(R.id.list);
		// getChildCount counts only the rows laid out on screen, not every item of the adapter.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			System.out.println("Scan row " + i + ": " + ((TextView) row.findViewById(R.id.text)).getText() + " - " + ((TextView) row.findViewById(R.id.text2)).getText());
		}

		View window = activity.getWindow().getDecorView();
		// The decor view's size after layout sets the bitmap size; createBitmap throws if either
		// side is zero.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File file = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Window " + window.getWidth() + "x" + window.getHeight() + " written to " + file.getAbsolutePath());
	}
}
