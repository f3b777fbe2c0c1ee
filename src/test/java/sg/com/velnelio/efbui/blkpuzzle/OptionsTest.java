/*
 * Opens Options from a launched main menu and flips its two switches. After each tap it checks the
 * "audio" preferences, the switch labels and the menu's static music player. Each choice is stored
 * at once, so a second Options screen opened later shows the last choices.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Options from the main menu, its two switches and the menu music. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	private static OptionsActivity open(MainMenuActivity menu) {
		Screens.tap(menu, Screens.entity(menu, "sprOptions"));
		// The menu starts Options after a delay, so looper time has to pass before the test
		// follows it.
		Screens.idle(500);
		OptionsActivity o = (OptionsActivity) Screens.follow(menu);
		Screens.idle(500); // the scene zooms in
		return o;
	}

	@Test
	public void soundAndMusicSwitchTheirSettingsLabelsAndTheMenuMusic() {
		MainMenuActivity menu = MainMenuTest.launchMenu();
		OptionsActivity o = open(menu);
		assertTrue(MainMenuActivity.mMusic.isPlaying()); // paused by the menu's button, on again here
		SharedPreferences audio = Screens.prefs("audio");
		assertEquals(o.getString(R.string.turn_sound_off), Screens.text(o, "tSound"));
		assertEquals(o.getString(R.string.turn_music_off), Screens.text(o, "tMusic"));

		Screens.tap(o, Screens.entity(o, "sprSound"));
		// Each getBoolean default is the opposite of the expected value, so the check fails if the
		// key was never written.
		assertFalse(audio.getBoolean("effectsOn", true));
		assertEquals(o.getString(R.string.turn_sound_on), Screens.text(o, "tSound"));
		Screens.tap(o, Screens.entity(o, "sprSound"));
		assertTrue(audio.getBoolean("effectsOn", false));
		assertEquals(o.getString(R.string.turn_sound_off), Screens.text(o, "tSound"));

		Screens.tap(o, Screens.entity(o, "sprMusic"));
		assertFalse(audio.getBoolean("musicOn", true));
		assertEquals(o.getString(R.string.turn_music_on), Screens.text(o, "tMusic"));
		Screens.tap(o, Screens.entity(o, "sprMusic"));
		assertTrue(audio.getBoolean("musicOn", false));
		assertTrue(MainMenuActivity.mMusic.isPlaying());
		assertEquals(o.getString(R.string.turn_music_off), Screens.text(o, "tMusic"));
		Screens.tap(o, Screens.entity(o, "sprMusic"));
		// A third tap turns the music off again, and the player stops.
		assertFalse(MainMenuActivity.mMusic.isPlaying());

		// The next visit shows the stored choices.
		Screens.tap(o, Screens.entity(o, "sprSound"));
		// Opened again from the same menu; with sound and music both left off, both labels offer
		// to turn them on.
		OptionsActivity again = open(menu);
		assertEquals(o.getString(R.string.turn_sound_on), Screens.text(again, "tSound"));
		assertEquals(o.getString(R.string.turn_music_on), Screens.text(again, "tMusic"));
	}
}
