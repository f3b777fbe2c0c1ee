/*
 * Checks Achievement in two roles. Built from a salt alone, it encrypts and decrypts the player's
 * values. Built from an encrypted mask, a Context and the same salt, it reads and sets achievement
 * bits and totals their points.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player state's encryption and the achievements' bit mask. */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest {
	@Test
	public void valuesRoundTripAndTheMaskGivesFlagsPointsAndCount() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// The salt is the Base64 text from genSR decoded to bytes. Every Achievement below shares
		// it, so each one can read what another encrypted.
		byte[] salt = Base64.decode(Achievement.genSR(), Base64.DEFAULT);
		Achievement key = new Achievement(salt);
		String secret = key.extEncrypt("7523");
		assertFalse(secret.contains("7523"));
		assertEquals(7523, key.extDecryptToInt(secret));
		assertEquals("-1", key.extDecryptToString(key.extEncrypt("-1")));
		// Text that does not decrypt reads as 0.
		assertEquals(0, key.extDecryptToInt("nothing"));

		Achievement none = new Achievement("nothing", c, salt);
		assertFalse(none.haveAchievement());
		none.setAchievement(0, true); // never die: 1
		none.setAchievement(4, true); // four lives: 16
		// Setting a bit that is already set leaves the count at two.
		none.setAchievement(4, true);
		assertEquals(2, none.mAchievementCount());
		String mask = none.updateAchievement();
		// Bits 0 and 4 give 1 + 16 = 17.
		assertEquals(17, key.extDecryptToInt(mask));

		Achievement got = new Achievement(mask, c, salt);
		assertTrue(got.haveAchievement());
		for (int id = 0; id < 7; id++)
			assertEquals("achievement " + id, id == 0 || id == 4, got.getAchievement(id));
		assertEquals(35, got.mAchievementPoints());
		assertEquals(2, got.mTotalAchievement());

		// 127 sets bits 0 to 6, so all seven achievements count.
		Achievement all = new Achievement(key.extEncrypt("127"), c, salt);
		assertEquals(100, all.mAchievementPoints());
		assertEquals(7, all.mTotalAchievement());
		// A second salt from genSR encrypts the same value to a different text.
		assertNotEquals(secret, new Achievement(Base64.decode(Achievement.genSR(), Base64.DEFAULT)).extEncrypt("7523"));
	}
}
