/*
 * Application subclass that starts ACRA crash reporting, configured by the class annotation, at
 * process start.
 */
package valvadex.ai_progetto2003.SCAN;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

//acra report
@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY")

public class ZenneTec extends Application{

	@Override
	public void onCreate() {

		ACRA.init(this);
		
		super.onCreate();
	}
}
