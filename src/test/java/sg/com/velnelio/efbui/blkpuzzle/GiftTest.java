/*
 * Drives the gift screen against a GamesService whose INBOX each test fills with gift and wish
 * requests. Each test seeds lives with Screens.seed and starts GiftActivity. It then answers the
 * inbox screen's result with the chosen request ids and presses Accept in the confirm dialog.
 * Finally it checks the shown counts and the stored life value, where "13" is seeded for one life
 * of three.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesService;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The gift screen (GiftActivity): sign-in, lives, requests and gifts sent and accepted, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
	private GiftActivity g;

	@Before
	@After
	public void noCountdownEmptyInbox() throws Exception {
		// Runs before and after each test, so a life countdown and queued requests never carry
		// into the next test.
		Screens.resetStatics();
		GamesService.INBOX.clear();
	}

	private void tap(String button) {
		Screens.tap(g, Screens.entity(g, button));
		Screens.idle(600); // a dialog slides in or out
	}

	/** The inbox screen answers with these requests; the app asks to accept them; Accept. */
	private String acceptFromInbox(GameRequest... chosen) {
		tap("inBoxButton");
		IntentForResult inbox = shadowOf(g).getNextStartedActivityForResult();
		ArrayList<String> ids = new ArrayList<String>();
		for (GameRequest r : chosen)
			ids.add(r.getRequestId());
		// The inbox screen's answer carries the chosen requests as a list of ids under
		// EXTRA_REQUEST_IDS.
		shadowOf(g).receiveResult(inbox.intent, Activity.RESULT_OK, new Intent().putExtra(GamesService.EXTRA_REQUEST_IDS, ids));
		// The confirm dialog names the senders; its message is returned so tests can check the
		// names.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		String asked = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle(600);
		return asked;
	}

	@Test
	public void giftsAndWishesMoveLivesBetweenPlayers() throws Exception {
		Achievement a = Screens.seed(1, "13", "0", 0); // 1 of 3
		GameRequest ann = GamesService.receive(GameRequest.TYPE_GIFT, "Ann");
		GameRequest bob = GamesService.receive(GameRequest.TYPE_GIFT, "Bob");
		GameRequest cy = GamesService.receive(GameRequest.TYPE_GIFT, "Cy");
		GameRequest dee = GamesService.receive(GameRequest.TYPE_WISH, "Dee");
		g = Screens.start(GiftActivity.class);
		assertTrue(Screens.texts(g).contains(g.getString(R.string.alrdy_signin)));
		assertEquals("1", Screens.text(g, "mLife"));
		assertEquals("3", Screens.text(g, "numGift"));
		assertEquals("1", Screens.text(g, "numReq"));

		// Three gifts on one life stop at the maximum of three, so 33 is stored.
		String asked = acceptFromInbox(ann, bob, cy); // a life each, up to the maximum
		assertTrue(asked.contains("Ann") && asked.contains("Bob") && asked.contains("Cy"));
		assertEquals("3", Screens.text(g, "mLife"));
		assertEquals(33, Screens.stored(a, "life"));
		assertEquals("0", Screens.text(g, "numGift"));
		tap("sprOK");

		// With lives full, asking for lives shows an explanation and starts no request screen.
		tap("sendReqButton"); // lives are full
		assertTrue(Screens.texts(g).contains(g.getString(R.string.maxlife_explain)));
		assertNull(shadowOf(g).getNextStartedActivityForResult());
		tap("sprOK");

		// Granting Dee's wish takes one life, so 33 becomes 23, and the wish count drops to 0.
		assertTrue(acceptFromInbox(dee).contains("Dee")); // granting a wish gives a life away
		assertEquals(23, Screens.stored(a, "life"));
		assertEquals("0", Screens.text(g, "numReq"));
		tap("sprOK");

		tap("sendGiftButton");
		IntentForResult send = shadowOf(g).getNextStartedActivityForResult();
		// An OK from the send screen counts the gift as sent and takes a life, so 23 becomes 13.
		shadowOf(g).receiveResult(send.intent, Activity.RESULT_OK, new Intent());
		Screens.idle(600);
		assertTrue(Screens.texts(g).contains(g.getString(R.string.send_gift_ok)));
		assertEquals("1", Screens.text(g, "mLife"));
		assertEquals(13, Screens.stored(a, "life"));
		tap("sprOK");

		// Infinite lives also block asking, with a different explanation.
		MainMenuActivity.setInfiniteLife();
		tap("sendReqButton");
		assertTrue(Screens.texts(g).contains(g.getString(R.string.infinite_explain)));
		assertNull(shadowOf(g).getNextStartedActivityForResult());
		tap("sprOK");

		tap("button"); // sign out
		// Signing out disconnects the client, which is read from the activity's field.
		assertFalse(((GoogleApiClient) Screens.field(g, "mGoogleApiClient")).isConnected());
		assertEquals(g.getString(R.string.alrdy_signout), Screens.text(g, "signIOText"));
	}

	@Test
	public void aGiftAtNoLivesAddsOneLifeAndStopsTheCountdown() throws Exception {
		Achievement a = Screens.seed(1, "3", "0", 0); // 0 of 3
		Screens.start(MainMenuActivity.class); // the menu starts the countdown
		GameRequest ann = GamesService.receive(GameRequest.TYPE_GIFT, "Ann");
		g = Screens.start(GiftActivity.class);
		// At zero lives the life counter shows the countdown as mm:ss instead of a number.
		assertTrue(Screens.text(g, "mLife").matches("\\d\\d:\\d\\d"));
		acceptFromInbox(ann);
		Screens.idle(1000);
		// One gift lifts zero lives to one, and once the countdown stops the counter shows 1
		// again.
		assertEquals(13, Screens.stored(a, "life"));
		assertEquals("1", Screens.text(g, "mLife"));
	}
}
