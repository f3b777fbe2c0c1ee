/*
 * Plays the key tutorial, game 27 in SpecialActivity, with the level seeded and started through
 * LevelTest's helpers. It checks that the two arrow sprites stay hidden until the game starts and
 * then blink one after the other. A blink is detected by reading a sprite's private mAlpha twice,
 * 300 ms of looper time apart. It then shows that block 5 does not move until the key is tapped,
 * reads the win from the scene's visible texts and reads the spent key from the decrypted keys
 * preference.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The key tutorial, game 27 in SpecialActivity. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTest {
	@Before
	public void reset() throws Exception {
		Screens.resetStatics();
	}

	private static float alpha(Sprite s) {
		// Reads the alpha value through the superclass walk in Screens.field, since the sprite
		// keeps it in a private field.
		return (Float) Screens.field(s, "mAlpha");
	}

	@Test
	public void itsTwoArrowsBlinkAfterStartAndTheKeyOpensTheLockedBlock() throws Exception {
		LevelTest.seed(27, 0);
		SpecialActivity a = Screens.start(SpecialActivity.class);
		Sprite toKey = (Sprite) Screens.field(a, "sprArrow1"), toBlock = (Sprite) Screens.field(a, "sprArrow2");
		Screens.idle(2000);
		assertFalse(toKey.isVisible());
		assertFalse(toBlock.isVisible());

		LevelTest.start(a);
		assertTrue(toKey.isVisible());
		float before = alpha(toKey);
		Screens.idle(300);
		// With a delta of 0.05, the alpha must move by more than 0.05 within the 300 ms, so a
		// sprite with a fixed alpha fails.
		assertNotEquals(before, alpha(toKey), 0.05f);
		assertFalse(toBlock.isVisible());
		Screens.idle(3000); // the key's arrow blinks three times, then the block's
		assertTrue(toBlock.isVisible());
		before = alpha(toBlock);
		Screens.idle(300);
		assertNotEquals(before, alpha(toBlock), 0.05f);

		// Before the key is tapped, a 150-unit move leaves block 5's user data unchanged.
		LevelTest.move(a, 5, 150, 0); // the locked block stays
		assertEquals("050-040", LevelTest.blocks(a)[5].getUserData());
		LevelTest.tap(a, "sprKey");
		LevelTest.move(a, 5, 150, 0);
		// Three seconds let the move and the win finish before the texts are read; the stored key
		// count is then 0.
		Screens.idle(3000);
		assertTrue(Screens.texts(a).contains(a.getString(R.string.win_msg)));
		assertEquals(0, Screens.stored(LevelTest.ach, "keys"));
	}
}
