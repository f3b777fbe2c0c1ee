/*
 * Launches the app the way a launcher would and prints what its first two screens show, for
 * reading rather than asserting. It asks the package manager for the activity behind the
 * MAIN/LAUNCHER intent and starts it through Screens.start. If a start-up dialog is showing, it
 * prints the dialog and presses the positive button. It then waits, follows to the next activity
 * and prints that one too.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): launches the app from the manifest's launcher intent under Robolectric and
 * prints what the first screens show. Not part of the test suite (run with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first match is taken; with no launcher activity in the manifest, get(0) throws.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		BaseGameActivity first = (BaseGameActivity) Screens.start(c, launch);
		show(first);
		// Only a dialog that is still showing is answered, because getLatestDialog can return null
		// or a dialog already dismissed.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			System.out.println("[dialog] " + shadowOf(d).getTitle());
			System.out.println(((TextView) d.findViewById(android.R.id.message)).getText());
			System.out.println("[buttons] " + d.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " | "
					+ d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
			System.out.println("-> " + d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// The pause lets the click's effects, such as starting the next screen, run before that
		// screen is followed.
		Screens.idle(1500);
		show((BaseGameActivity) Screens.follow(first));
	}

	private static void show(BaseGameActivity a) {
		System.out.println("[" + a.getClass().getSimpleName() + "] " + String.join(" | ", Screens.texts(a)));
	}
}
