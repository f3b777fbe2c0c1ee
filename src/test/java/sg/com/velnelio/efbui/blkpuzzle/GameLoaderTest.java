/*
 * Checks GameLoader's boards without an activity. Every level table and many random boards must
 * place each sprite exactly once and keep the two halves of a split square together. Each must
 * also carry enough moves and time. kinds and squares turn a loader's flat position list into a
 * square-by-square layout, which the tests compare against the solved order from solved.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The boards that LevelActivity cuts the picture into: the level tables and the random boards. */
public class GameLoaderTest {
	/** Each sprite's kind, sprites numbered square by square: 0 full, 1 halves side by side, 2 stacked. */
	private static int[] kinds(GameLoader g) {
		int[] kind = new int[g.getNumberBlocks() + g.getNumberHalves()];
		// A square listed in getHBlocks takes two sprites, so s runs ahead of sq, and the halves
		// take getVert's flags in order. Example: with square 1 halved and vertical, sprites 1 and
		// 2 get kind 1 and square 2's sprite is number 3.
		for (int sq = 0, s = 0, h = 0; sq < g.getNumberBlocks(); sq++, s++)
			if (g.getHBlocks().contains(sq))
				kind[s] = kind[++s] = g.getVert()[h++] ? 1 : 2;
		return kind;
	}

	/**
	 * The square each sprite stands on, for sprites listed square by square; checks that every sprite
	 * stands once and a half block's square holds two halves of one kind.
	 */
	private static int[] squares(int[] order, int[] kind, int squares) {
		int[] at = new int[kind.length];
		Arrays.fill(at, -1);
		int sq = 0;
		for (int z = 0; z < order.length; sq++) {
			int s = order[z++];
			// A sprite seen twice fails here.
			assertEquals(-1, at[s]);
			at[s] = sq;
			if (kind[s] != 0) {
				assertEquals(kind[s], kind[order[z]]);
				at[order[z++]] = sq;
			}
		}
		// The walk must use exactly as many squares as the board has.
		assertEquals(squares, sq);
		return at;
	}

	private static int[] solved(int n) {
		int[] order = new int[n];
		for (int i = 0; i < n; i++)
			order[i] = i;
		return order;
	}

	@Test
	public void everyLevelIsAWholeBoardWithMovesAndTimeToSolveIt() {
		for (int level = 1; level <= 75; level++) {
			GameLoader g = new GameLoader(level);
			int[] kind = kinds(g);
			assertEquals(kind.length, g.getBlocksPos().length);
			squares(g.getBlocksPos(), kind, g.getNumberBlocks());
			assertTrue("level " + level, g.getMoves() >= g.getMinMoves() && g.getMinutes() * 60 + g.getSec() > 0);
		}
		GameLoader tutorial = new GameLoader(27);
		assertEquals(1, tutorial.getKeys());
		assertEquals(List.of(5), tutorial.getFullLock());
		GameLoader halfLocked = new GameLoader(17);
		assertEquals(2, halfLocked.getHalfLocks()[5]);
		assertEquals(99, halfLocked.getHalfLocks()[4]);
	}

	@Test
	public void randomBoardsAreShuffledFromTheSolvedBoardAndCountOnlyTheirOwnMoves() {
		for (int i = 0; i < 200; i++) {
			new GameLoader(34); // 338 moves, left behind in the loader's statics
			GameLoader g = new GameLoader(-1);
			int[] kind = kinds(g);
			assertEquals(kind.length, g.getBlocksPos().length);
			int[] at = squares(g.getBlocksPos(), kind, g.getNumberBlocks());
			int[] home = squares(solved(kind.length), kind, g.getNumberBlocks());
			for (int lock : g.getFullLock()) {
				assertEquals(0, kind[lock]);
				// A lock never sits on the empty square's home, and it never leaves its home in
				// the shuffle.
				assertNotEquals(g.getEmpty(), home[lock]);
				assertEquals(home[lock], at[lock]);
			}
			int shuffled = 0;
			for (int m : g.sprMoves)
				shuffled += m;
			int min = g.getMinMoves();
			// Example: a minimum of 40 allows 40 to 80 shuffled moves and gives (int) (40 * 1.5) =
			// 60 moves to play.
			assertTrue(min + " of " + shuffled, min <= shuffled && shuffled <= 2 * min);
			assertEquals((int) (min * 1.5), g.getMoves());
			assertEquals(10, g.getMinutes());
		}
	}
}
