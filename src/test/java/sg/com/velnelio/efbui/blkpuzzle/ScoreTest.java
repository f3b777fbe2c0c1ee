/*
 * Opens the scores screen with stored progress and per-game scores. The helper rows reads its five
 * visible rows back as text, so the tests can check which games and stars show as the list is
 * dragged or flung. The first test also checks the replay and achievement buttons. The second runs
 * a whole retry of game 1 and then returns to the same ScoreActivity.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The scores screen (ScoreActivity and its fling detector). */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
	/** "game 67: 1 star ..." as the rows show them: game numbers, each followed by its visible stars. */
	private static String rows(ScoreActivity a) {
		ChangeableText[] games = (ChangeableText[]) Screens.field(a, "gameList");
		IEntity[] stars = (IEntity[]) Screens.field(a, "sprStar");
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < games.length; i++) {
			// Each row is written as its game text, a colon, then one star for each visible star
			// sprite.
			s.append(games[i].getText()).append(':');
			for (int j = 0; j < 3; j++)
				s.append(stars[i * 3 + j].isVisible() ? "*" : "");
			s.append(' ');
		}
		// The trim drops the space after the last row, so a row with no game shows as a bare
		// colon.
		return s.toString().trim();
	}

	@Test
	public void rowsOpenAroundTheStoredGameFlingToTheLastGameRetryAndAchievements() throws Exception {
		Achievement ach = Screens.salt();
		Screens.prefs("datIP").edit().putString("game", ach.extEncrypt("70")).putString("mVolumeMinus", ach.extEncrypt("69"))
				.putString("mVolumePlus", ach.extEncrypt("4321")).commit();
		SharedPreferences.Editor scores = Screens.prefs("scores").edit();
		// Scores for games 67, 68 and 75, which the rows later show with one, three and two stars.
		scores.putString("67", ach.extEncrypt("671")).putString("68", ach.extEncrypt("683"))
				.putString("75", ach.extEncrypt("752")).commit();

		MainMenuActivity menu = Screens.start(MainMenuActivity.class);
		Screens.tap(menu, Screens.entity(menu, "sprScore"));
		Screens.idle(600);
		ScoreActivity a = (ScoreActivity) Screens.follow(menu);
		assertEquals("67:* 68:*** 69: 70: 71:", rows(a));
		assertEquals("69", ((ChangeableText) Screens.field(a, "mGame")).getText());
		// mGame and mScore show the values stored under mVolumeMinus and mVolumePlus.
		assertEquals("4321", ((ChangeableText) Screens.field(a, "mScore")).getText());

		Screens.tap(a, Screens.entity(a, "sprReplay"));
		Screens.idle(600);
		assertNull(shadowOf(a).getNextStartedActivity());

		// a quick fling down the list, away from the buttons, scrolls it to the last game
		Screens.touch(a, MotionEvent.ACTION_DOWN, 480, 150);
		for (int y = 250; y <= 350; y += 100) {
			Screens.idle(10);
			Screens.touch(a, MotionEvent.ACTION_MOVE, 480, y);
		}
		Screens.idle(10);
		Screens.touch(a, MotionEvent.ACTION_UP, 480, 450);
		Screens.idle(300);
		// The list stops with 75 as its last game, leaving the two rows after it blank.
		assertEquals("73: 74: 75:** : :", rows(a));

		Screens.tap(a, Screens.entity(a, "sprReplay"));
		Screens.idle(600);
		// Replay now stores 75 as play and opens the picture screen.
		assertEquals(75, Screens.prefs("datIP").getInt("play", 0));
		assertEquals(GetImageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Screens.tap(a, Screens.entity(a, "sprAch"));
		Screens.idle(600);
		assertEquals(SignIOActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRetriedGameShowsItsNewStarsOnReturn() throws Exception {
		LevelTest.seed(1, 0);
		Screens.prefs("datIP").edit().putString("game", LevelTest.ach.extEncrypt("3")).commit();
		Screens.prefs("scores").edit().putString("1", LevelTest.ach.extEncrypt("11")).commit();
		Screens.start(MainMenuActivity.class); // the menu sets up the music that the screens use
		ActivityController<ScoreActivity> c = Robolectric.buildActivity(ScoreActivity.class).setup();
		ScoreActivity a = c.get();
		Screens.touch(a, MotionEvent.ACTION_DOWN, 480, 300); // a slow drag up by one row
		Screens.idle(100);
		Screens.touch(a, MotionEvent.ACTION_MOVE, 480, 200);
		Screens.idle(500);
		Screens.touch(a, MotionEvent.ACTION_UP, 480, 200);
		Screens.idle(300);
		// A one-row drag up from the opening position leaves two blank rows above game 1.
		assertEquals(": : 1:* 2: 3:", rows(a));

		Screens.tap(a, Screens.entity(a, "sprReplay"));
		Screens.idle(600);
		// The score screen stays paused while the retry runs in other activities, and it is
		// resumed when that is done.
		c.pause();
		GetImageActivity g = (GetImageActivity) Screens.follow(a);
		Screens.tap(g, Screens.entity(g, "sprCurrent"));
		Screens.idle(400);
		LevelActivity l = (LevelActivity) Screens.follow(g);
		LevelTest.start(l);
		LevelTest.move(l, 5, 150, 0); // a three-star win
		Screens.idle(3000);
		// the level's Next plays game 2, which stores its first stars as a win does
		Screens.prefs("scores").edit().putString("2", LevelTest.ach.extEncrypt("22")).commit();
		c.resume();
		// On resume the rows reread the scores: game 1 now has three stars and game 2 has two.
		assertEquals(": : 1:*** 2:** 3:", rows(a));
		// The menu's music is playing again after the return.
		assertTrue(MainMenuActivity.mMusic.isPlaying());
	}
}
