/*
 * Plays levels through LevelActivity under Robolectric, with a seeded player and a saved 960x640
 * picture. It moves blocks by swipes and lets time pass with Screens.idle. A sprite's user data
 * reads as home place and half, a dash, then current place and half. Places take two digits and
 * halves one, with 0 for a whole block, so "020-050" is block 2 moved into place 5. The tests
 * check these strings, sounds played, texts shown and encrypted values stored through ach. Each
 * test starts from Screens.resetStatics, so one level's static state never reaches the next test.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playing a level (LevelActivity on GameLoader's tables and PuzzleBoard's rules), and the random game. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	/**
	 * Set by seed and shared by the helpers: score decrypts with it, and tests read stored values
	 * through it.
	 */
	static Achievement ach;

	@Before
	public void reset() throws Exception {
		Screens.resetStatics();
	}

	/** Player state as the menu seeds it (3 of 3 lives), the game to play, and a 960x640 picture saved where GetImageActivity saves it. */
	static void seed(int play, int keys) throws Exception {
		ach = Screens.seed(play, "33", "0", keys);
		// Music and effects are on, so the music and sound checks have something playing.
		Screens.prefs("audio").edit().putBoolean("musicOn", true).putBoolean("effectsOn", true).commit();
		Screens.savePicture();
	}

	static int score(int game) {
		// Scores are stored encrypted, with the game number as the key.
		return ach.extDecryptToInt(Screens.prefs("scores").getString("" + game, ""));
	}

	static Sprite[] blocks(LevelActivity a) {
		return (Sprite[]) Screens.field(a, "sprBlocks");
	}

	static int plays(LevelActivity a, String sound) {
		// enginePlays counts how often the sound was played; tests compare the count before and
		// after a move.
		return ((Sound) Screens.field(a, sound)).enginePlays();
	}

	/** Simple names of the screens the activity asked to start, in order. */
	static List<String> started(Activity a) {
		List<String> out = new ArrayList<String>();
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;)
			out.add(i.getComponent().getShortClassName().replace(".", ""));
		return out;
	}

	/** Taps Start and waits until the blocks are dealt and the clock runs. */
	static void start(LevelActivity a) {
		tap(a, "button");
		// The wait covers the deal; a swipe sent before Start changes nothing, as the third test
		// checks.
		Screens.idle(1500);
	}

	static void tap(LevelActivity a, String sprite) {
		Screens.tap(a, Screens.entity(a, sprite));
		Screens.idle(500);
	}

	/** Swipes a block by dx, dy scene units and waits for its slide to end. */
	static void move(LevelActivity a, int block, float dx, float dy) {
		// A 150-unit swipe counts as a move in its direction; a 4-unit swipe does not count at
		// all.
		Screens.swipe(a, blocks(a)[block], dx, dy);
		Screens.idle(500);
	}

	static void back(Activity a) {
		// Only the down event is sent, and it is enough to open the level's back dialog.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.idle(500);
	}

	@Test
	public void solvingGameOneWinsStoresStarsAndProgressAndNextOpensGameTwo() throws Exception {
		seed(1, 0);
		LevelActivity a = Screens.start(LevelActivity.class);
		Sprite[] b = blocks(a);
		// game 1 cuts the picture into 3x3 blocks, first shown whole
		assertEquals(9, b.length);
		// Each block is 960 / 3 = 320 wide and 640 / 3 = 213.33 high, truncated to 213.
		assertEquals(320f, b[8].getWidth(), 0);
		assertEquals(213f, b[8].getHeight(), 0);
		assertEquals("050-050", b[5].getUserData());
		start(a);
		// dealt as its table says: block 5 in place 4, block 4 is the empty place
		PuzzleBoard board = (PuzzleBoard) Screens.field(a, "board");
		// Block 5 is dealt one place left of its home, so place 5 is free and one move right
		// solves game 1.
		assertEquals(board.slotPosX[4], b[5].getX(), 0);
		assertFalse(b[4].isVisible());
		assertEquals(0, board.mOccupied[5]);

		move(a, 5, 150, 0);
		Screens.idle(3000);
		// Three moves less the one used leaves 2.
		assertEquals("2", Screens.text(a, "mMovesLeft"));
		assertTrue(Screens.texts(a).contains(a.getString(R.string.win_msg)));
		assertEquals(13, score(1)); // game 1, three stars: its minimum of one move, nearly all the time left
		// One game completed, and 30 stored for the three stars.
		assertEquals(1, Screens.stored(ach, "mVolumeMinus"));
		assertEquals(30, Screens.stored(ach, "mVolumePlus"));

		tap(a, "nextButton");
		assertEquals(2, Screens.stored(ach, "game"));
		assertEquals(2, Screens.prefs("datIP").getInt("play", 0));
		assertTrue(started(a).contains("LevelActivity"));
		// Next stores the new progress and play choice, then replaces this activity with a fresh
		// LevelActivity.
		assertTrue(a.isFinishing());
	}

	@Test
	public void starsComeFromTimeAndMovesAndAReplayStoresOnlyItsImprovement() throws Exception {
		seed(1, 0);
		// With progress already at game 5, game 1 is a replay.
		Screens.prefs("datIP").edit().putString("game", ach.extEncrypt("5")).commit();
		LevelActivity a = Screens.start(LevelActivity.class);
		start(a);
		// With a third of the minute left, the win is worth two stars: a score of 12 and 20
		// stored.
		Screens.idle(40000); // a third of the minute left
		move(a, 5, 150, 0);
		Screens.idle(3000);
		assertEquals(12, score(1));
		assertEquals(20, Screens.stored(ach, "mVolumePlus"));
		tap(a, "nextButton");
		assertEquals(5, Screens.stored(ach, "game")); // a replay does not move progress
		assertEquals(2, Screens.prefs("datIP").getInt("play", 0));

		Screens.prefs("datIP").edit().putInt("play", 1).commit();
		LevelActivity again = Screens.start(LevelActivity.class);
		start(again);
		move(again, 5, 150, 0);
		Screens.idle(3000);
		// The faster replay raises the score to 13.
		assertEquals(13, score(1));
		assertEquals(30, Screens.stored(ach, "mVolumePlus")); // the one star more
		assertEquals(1, Screens.stored(ach, "mVolumeMinus")); // still one game completed
	}

	@Test
	public void aBlockMovesOnlyIntoTheEmptyPlaceAndARefusedSwipeChangesNothingButPlaysTheErrorSound() throws Exception {
		seed(1, 0);
		LevelActivity a = Screens.start(LevelActivity.class);
		Sprite[] b = blocks(a);
		move(a, 5, 150, 0); // nothing moves before Start
		// Before Start the swipe is ignored, so block 5 stays home.
		assertEquals("050-050", b[5].getUserData());
		start(a);
		int[] dealt = ((int[]) Screens.field(a, "blkPosition")).clone();
		// Each row is block, dx, dy. Every one is refused and must raise the error sound's count.
		int[][] refused = { { 0, 150, 0 }, { 0, -150, 0 }, { 0, 0, -150 }, { 0, 0, 150 }, { 3, 150, 0 } };
		for (int[] r : refused) { // onto block 1, off the board twice, onto block 3, onto block 5
			int errors = plays(a, "placeErrorSound");
			move(a, r[0], r[1], r[2]);
			assertTrue(plays(a, "placeErrorSound") > errors);
		}
		assertEquals("000-000", b[0].getUserData());
		assertEquals("030-030", b[3].getUserData());
		assertEquals(0f, b[0].getX(), 0);
		// The refused swipes leave every place, and the move count, as dealt.
		assertArrayEquals(dealt, (int[]) Screens.field(a, "blkPosition"));
		assertEquals("3", Screens.text(a, "mMovesLeft"));

		int errors = plays(a, "placeErrorSound");
		move(a, 2, 0, 4); // too short to count
		assertEquals(errors, plays(a, "placeErrorSound"));
		assertEquals("020-020", b[2].getUserData());

		int slides = plays(a, "mSlideSound");
		move(a, 2, 0, 150); // down into the empty place
		// Block 2 keeps home 02 and now stands in place 5, costing one move and one slide sound.
		assertEquals("020-050", b[2].getUserData());
		assertEquals(slides + 1, plays(a, "mSlideSound"));
		assertEquals("2", Screens.text(a, "mMovesLeft"));
		assertEquals(errors, plays(a, "placeErrorSound"));
	}

	@Test
	public void halfBlocksMoveByHalvesOnlyIntoFreeHalvesAndGameFourIsWonInItsMinimumMoves() throws Exception {
		seed(4, 0); // game 4: two blocks cut into top and bottom halves, their top halves swapped
		LevelActivity a = Screens.start(LevelActivity.class);
		start(a);
		Sprite[] b = blocks(a);
		// A half block is half of 213 high, truncated to 106.
		assertEquals(106f, b[3].getHeight(), 0);
		move(a, 5, 0, -150);
		move(a, 6, 150, 0); // a top half into the top of the empty place
		// Half 3 of place 5 now stands as half 3 of place 4.
		assertEquals("053-043", b[6].getUserData());
		move(a, 3, -150, 0); // refused: that top half is taken
		assertEquals("033-053", b[3].getUserData());
		// Each row is a block and a step of -1, 0 or 1 on each axis, scaled to 150 units below.
		int[][] rest = { { 6, 0, 1 }, { 3, -1, 0 }, { 3, -1, 0 }, { 6, 0, -1 }, { 6, 1, 0 }, { 5, 0, 1 } };
		for (int[] m : rest)
			move(a, m[0], 150 * m[1], 150 * m[2]);
		Screens.idle(3000);
		assertTrue(Screens.texts(a).contains(a.getString(R.string.win_msg)));
		// Eight counted moves, not counting the refused one, leave 8, and the score is stored as
		// 43.
		assertEquals("8", Screens.text(a, "mMovesLeft"));
		assertEquals(43, score(4));
	}

	@Test
	public void aBoardWithTheLastPlacesHalvesSwappedIsNoWin() throws Exception {
		seed(7, 0); // game 7: its last place holds a block cut into left and right halves, 10 and 11
		LevelActivity a = Screens.start(LevelActivity.class);
		start(a);
		// the shortest way home, but 11 passes 10 through the empty place above the last one
		int[][] way = { { 5, -1, 0 }, { 10, 0, 1 }, { 11, 0, 1 }, { 3, 1, 0 }, { 2, 1, 0 }, { 0, 0, -1 }, { 1, 0, -1 }, { 4, 0, -1 },
				{ 7, -1, 0 }, { 8, -1, 0 }, { 9, -1, 0 }, { 10, 0, 1 }, { 11, -1, 0 }, { 10, 1, 0 }, { 11, 0, 1 } };
		for (int[] m : way)
			move(a, m[0], 150 * m[1], 150 * m[2]);
		Screens.idle(3000);
		// Place 8 holds its own halves swapped, with 10 standing as half 2, so the board is not
		// solved.
		assertEquals("081-082", blocks(a)[10].getUserData());
		assertEquals("2", Screens.text(a, "mMovesLeft"));
		assertFalse(Screens.texts(a).contains(a.getString(R.string.win_msg)));
	}

	@Test
	public void movesAndClockCountDownAndRunningOutOfEitherCostsALifeAndOffersRetry() throws Exception {
		seed(1, 0);
		LevelActivity a = Screens.start(LevelActivity.class);
		start(a);
		Screens.idle(10000);
		// Start's 1.5 s plus 10 s more take 11 s off 01:00, leaving 00:49.
		assertEquals("00:49", Screens.text(a, "mTimePlay"));
		move(a, 2, 0, 150);
		move(a, 2, 0, -150);
		assertEquals("1", Screens.text(a, "mMovesLeft"));
		move(a, 2, 0, 150);
		// The third move spends the last one: a life is taken, 33 becomes 23, and Retry is
		// offered.
		Screens.idle(1000);
		assertEquals(23, Screens.stored(ach, "life"));
		List<String> t = Screens.texts(a);
		assertTrue(t.contains(a.getString(R.string.nomoves_msg)));
		assertTrue(t.contains(a.getString(R.string.button_retry)));

		tap(a, "nextButton"); // Retry
		// Retry restores the moves, the clock and the picture shown whole, with block 1 at home.
		assertEquals("3", Screens.text(a, "mMovesLeft"));
		assertEquals("01:00", Screens.text(a, "mTimePlay"));
		assertEquals("010-010", blocks(a)[1].getUserData());
		start(a);
		// Running out of time takes another life, so 23 becomes 13.
		Screens.idle(61000);
		assertEquals(13, Screens.stored(ach, "life"));
		assertTrue(Screens.texts(a).contains(a.getString(R.string.notime_msg)));
	}

	@Test
	public void lockedBlocksStayAndAHalfLockClosesAfterItsMovesUntilAKeyOpensIt() throws Exception {
		seed(17, 1); // game 17: block 1 locked, block 5 locks after 2 moves; the player holds a key
		LevelActivity a = Screens.start(LevelActivity.class);
		start(a);
		Sprite[] b = blocks(a), lock = (Sprite[]) Screens.field(a, "sprLock"), unlock = (Sprite[]) Screens.field(a, "sprUnlock");
		ChangeableText[] left = (ChangeableText[]) Screens.field(a, "sprMovesLeft");
		assertTrue(lock[1].isVisible());
		assertTrue(unlock[5].isVisible());
		// Block 5 starts with its table's two moves before it locks.
		assertEquals("2", left[5].getText());
		int errors = plays(a, "placeErrorSound");
		move(a, 1, 150, 0); // the locked block next to the empty place
		assertEquals("010-010", b[1].getUserData());
		assertTrue(plays(a, "placeErrorSound") > errors);

		move(a, 5, 0, -150);
		assertEquals("1", left[5].getText());
		move(a, 5, 0, 150);
		assertTrue(lock[5].isVisible());
		assertFalse(unlock[5].isVisible());
		// The lock closes after the second move, and its sound plays once.
		assertEquals(1, plays(a, "mLockSound"));
		move(a, 5, 0, -150);
		assertEquals("050-050", b[5].getUserData());
		// The refused move leaves block 5 at home and the move count at 23.
		assertEquals("23", Screens.text(a, "mMovesLeft"));

		// The key opens block 5's lock and is taken from the stored keys, so 1 becomes 0.
		tap(a, "sprKey");
		move(a, 5, 0, -150);
		assertFalse(lock[5].isVisible());
		assertEquals("050-020", b[5].getUserData());
		assertEquals("22", Screens.text(a, "mMovesLeft"));
		assertEquals(0, Screens.stored(ach, "keys"));
	}

	@Test
	public void aRetryGivesTheLevelsOwnKeysAgainWithoutStoringThem() throws Exception {
		seed(38, 0); // game 38: blocks 1, 6, 9 and 14 locked, two keys of its own
		LevelActivity a = Screens.start(LevelActivity.class);
		start(a);
		tap(a, "sprKey");
		move(a, 1, 150, 0);
		assertFalse(((Sprite[]) Screens.field(a, "sprLock"))[1].isVisible());
		// Using one of the level's keys leaves 1 shown, while the stored count stays 0.
		assertEquals("1", Screens.text(a, "mNumKeys"));
		assertEquals(0, Screens.stored(ach, "keys"));
		back(a);
		tap(a, "buyButton"); // Retry
		// Retry gives back both of the level's keys.
		assertEquals("2", Screens.text(a, "mNumKeys"));
	}

	@Test
	public void hintViewPictureMusicSoundAndChangePictureButtons() throws Exception {
		seed(1, 0);
		LevelActivity a = Screens.start(LevelActivity.class);
		start(a);
		tap(a, "sprHint");
		Text[] numbers = (Text[]) Screens.field(a, "hintText");
		for (int i = 0; i < numbers.length; i++) {
			// The hints number the blocks from 1 up. Using one leaves 2, and the numbers hide
			// again within 5 s.
			assertTrue(numbers[i].isVisible());
			assertEquals("" + (i + 1), numbers[i].getText());
		}
		assertEquals("2", Screens.text(a, "nHints"));
		Screens.idle(5000);
		assertFalse(numbers[0].isVisible());

		tap(a, "sprVP");
		Sprite picture = (Sprite) Screens.field(a, "img");
		assertEquals(960f, picture.getWidth(), 0);
		// The picture opens as a child scene over the board and pauses the clock.
		assertTrue(a.getEngine().getScene().hasChildScene());
		String clock = Screens.text(a, "mTimePlay");
		Screens.idle(2000);
		assertEquals(clock, Screens.text(a, "mTimePlay")); // paused while the picture shows
		tap(a, "sprClose");
		assertFalse(a.getEngine().getScene().hasChildScene());
		Screens.idle(2000);
		assertNotEquals(clock, Screens.text(a, "mTimePlay"));

		Music music = (Music) Screens.field(a, "mOCSMusic");
		assertTrue(music.isPlaying());
		// The same sprite turns music off and on, and writes musicOn to the audio preferences each
		// time.
		tap(a, "sprMusicOn");
		assertFalse(Screens.prefs("audio").getBoolean("musicOn", true));
		assertFalse(music.isPlaying());
		assertTrue(Screens.entity(a, "sprMusicOff").isVisible());
		tap(a, "sprMusicOn");
		assertTrue(Screens.prefs("audio").getBoolean("musicOn", false));
		assertTrue(music.isPlaying());

		tap(a, "sprSoundOn");
		assertFalse(Screens.prefs("audio").getBoolean("effectsOn", true));
		int errors = plays(a, "placeErrorSound");
		// With effects off, a refused swipe plays no error sound.
		move(a, 0, 150, 0);
		assertEquals(errors, plays(a, "placeErrorSound"));
		assertFalse(Screens.entity(a, "sprCP").isVisible()); // no picture change once started

		// A fresh level that has not started still offers the picture change, which opens
		// GetImageActivity and finishes the level.
		LevelActivity fresh = Screens.start(LevelActivity.class);
		tap(fresh, "sprCP");
		assertTrue(started(fresh).contains("GetImageActivity"));
		assertTrue(fresh.isFinishing());
	}

	@Test
	public void backOpensTheExitRetryCancelDialog() throws Exception {
		seed(1, 0);
		LevelActivity a = Screens.start(LevelActivity.class);
		back(a);
		List<String> t = Screens.texts(a);
		assertTrue(t.contains(a.getString(R.string.exit_game)));
		assertTrue(t.contains(a.getString(R.string.button_cancel)));
		assertFalse(t.contains(a.getString(R.string.button_retry))); // nothing to retry before Start
		tap(a, "cancelButton");
		assertFalse(a.getEngine().getScene().hasChildScene());

		start(a);
		back(a);
		t = Screens.texts(a);
		// After Start, Back warns that leaving costs a life and pauses the clock until Cancel.
		assertTrue(t.contains(a.getString(R.string.minus_life)));
		assertTrue(t.contains(a.getString(R.string.button_retry)));
		String clock = Screens.text(a, "mTimePlay");
		Screens.idle(2000);
		assertEquals(clock, Screens.text(a, "mTimePlay"));
		tap(a, "cancelButton");
		Screens.idle(2000);
		assertNotEquals(clock, Screens.text(a, "mTimePlay"));

		back(a);
		tap(a, "buyButton"); // Retry
		// Retry from Back costs a life, so 33 becomes 23, and it resets the clock.
		assertEquals(23, Screens.stored(ach, "life"));
		assertEquals("01:00", Screens.text(a, "mTimePlay"));
		start(a);
		back(a);
		tap(a, "okButton"); // Exit
		// Exit costs another life, so 23 becomes 13, and it leaves through InstAdsActivity.
		assertEquals(13, Screens.stored(ach, "life"));
		assertTrue(started(a).contains("InstAdsActivity"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void randomGameDealsAWholeBoardWithMovesFromItsOwnShuffle() throws Exception {
		seed(-1, 0);
		// GameLoader keeps its counts in statics: set the count that earlier games leave behind
		Field count = GameLoader.class.getDeclaredField("mMoves");
		count.setAccessible(true);
		// A count of 1000 left in mMoves must not leak into the random game's count.
		count.set(null, 1000);
		LevelActivity a = Screens.start(LevelActivity.class);
		assertTrue(Screens.texts(a).contains(a.getString(R.string.menu_random)));
		Sprite[] b = blocks(a);
		int min = (Integer) Screens.field(a, "minMoves"), side = (Integer) Screens.field(a, "sqBlocks");
		// the shuffle takes two steps a block plus up to 19, each worth at most 8 moves
		assertTrue("shuffle moves " + min, min <= 8 * (2 * b.length + 19));
		// The moves to play are 1.5 times the minimum, truncated, so 41 gives 61.
		assertEquals("" + (int) (min * 1.5), Screens.text(a, "mMovesLeft"));
		assertEquals("10:00", Screens.text(a, "mTimePlay"));

		start(a);
		PuzzleBoard board = (PuzzleBoard) Screens.field(a, "board");
		String[] held = new String[side * side];
		int hidden = 0, empty = 0;
		for (Sprite s : b) {
			String u = s.getUserData().toString();
			if (!s.isVisible()) {
				hidden++;
				continue;
			}
			// Characters 4 and 5 of the user data are the current place, and character 6 is the
			// half, 0 for a whole block.
			int slot = Integer.parseInt(u.substring(4, 6)), half = u.charAt(6) - '0';
			held[slot] = held[slot] == null ? "" + half : held[slot] + half;
			// A sprite's share of the picture, times the number of places, is 1 for a block and
			// 0.5 for a half. Example: a 320x213 block on a 3x3 board gives 320 * 213 * 9 / 614400
			// ≈ 0.998.
			assertEquals(half == 0 ? 1f : 0.5f, s.getWidth() * s.getHeight() * side * side / (960f * 640f), 0.02f);
		}
		assertEquals(1, hidden);
		for (int slot = 0; slot < held.length; slot++) {
			if (held[slot] == null) {
				empty++;
				assertEquals(0, board.mOccupied[slot]);
			} else
				assertTrue(held[slot], held[slot].matches("0|12|21|34|43")); // a block, or both halves of one
		}
		assertEquals(1, empty);
	}
}
