/*
 * Starts MainActivity from a launcher intent and checks what the first run stores, the disclaimer
 * dialog shown under an English default locale and the single start of MainMenuActivity that
 * follows. Each test sets the JVM default locale, and restoreLocale puts back the value captured
 * when the test instance was built, because the default is shared by every test in the run. A
 * French default skips the dialog. The last test uses a 1280 by 800 dp landscape mdpi display to
 * check the camera size and offset that MainActivity stores in the audio preferences.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The start through MainActivity, first run and later runs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * JUnit builds a new instance for each test method, so this captures the locale before that
	 * test changes it.
	 */
	private final Locale before = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(before);
	}

	private static Intent launcher() {
		// Matches the intent the home screen sends, action MAIN with category LAUNCHER.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	@Test
	public void firstRunShowsDisclaimerAcceptOpensMenuOnceAndLaterStartsGoStraightOn() {
		Locale.setDefault(Locale.ENGLISH);
		MainActivity main = Screens.start(MainActivity.class, launcher());
		// The first run turns music on and stores the salt and version 1 in datIP, just as
		// Screens.salt does for the other tests.
		assertTrue(Screens.prefs("audio").getBoolean("musicOn", false));
		assertTrue(Screens.prefs("datIP").contains("AccPoints"));
		assertEquals(1, Screens.prefs("datIP").getInt("ver", 0));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Two seconds with the dialog still open start nothing: the menu waits for the answer.
		Screens.idle(2000);
		assertNull(shadowOf(main).getNextStartedActivity());

		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After accepting, 1500 ms covers the delayed start; the second getNextStartedActivity
		// below returning null shows the menu was started only once.
		Screens.idle(1500);
		assertTrue(Screens.prefs("eula").getBoolean("shown", false));
		Intent menu = shadowOf(main).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());

		MainMenuActivity menuScreen = (MainMenuActivity) Screens.start(MainMenuActivity.class, menu);
		assertTrue(Screens.texts(menuScreen).contains(menuScreen.getString(R.string.menu_new)));

		// Clears the recorded dialogs, so a null latest dialog proves that the later run showed
		// none.
		ShadowDialog.reset();
		MainActivity again = Screens.start(MainActivity.class, launcher());
		assertNull(ShadowDialog.getLatestDialog());
		// With eula shown stored, the later run skips the dialog and still starts the menu within
		// 1500 ms.
		Screens.idle(1500);
		assertEquals(MainMenuActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void declineClosesAndStoresNothing() {
		Locale.setDefault(Locale.ENGLISH);
		MainActivity main = Screens.start(MainActivity.class, launcher());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Declining finishes MainActivity without writing shown to eula and without starting the
		// menu.
		Screens.idle(1500);
		assertTrue(main.isFinishing());
		assertFalse(Screens.prefs("eula").contains("shown"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void otherLocaleGoesStraightToOneMenu() {
		// With a French default locale no dialog appears; shown is stored anyway and the menu
		// starts once.
		Locale.setDefault(Locale.FRENCH);
		MainActivity main = Screens.start(MainActivity.class, launcher());
		assertNull(ShadowDialog.getLatestDialog());
		Screens.idle(1500);
		assertTrue(Screens.prefs("eula").getBoolean("shown", false));
		assertNotNull(shadowOf(main).getNextStartedActivity());
		assertNull(shadowOf(main).getNextStartedActivity()); // one menu: one Back leaves it
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void cameraFitsTheDisplay() {
		Locale.setDefault(Locale.FRENCH);
		Screens.start(MainActivity.class, launcher());
		SharedPreferences audio = Screens.prefs("audio");
		// 1024 by 640 keeps the display's 1280:800 ratio at a height of 640, since 640 * 1.6 =
		// 1024.
		assertEquals(1024f, audio.getFloat("cwidth", 0), 0.01f);
		assertEquals(640f, audio.getFloat("cheight", 0), 0.01f);
		assertEquals(-32f, audio.getFloat("camerax", 0), 0.01f);
		// The default is 1, not 0, so a missing cameray value cannot pass as 0.
		assertEquals(0f, audio.getFloat("cameray", 1), 0.01f);
	}
}
