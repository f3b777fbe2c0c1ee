package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** Job: lives, the 10-minute countdown (CDTimer) on the level, gift and menu screens, and the refill. */
@RunWith(RobolectricTestRunner.class)
public class LivesTest {
	static SharedPreferences datIP() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("datIP", Context.MODE_PRIVATE);
	}

	/** Player state as the first run and the menu seed it, with life = lives*10+max and achievement flags. */
	static Achievement seed(String life, String achievement) throws Exception {
		String salt = Achievement.genSR();
		Achievement a = new Achievement(Base64.decode(salt, Base64.DEFAULT));
		datIP().edit().putInt("ver", 1).putString("AccPoints", salt).putString("gcd", a.extEncrypt("gaid"))
				.putString("life", a.extEncrypt(life)).putString("achievement", a.extEncrypt(achievement))
				.putString("game", a.extEncrypt("1")).putInt("play", 1).putString("mVolumePlus", a.extEncrypt("0"))
				.putString("mVolumeMinus", a.extEncrypt("0")).putString("boughtMoves", a.extEncrypt("0"))
				.putString("boughtTime", a.extEncrypt("0")).putString("keys", a.extEncrypt("0")).commit();
		return a;
	}

	static int stored(Achievement a, String key) {
		return a.extDecryptToInt(datIP().getString(key, null));
	}

	static String text(Object screen, String field) {
		return ((ChangeableText) Screens.field(screen, field)).getText();
	}

	/** Game 1 (one minute, three moves) on the picture GetImageActivity saves. */
	static ActivityController<LevelActivity> level() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getDir("imgip", 0);
		ImageIO.write(new BufferedImage(960, 640, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "bpimg.png"));
		ActivityController<LevelActivity> c = Robolectric.buildActivity(LevelActivity.class).setup();
		shadowOf(c.get()).getNextStartedActivity(); // the splash cover
		Screens.idle(1000);
		return c;
	}

	/** No countdown runs and lives are limited (both are statics that outlive a test). */
	static void reset() throws Exception {
		if (MainMenuActivity.myTimer != null)
			MainMenuActivity.cancelTimer();
		CDTimer.timerRunning = false;
		Field f = MainMenuActivity.class.getDeclaredField("infiniteLife");
		f.setAccessible(true);
		f.set(null, false);
	}

	@Before
	@After
	public void noCountdown() throws Exception {
		reset();
	}

	/** Waits (in real time) for the countdown's next one-second tick. */
	private static void nextTick() throws InterruptedException {
		int before = CDTimer.getMin() * 60 + CDTimer.getSec();
		for (int i = 0; i < 300 && CDTimer.getMin() * 60 + CDTimer.getSec() == before && CDTimer.timerRunning; i++)
			Thread.sleep(10);
		Thread.sleep(50);
	}

	@Test
	public void losingTheLastLifeCountsDownOnEveryScreenAndRefillsWhenItEnds() throws Exception {
		Achievement a = seed("13", "0");
		ActivityController<LevelActivity> lc = level();
		LevelActivity l = lc.get();
		Screens.tap(l, Screens.entity(l, "button")); // Start, then let the minute run out
		Screens.idle(65000);
		assertEquals(3, stored(a, "life")); // 0 of 3
		nextTick();
		assertTrue(text(l, "mCurrLife").matches("09:\\d\\d"));
		Screens.tap(l, Screens.entity(l, "buyTMButton")); // the loss dialog's Upgrade: out of lives
		Screens.idle(1000);
		assertTrue(Screens.texts(l).contains(l.getString(R.string.regen_life)));
		assertTrue(text(l, "mCDLife").matches("09:\\d\\d"));
		Screens.tap(l, Screens.entity(l, "buyButton"));
		assertEquals(BuyLifeActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		Screens.tap(l, Screens.entity(l, "askButton"));
		Screens.idle(200);
		Intent ask = shadowOf(l).getNextStartedActivity();
		assertEquals(GiftActivity.class.getName(), ask.getComponent().getClassName());
		lc.pause();

		ActivityController<GiftActivity> gc = Robolectric.buildActivity(GiftActivity.class, ask).setup();
		Screens.idle(100);
		assertTrue(text(gc.get(), "mLife").matches("09:\\d\\d"));
		Screens.tap(gc.get(), Screens.entity(gc.get(), "sendGiftButton")); // no life to give
		Screens.idle(600);
		assertTrue(Screens.texts(gc.get()).contains(l.getString(R.string.cannot_send_life)));
		gc.pause();

		MainMenuActivity menu = Screens.start(MainMenuActivity.class);
		assertTrue(text(menu, "regTime").matches("09:\\d\\d"));
		// The countdown ticks each real second on its own thread and catches up when the clock jumps.
		nextTick();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(CDTimer.getMin() * 60 + CDTimer.getSec() - 50));
		nextTick();
		assertEquals(0, CDTimer.getMin());
		assertTrue(CDTimer.getSec() > 40 && CDTimer.getSec() <= 50);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(70)); // more than the 0:4x left
		nextTick();
		Screens.idle(100);
		assertFalse(CDTimer.timerRunning);
		assertEquals(33, stored(a, "life"));
		assertEquals("3", text(menu, "regTime"));
		assertNull(MainMenuActivity.myTimer);
	}
}
