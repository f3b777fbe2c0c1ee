/*
 * Reaches a level the way a player does, through the main menu's New Game and then a random
 * picture in GetImageActivity, following each started activity with Screens.follow. One test times
 * the SplashActivity that the level starts. The other leaves the level with Back and okButton and
 * checks that InstAdsActivity shows the interstitial kept in MainMenuActivity's static field. The
 * InterstitialAd under stubs turns loaded on the main looper and its show only clears that flag,
 * so isLoaded turning false proves the ad was shown.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash cover over a new level, and the full-screen ad on leaving it. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndAdsTest {
	/** Main menu, New Game, a random built-in picture: the level opens. */
	private static LevelActivity level() {
		MainMenuActivity menu = MainMenuTest.launchMenu();
		Screens.tap(menu, Screens.entity(menu, "sprNewGame"));
		// The idles let the tap's posted work start the next screen before follow reads the
		// started intent.
		Screens.idle(500);
		GetImageActivity pick = (GetImageActivity) Screens.follow(menu);
		Screens.tap(pick, Screens.entity(pick, "sprRandom"));
		Screens.idle(300);
		return (LevelActivity) Screens.follow(pick);
	}

	@Test
	public void theLevelsSplashClosesItselfAfterTwoSeconds() {
		LevelActivity level = level();
		SplashActivity splash = (SplashActivity) Screens.follow(level);
		// start already idled 100 ms, so the two checks fall near 1900 ms, still open, and 2050
		// ms, finished.
		Screens.idle(1800);
		assertFalse(splash.isFinishing());
		Screens.idle(150);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void exitFromALevelShowsTheLoadedAdAndExitClosesIt() {
		LevelActivity level = level();
		// Consumes the splash intent, so the next getNextStartedActivity returns what the exit
		// starts.
		shadowOf(level).getNextStartedActivity(); // the splash
		assertTrue(MainMenuActivity.interstitialAd.isLoaded());
		level.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.idle(500);
		Screens.tap(level, Screens.entity(level, "okButton"));
		Screens.idle(300);
		Intent next = shadowOf(level).getNextStartedActivity();
		assertEquals(InstAdsActivity.class.getName(), next.getComponent().getClassName());

		InstAdsActivity ads = (InstAdsActivity) Screens.start(InstAdsActivity.class, next);
		assertFalse(MainMenuActivity.interstitialAd.isLoaded()); // shown, used up
		assertTrue(Screens.texts(ads).contains(ads.getString(R.string.button_exit)));
		// The button is found by position, child 1 of the scene's last child; tapping it finishes
		// the ad screen.
		Screens.tap(ads, ads.getEngine().getScene().getLastChild().getChild(1));
		assertTrue(ads.isFinishing());
	}
}
