/*
 * Opens Help from the main menu and checks its three pages: rules, icons and more. Only one page
 * sits at midY at a time, and drags move between them. A drag down brings the next page to midY
 * and sends the current one more than 500 units below. A drag up brings the previous page back.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.anddev.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help from the main menu, its pages turned by dragging and its "more" link. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	@Test
	public void dragsTurnThePagesOneAtATimeAndMoreOpensTheWebPage() {
		MainMenuActivity menu = MainMenuTest.launchMenu();
		Screens.tap(menu, Screens.entity(menu, "sprHelp"));
		Screens.idle(500);
		HelpActivity help = (HelpActivity) Screens.follow(menu);
		assertTrue(MainMenuActivity.mMusic.isPlaying()); // paused by the menu's button, on again here
		// midY is read from the activity, so the test follows wherever it centres the pages.
		float mid = (Float) Screens.field(help, "midY");
		IEntity rules = Screens.entity(help, "sprButtonFrame1"), icons = Screens.entity(help, "sprButtonFrame"),
				more = Screens.entity(help, "sprButtonFrame2");
		assertEquals(mid, rules.getY(), 0.01f);
		List<String> texts = Screens.texts(help);
		assertTrue(texts.stream().anyMatch(t -> t.startsWith(help.getString(R.string.play0))));
		assertTrue(texts.contains(help.getString(R.string.view_image)));

		Screens.swipe(help, rules, 0, 100);
		// This second drag arrives while the first page is still moving, so only one page turns.
		Screens.swipe(help, rules, 0, 100); // ignored while the page moves
		Screens.idle(1100);
		assertEquals(mid, icons.getY(), 0.01f);
		assertTrue(rules.getY() > mid + 500);
		Screens.swipe(help, icons, 0, 100);
		Screens.idle(1100);
		assertEquals(mid, more.getY(), 0.01f);
		Screens.swipe(help, more, 0, -100);
		Screens.idle(1100);
		assertEquals(mid, icons.getY(), 0.01f);
		assertTrue(more.getY() < mid - 500);

		// The "more" link is the hint box's first child.
		Screens.tap(help, Screens.entity(help, "sprHintBox").getChild(0));
		Intent web = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getData().getScheme().startsWith("http"));
	}
}
