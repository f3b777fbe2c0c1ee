/*
 * Drives SignIOActivity against the GoogleApiClient under stubs, which answers a connect on the
 * main looper, and checks what was recorded in GamesService's static UNLOCKED_ACHIEVEMENTS and
 * SUBMITTED_SCORES. Each test seeds encrypted player state, lets the looper run so the sign-in
 * completes, then checks the recorded achievements and scores, which bar shows and which intents
 * the screen started. The clicks before the idle show the alerts a screen gives while not yet
 * connected. Sign-out, Back and a recreated screen after a failed connect are each checked for
 * their effect on the client.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The sign-in screen (SignIOActivity). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Before
	public void emptyService() {
		// Both collections are static and outlive a test; without emptying them, the size checks
		// of 2 and 1 below would count entries from earlier tests.
		GamesService.UNLOCKED_ACHIEVEMENTS.clear();
		GamesService.SUBMITTED_SCORES.clear();
	}

	private static String alert() {
		// Only the newest dialog is read, so each check must directly follow its own click.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void signInPushesAchievementsAndScoresOpensServiceScreensAndSignsOut() throws Exception {
		Achievement a = Screens.seed(1, "33", "3", 0); // infinite life and key owner
		// Stored with the same Achievement as seed so the screen can decrypt them; the asserts
		// below show mVolumeMinus submitted as completed_level (7) and mVolumePlus as
		// overall_score (1234).
		Screens.prefs("datIP").edit().putString("mVolumeMinus", a.extEncrypt("7")).putString("mVolumePlus", a.extEncrypt("1234")).commit();
		// Only create, start and resume, with no idle, so the client's posted connection answer
		// has not run when the buttons are clicked.
		SignIOActivity s = Robolectric.buildActivity(SignIOActivity.class).create().start().resume().get();
		s.findViewById(R.id.buttonachievement).performClick(); // before the service has answered
		assertEquals(s.getString(R.string.sign_into_achievements), alert());
		s.findViewById(R.id.buttonleaderboards).performClick();
		assertEquals(s.getString(R.string.sign_into_leaderboards), alert());

		// Running the posted answer connects the client; the asserts show that the seeded
		// achievement value 3 unlocked exactly infinite and key_owner.
		Screens.idle(100);
		assertTrue(GamesService.UNLOCKED_ACHIEVEMENTS.contains(s.getString(R.string.infinite)));
		assertTrue(GamesService.UNLOCKED_ACHIEVEMENTS.contains(s.getString(R.string.key_owner)));
		assertEquals(2, GamesService.UNLOCKED_ACHIEVEMENTS.size());
		assertEquals(7L, (long) GamesService.SUBMITTED_SCORES.get(s.getString(R.string.completed_level)));
		assertEquals(1234L, (long) GamesService.SUBMITTED_SCORES.get(s.getString(R.string.overall_score)));
		// Once connected, the sign-out bar replaces the sign-in bar.
		assertEquals(View.VISIBLE, s.findViewById(R.id.sign_out_bar).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.sign_in_bar).getVisibility());

		// Connected now, the same buttons start the games screens instead of an alert;
		// getNextStartedActivity consumes each intent, so each check sees only its own click.
		s.findViewById(R.id.buttonachievement).performClick();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(s).getNextStartedActivity().getAction());
		s.findViewById(R.id.buttonleaderboards).performClick();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shadowOf(s).getNextStartedActivity().getAction());

		s.findViewById(R.id.sign_out).performClick();
		assertFalse(((GoogleApiClient) Screens.field(s, "mGoogleApiClient")).isConnected());
		assertTrue(s.isFinishing());

		// A fresh screen after sign-out connects again on its own once the looper runs.
		SignIOActivity back = Robolectric.buildActivity(SignIOActivity.class).setup().get();
		Screens.idle(100);
		assertTrue(((GoogleApiClient) Screens.field(back, "mGoogleApiClient")).isConnected());
		// Back has the same effect as sign-out: the client is disconnected and the screen
		// finishes.
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(((GoogleApiClient) Screens.field(back, "mGoogleApiClient")).isConnected());
		assertTrue(back.isFinishing());
	}

	@Test
	public void aScreenRecreatedAfterAFailedSignInGetsTheNextSignIn() throws Exception {
		Screens.seed(1, "33", "2", 0); // key owner
		// Only the next connect of any client fails; the hook resets itself when read, so the
		// recreated screen's connect succeeds.
		GoogleApiClient.failNextConnect(ConnectionResult.SERVICE_DISABLED);
		ActivityController<SignIOActivity> c = Robolectric.buildActivity(SignIOActivity.class).setup();
		Screens.idle(100);
		// recreate destroys this screen and builds a new one, so the key_owner unlock checked
		// below comes from the new instance's connection.
		c.recreate(); // e.g. a configuration change; the service answers the new screen
		Screens.idle(100);
		assertTrue(GamesService.UNLOCKED_ACHIEVEMENTS.contains(c.get().getString(R.string.key_owner)));
	}

	@Test
	public void theFourLivesFlagUnlocksTheFourLivesAchievementOnly() throws Exception {
		// play 12 with achievement value 16 and no keys: exactly one unlock is expected,
		// four_lives.
		Screens.seed(12, "44", "16", 0); // game 11 won: four lives
		SignIOActivity s = Robolectric.buildActivity(SignIOActivity.class).setup().get();
		Screens.idle(100);
		assertEquals(1, GamesService.UNLOCKED_ACHIEVEMENTS.size());
		assertTrue(GamesService.UNLOCKED_ACHIEVEMENTS.contains(s.getString(R.string.four_lives)));
	}
}
