/*
 * Drives the lives countdown from end to end: a seeded game is lost, which takes the last life.
 * The loss dialog, the gift screen and the main menu are then each checked to show the same
 * running CDTimer value, and the system clock is advanced until the lives refill. CDTimer ticks on
 * its own thread in real seconds, so the tests read its minutes and seconds statically and wait
 * with real sleeps. Shared statics are reset both before and after each test, so a countdown left
 * running cannot leak into another test.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.time.Duration;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** Lives, the 10-minute countdown (CDTimer) on the level, gift and menu screens, and the refill. */
@RunWith(RobolectricTestRunner.class)
public class LivesTest {
	/** Game 1 (one minute, three moves) on the picture GetImageActivity saves. */
	static ActivityController<LevelActivity> level() throws Exception {
		Screens.savePicture();
		ActivityController<LevelActivity> c = Robolectric.buildActivity(LevelActivity.class).setup();
		// Taking the splash intent here empties the started-activity queue, so later
		// getNextStartedActivity checks see only what the test's own taps start.
		shadowOf(c.get()).getNextStartedActivity(); // the splash cover
		// Lets one second of looper time pass so the level's scene is set up before anything is
		// tapped.
		Screens.idle(1000);
		return c;
	}

	@Before
	@After
	public void noCountdown() throws Exception {
		Screens.resetStatics();
	}

	/** Waits (in real time) for the countdown's next one-second tick. */
	private static void nextTick() throws InterruptedException {
		// Remaining time in seconds, e.g. 9:58 gives 598, kept so the loop can see when it
		// changes.
		int before = CDTimer.getMin() * 60 + CDTimer.getSec();
		// Polls every 10 ms for at most 300 rounds, about three real seconds, and stops early once
		// the timer is no longer running, so a finished countdown cannot hang the test.
		for (int i = 0; i < 300 && CDTimer.getMin() * 60 + CDTimer.getSec() == before && CDTimer.timerRunning; i++)
			Thread.sleep(10);
		// The extra 50 ms gives the tick's follow-up work time to land before the caller asserts.
		Thread.sleep(50);
	}

	@Test
	public void losingTheLastLifeCountsDownOnEveryScreenAndRefillsWhenItEnds() throws Exception {
		Achievement a = Screens.seed(1, "13", "0", 0);
		ActivityController<LevelActivity> lc = level();
		LevelActivity l = lc.get();
		Screens.tap(l, Screens.entity(l, "button")); // Start, then let the minute run out
		Screens.idle(65000);
		assertEquals(3, Screens.stored(a, "life")); // 0 of 3
		nextTick();
		// Only the minute 09 is fixed; any seconds are accepted because a real tick may fall
		// between the loss and the read.
		assertTrue(Screens.text(l, "mCurrLife").matches("09:\\d\\d"));
		Screens.tap(l, Screens.entity(l, "buyTMButton")); // the loss dialog's Upgrade: out of lives
		Screens.idle(1000);
		assertTrue(Screens.texts(l).contains(l.getString(R.string.regen_life)));
		assertTrue(Screens.text(l, "mCDLife").matches("09:\\d\\d"));
		Screens.tap(l, Screens.entity(l, "buyButton"));
		assertEquals(BuyLifeActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		Screens.tap(l, Screens.entity(l, "askButton"));
		Screens.idle(200);
		Intent ask = shadowOf(l).getNextStartedActivity();
		assertEquals(GiftActivity.class.getName(), ask.getComponent().getClassName());
		lc.pause();

		ActivityController<GiftActivity> gc = Robolectric.buildActivity(GiftActivity.class, ask).setup();
		Screens.idle(100);
		assertTrue(Screens.text(gc.get(), "mLife").matches("09:\\d\\d"));
		Screens.tap(gc.get(), Screens.entity(gc.get(), "sendGiftButton")); // no life to give
		Screens.idle(600);
		assertTrue(Screens.texts(gc.get()).contains(l.getString(R.string.cannot_send_life)));
		gc.pause();

		MainMenuActivity menu = Screens.start(MainMenuActivity.class);
		assertTrue(Screens.text(menu, "regTime").matches("09:\\d\\d"));
		// The countdown ticks each real second on its own thread and catches up when the clock jumps.
		nextTick();
		// Jumps the clock so that about 50 seconds remain: with 9:57 left it advances 597 - 50 =
		// 547 seconds.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(CDTimer.getMin() * 60 + CDTimer.getSec() - 50));
		nextTick();
		assertEquals(0, CDTimer.getMin());
		// A window rather than exactly 50, since real seconds pass between the jump and the read.
		assertTrue(CDTimer.getSec() > 40 && CDTimer.getSec() <= 50);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(70)); // more than the 0:4x left
		nextTick();
		Screens.idle(100);
		assertFalse(CDTimer.timerRunning);
		// The refill stores 33, and the menu shows 3 lives, the same as on a first run.
		assertEquals(33, Screens.stored(a, "life"));
		assertEquals("3", Screens.text(menu, "regTime"));
		// Once the countdown ends, the menu's static timer reference is cleared as well.
		assertNull(MainMenuActivity.myTimer);
	}

	@Test
	public void aTimerStartedWhileOneRunsStillCancelsTheCountdown() {
		MainMenuActivity.startTimer();
		MainMenuActivity.startTimer(); // the menu's replacement while the first still counts
		MainMenuActivity.cancelTimer();
		assertFalse(CDTimer.timerRunning);
		// Both minutes and seconds read zero after the cancel, so nothing of the first start is
		// left counting.
		assertEquals(0, CDTimer.getMin() + CDTimer.getSec());
	}
}
