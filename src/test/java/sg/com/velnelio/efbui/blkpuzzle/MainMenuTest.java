/*
 * Launches the app the way the launcher would, with the disclaimer already accepted, and follows
 * MainActivity into the main menu. The tests then check the menu's life box, its buttons and its
 * tilt layout. Game progress and lives are kept in the "datIP" preferences and written through the
 * Achievement that Screens.salt returns; each test seeds those values before launch. Every tap is
 * followed by looper idling, because the menu starts the next screen only after a delay.
 * assertOpens then checks that exactly one activity was started.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The main menu, reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Before
	public void noCountdown() throws Exception {
		Screens.resetStatics();
	}

	/** A later start (disclaimer accepted before): the launcher, then the menu it opens. */
	static MainMenuActivity launchMenu() {
		// Marking the disclaimer as shown skips it, so the launcher goes straight on to the menu.
		Screens.prefs("eula").edit().putBoolean("shown", true).commit();
		MainActivity main = Screens.start(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// MainActivity opens the menu after a delay; 1.5 seconds of looper time covers it.
		Screens.idle(1500);
		return (MainMenuActivity) Screens.follow(main);
	}

	private static void assertOpens(MainMenuActivity menu, Class<?> screen) {
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// A second started activity would mean one tap fired twice, so the queue must be empty
		// after taking one.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void firstRunShowsThreeLivesAndEachButtonOpensItsScreenOncePerTap() throws Exception {
		Achievement ach = Screens.salt();
		// Game 12 is stored as the next game; tapping New Game later records it as the play value.
		Screens.prefs("datIP").edit().putString("game", ach.extEncrypt("12")).commit();
		MainMenuActivity menu = launchMenu();
		assertEquals("3", Screens.text(menu, "regTime"));
		// With no life stored beforehand, the menu writes 33 and shows 3 lives.
		assertEquals(33, ach.extDecryptToInt(Screens.prefs("datIP").getString("life", "")));

		Screens.tap(menu, Screens.entity(menu, "sprNewGame"));
		Screens.tap(menu, Screens.entity(menu, "sprRanGame"));
		// Right after the taps nothing has started yet; starts happen only once the looper runs.
		assertNull(shadowOf(menu).getNextStartedActivity());
		Screens.idle(500);
		// Only New Game's tap went through: play holds its 12 rather than Random's -1, and
		// assertOpens finds a single start.
		assertEquals(12, Screens.prefs("datIP").getInt("play", 0));
		assertOpens(menu, GetImageActivity.class);

		String[] buttons = { "sprRanGame", "sprScore", "sprHelp", "sprOptions", "sprGiftBox", "sprUpgrade" };
		Class<?>[] screens = { GetImageActivity.class, ScoreActivity.class, HelpActivity.class, OptionsActivity.class,
				GiftActivity.class, BuyLifeActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			Screens.tap(menu, Screens.entity(menu, buttons[i]));
			Screens.idle(500);
			assertOpens(menu, screens[i]);
		}
		assertEquals(-1, Screens.prefs("datIP").getInt("play", 0)); // stored by Random
	}

	@Test
	public void pastTheLastGameNewGameExplainsInsteadOfOpening() throws Exception {
		Achievement ach = Screens.salt();
		// Stored game 76 lies past the last game while play still holds 75, so the menu shows the
		// completed label.
		Screens.prefs("datIP").edit().putString("game", ach.extEncrypt("76")).putInt("play", 75).commit();
		MainMenuActivity menu = launchMenu();
		assertEquals(menu.getString(R.string.level_game_completed), Screens.text(menu, "newGameText"));
		String explain = menu.getString(R.string.complete_explain);

		Screens.tap(menu, Screens.entity(menu, "sprNewGame"));
		assertTrue(Screens.texts(menu).contains(explain));
		Screens.idle(600);
		assertNull(shadowOf(menu).getNextStartedActivity());
		// play keeps 75 because the tap opened nothing.
		assertEquals(75, Screens.prefs("datIP").getInt("play", 0));
		// The explanation shows only for a while; after four more seconds it is gone.
		Screens.idle(4000);
		assertFalse(Screens.texts(menu).contains(explain));
	}

	@Test
	public void afterTheLastGameIsWonElsewhereNewGameOpensNothing() throws Exception {
		Achievement ach = Screens.salt();
		Screens.prefs("datIP").edit().putString("game", ach.extEncrypt("75")).putInt("play", 75).commit();
		MainMenuActivity menu = launchMenu();
		Screens.tap(menu, Screens.entity(menu, "sprNewGame"));
		Screens.idle(500);
		assertOpens(menu, GetImageActivity.class);
		// Pausing and resuming the menu around the change to the store makes it reread the stored
		// game.
		menu.onPauseGame(); // the level wins game 75 and stores the next one
		Screens.prefs("datIP").edit().putString("game", ach.extEncrypt("76")).commit();
		menu.onResumeGame();
		assertEquals(menu.getString(R.string.level_game_completed), Screens.text(menu, "newGameText"));

		Screens.tap(menu, Screens.entity(menu, "sprNewGame"));
		Screens.idle(600);
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertEquals(75, Screens.prefs("datIP").getInt("play", 0));
	}

	@Test
	public void atNoLivesTheBoxCountsDownAndTenMinutesRefillTheLives() throws Exception {
		Achievement ach = Screens.salt();
		// The stored life 03 leaves the player with no lives, which is why the menu starts its
		// timer at launch.
		Screens.prefs("datIP").edit().putString("life", ach.extEncrypt("03")).commit();
		MainMenuActivity menu = launchMenu();
		assertNotNull(MainMenuActivity.myTimer);
		// The label is passed as the failure message, so a mismatch shows the actual text.
		assertTrue(Screens.text(menu, "regTime"), Screens.text(menu, "regTime").matches("0\\d:\\d\\d"));

		// Ten minutes of looper time pass, but the countdown's own thread still needs real seconds
		// to catch up, hence the polling loop below.
		Screens.idle(10 * 60 * 1000);
		// CDTimer ticks on its own thread each real second and catches up with the clock.
		for (int i = 0; i < 60 && !"3".equals(Screens.text(menu, "regTime")); i++) {
			Thread.sleep(50);
			Screens.idle(50);
		}
		assertEquals("3", Screens.text(menu, "regTime"));
		assertEquals(33, ach.extDecryptToInt(Screens.prefs("datIP").getString("life", "")));
		assertNull(MainMenuActivity.myTimer);
	}

	@Test
	public void infiniteLifeShowsDashesAndNoUpgrade() throws Exception {
		Achievement ach = Screens.salt();
		// Achievement 1 together with life 99 is the state that BuyLifeActivity stores when it
		// grants infinite life.
		Screens.prefs("datIP").edit().putString("achievement", ach.extEncrypt("1")).putString("life", ach.extEncrypt("99")).commit();
		MainMenuActivity menu = launchMenu();
		assertEquals("--", Screens.text(menu, "regTime"));
		assertFalse(Screens.texts(menu).contains(menu.getString(R.string.upgrade)));

		Screens.tap(menu, Screens.entity(menu, "sprUpgrade"));
		Screens.idle(500);
		// The upgrade sprite is hidden, so tapping it starts nothing.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void withAutoRotateOnATiltReLaysTheMenuAndTiltingBackRestoresIt() {
		// Auto-rotate must be on and an accelerometer registered before launch; otherwise the menu
		// gets no tilt events.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 1);
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(sensor);
		MainMenuActivity menu = launchMenu();
		IEntity gift = Screens.entity(menu, "sprGiftBox");
		Sprite life = (Sprite) Screens.field(menu, "sprLifeBox");
		// The display is in its natural rotation ("lay"), so the reading's axes are swapped.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] { 9.8f, 0f, 0f }).build());
		// In the tilted layout the gift box sits 15 pixels to the right of the life box, at the
		// top edge.
		assertEquals(life.getWidth() + 15, gift.getX(), 0.01f);
		assertEquals(0f, gift.getY(), 0.01f);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] { 0f, 9.8f, 0f }).build());
		// Gravity along the second axis counts as upright again, so the gift box returns to where
		// it was created.
		assertEquals(gift.getInitialX(), gift.getX(), 0.01f);
		assertEquals(gift.getInitialY(), gift.getY(), 0.01f);
	}
}
