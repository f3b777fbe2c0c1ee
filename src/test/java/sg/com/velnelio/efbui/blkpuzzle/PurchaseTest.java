/*
 * Runs purchases against the test billing helper, where a buy tap ends in the purchase error.
 * Owned purchases are then planted with IabHelper.addOwnedPurchaseForTest, so the next inventory
 * query finds them. The level test buys keys, time and moves; the life tests buy infinite life in
 * BuyLifeActivity, from the level's out-of-lives dialog and from the menu. Planted purchases stay
 * in the store between tests, so each life test consumes its purchase afterwards. For the same
 * reason the statics are reset before and after each test.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Purchases in a level (time, moves, keys) and infinite life (BuyLifeActivity), against unpaid billing. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	@Before
	@After
	public void noCountdown() throws Exception {
		Screens.resetStatics();
	}

	@Test
	public void levelPurchasesEndUnpaidAndAnOwnedOneIsConsumedAndApplied() throws Exception {
		Achievement a = Screens.seed(1, "33", "0", 0);
		LevelActivity l = LivesTest.level().get();
		Screens.tap(l, Screens.entity(l, "sprKey")); // no keys: buy some
		Screens.idle(500);
		List<String> shown = Screens.texts(l);
		assertTrue(shown.contains(l.getString(R.string.SKU_BUY_KEYS)));
		assertTrue(shown.contains("$0.99"));
		Screens.tap(l, Screens.entity(l, "buyButton"));
		assertTrue(Screens.texts(l).contains(l.getString(R.string.purchase_error)));
		Screens.tap(l, Screens.entity(l, "cancelButton"));
		Screens.idle(1000);
		// Cancelling after the failed buy leaves zero keys, both on screen and in the store.
		assertEquals("0", Screens.text(l, "mNumKeys"));
		assertEquals(0, Screens.stored(a, "keys"));

		Screens.tap(l, Screens.entity(l, "button")); // Start, then let the minute run out
		Screens.idle(65000);
		Screens.tap(l, Screens.entity(l, "buyTMButton")); // Buy time
		Screens.idle(1000);
		assertTrue(Screens.texts(l).contains(l.getString(R.string.SKU_BUY_TIME)));
		Screens.tap(l, Screens.entity(l, "buyButton"));
		assertTrue(Screens.texts(l).contains(l.getString(R.string.purchase_error)));
		// The failed time purchase leaves the clock at zero and nothing stored as bought.
		assertEquals("00:00", Screens.text(l, "mTimePlay"));
		assertEquals(0, Screens.stored(a, "boughtTime"));
		Screens.tap(l, Screens.entity(l, "nextButton")); // Retry with nothing owned: the purchase failed again
		Screens.idle(500);
		assertTrue(Screens.texts(l).contains(l.getString(R.string.purchase_error)));
		// Retry stays available and OK stays hidden while nothing has been applied.
		assertTrue(Screens.entity(l, "nextButton").isVisible());
		assertFalse(Screens.entity(l, "okButton").isVisible());
		// The stored life drops from the seeded 33 to 23 after the lost game.
		assertEquals(23, Screens.stored(a, "life"));

		// The planted purchases carry this same payload, so it is read from the level rather than
		// made up.
		String payload = (String) Screens.field(l, "purchaseID"); // what the app sent with its purchase
		for (int sku : new int[] { R.string.SKU_BUY_TIME, R.string.SKU_BUY_MOVES, R.string.SKU_BUY_KEYS })
			IabHelper.addOwnedPurchaseForTest(l.getString(sku), payload);
		Screens.tap(l, Screens.entity(l, "nextButton")); // Retry: the next query consumes them
		Screens.idle(500);
		assertTrue(Screens.texts(l).contains(l.getString(R.string.resume_game)));
		// Each owned item is applied once, giving 5 minutes, 50 moves and 3 keys, both on screen
		// and in the store.
		assertEquals("05:00", Screens.text(l, "mTimePlay"));
		assertEquals("50", Screens.text(l, "mMovesLeft"));
		assertEquals("3", Screens.text(l, "mNumKeys"));
		assertEquals(300, Screens.stored(a, "boughtTime"));
		assertEquals(50, Screens.stored(a, "boughtMoves"));
		assertEquals(3, Screens.stored(a, "keys"));
		Screens.tap(l, Screens.entity(l, "okButton"));
		Screens.idle(5000); // play goes on with the bought time
		// Five seconds of play take 05:00 down to 04:5x.
		assertTrue(Screens.text(l, "mTimePlay").matches("04:5\\d"));
	}

	@Test
	public void infiniteLifeAsksForAnAccountEndsUnpaidAndAnOwnedPurchaseGrantsIt() throws Exception {
		Achievement a = Screens.seed(1, "03", "0", 0);
		// A countdown is running, so the test can check that granting infinite life stops it.
		MainMenuActivity.startTimer();
		BuyLifeActivity b = Screens.start(BuyLifeActivity.class);
		assertTrue(Screens.texts(b).contains(b.getString(R.string.price) + "$0.99"));
		// BuyLifeActivity asks for an account, with an activity started for a result, as soon as
		// it opens.
		IntentForResult picker = shadowOf(b).getNextStartedActivityForResult(); // asked on opening
		Screens.tap(b, Screens.entity(b, "sprBuy")); // no account chosen yet: asked again
		IntentForResult again = shadowOf(b).getNextStartedActivityForResult();
		// The second request uses the same action as the first.
		assertEquals(picker.intent.getAction(), again.intent.getAction());
		shadowOf(b).receiveResult(again.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
		Screens.tap(b, Screens.entity(b, "sprBuy"));
		Screens.idle(100);
		// The purchase fails, so life, achievement and the infinite-life flag stay as they were.
		assertEquals(3, Screens.stored(a, "life"));
		assertEquals(0, Screens.stored(a, "achievement"));
		assertFalse(MainMenuActivity.getInfiniteLife());

		// It is owned under the account name chosen above, so a fresh BuyLifeActivity grants
		// infinite life as it opens.
		Purchase owned = IabHelper.addOwnedPurchaseForTest(b.getString(R.string.SKU_BUY_LIFE), "player@example.com");
		BuyLifeActivity reopened = Screens.start(BuyLifeActivity.class);
		assertTrue(Screens.texts(reopened).contains(b.getString(R.string.upgraded)));
		assertEquals(99, Screens.stored(a, "life"));
		assertEquals(1, Screens.stored(a, "achievement")); // achievement 0: infinite life
		// Granting also ends the countdown that was started at the top of the test.
		assertNull(MainMenuActivity.myTimer);
		assertFalse(CDTimer.timerRunning);
		MainMenuActivity menu = Screens.start(MainMenuActivity.class);
		assertEquals("--", Screens.text(menu, "regTime"));
		assertFalse(Screens.entity(menu, "sprUpBox").isVisible());
		new IabHelper(b, "").consumeAsync(owned, (p, r) -> { }); // the store forgets it for later tests
		Screens.idle(10);
	}

	@Test
	public void infiniteLifeBoughtFromTheLevelsOutOfLivesDialogLeavesItsLabelsAtDashes() throws Exception {
		Screens.seed(1, "13", "0", 0);
		ActivityController<LevelActivity> lc = LivesTest.level();
		LevelActivity l = lc.get();
		Screens.tap(l, Screens.entity(l, "button")); // Start, then let the minute run out: 0 of 3
		Screens.idle(65000);
		Screens.tap(l, Screens.entity(l, "buyTMButton")); // out of lives
		Screens.idle(1000);
		Screens.tap(l, Screens.entity(l, "buyButton"));
		// Planted before the started screen is followed, so the BuyLifeActivity built from it
		// finds the purchase already owned.
		Purchase owned = IabHelper.addOwnedPurchaseForTest(l.getString(R.string.SKU_BUY_LIFE), "");
		lc.pause();
		Activity b = Screens.follow(l); // owned: infinite life
		new IabHelper(b, "").consumeAsync(owned, (p, r) -> { }); // the store forgets it for later tests
		// Even though the result is a cancel, the level's labels show dashes after resume, because
		// infinite life has already been granted.
		shadowOf(l).receiveResult(b.getIntent(), Activity.RESULT_CANCELED, null); // request 32
		lc.resume();
		Screens.idle(100);
		assertTrue(MainMenuActivity.getInfiniteLife());
		assertEquals("--", Screens.text(l, "mCurrLife"));
		assertEquals("--", Screens.text(l, "mCurrLife2"));
	}

	@Test
	public void infiniteLifeBoughtFromTheMenuHoldsInTheMenuReturnedTo() throws Exception {
		Achievement a = Screens.seed(1, "23", "0", 0);
		// Built with a controller so the menu can be paused while BuyLifeActivity runs and resumed
		// afterwards.
		ActivityController<MainMenuActivity> mc = Robolectric.buildActivity(MainMenuActivity.class).setup();
		MainMenuActivity menu = mc.get();
		Screens.tap(menu, Screens.entity(menu, "sprUpgrade"));
		Screens.idle(500);
		mc.pause();
		Purchase owned = IabHelper.addOwnedPurchaseForTest(menu.getString(R.string.SKU_BUY_LIFE), "player@example.com");
		Screens.follow(menu).finish(); // BuyLifeActivity finds it owned and grants infinite life
		new IabHelper(menu, "").consumeAsync(owned, (p, r) -> { });
		mc.resume();
		Screens.idle(100);
		assertEquals("--", Screens.text(menu, "regTime"));
		assertFalse(Screens.entity(menu, "sprUpBox").isVisible());
		// A new level after the grant: losing it leaves the stored life at 99, so no life is
		// taken.
		LevelActivity l = LivesTest.level().get();
		Screens.tap(l, Screens.entity(l, "button")); // Start, then let the minute run out
		Screens.idle(65000);
		assertEquals(99, Screens.stored(a, "life"));
	}
}
