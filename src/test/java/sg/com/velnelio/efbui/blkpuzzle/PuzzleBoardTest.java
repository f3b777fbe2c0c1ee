/*
 * Checks PuzzleBoard's move rules directly on its mOccupied array, with no Android runtime. A 3x3
 * board is filled with slot codes, a move is tried with chkMove or chkHalfMove, and the array is
 * printed row by row to show what changed. A refused move must leave the array as it was.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The move rules of the level's board: which slots a swiped block may move into. */
public class PuzzleBoardTest {
	/** A 3x3 board with the given slot codes (0 empty, 1-4 left/right/top/bottom half, 5 full). */
	private static PuzzleBoard board(int... occupied) {
		// The slot array is replaced right after construction, so each test sets its own layout.
		PuzzleBoard b = new PuzzleBoard(9, 100, 100, 0, 0, 3, 1);
		b.mOccupied = occupied;
		return b;
	}

	private static String rows(PuzzleBoard b) {
		// Strips brackets, commas and spaces, so [5, 0, 5, ...] becomes 505..., then splits the
		// digits into three rows; this works only because every code is a single digit.
		String s = Arrays.toString(b.mOccupied).replaceAll("[^0-9]", "");
		return s.substring(0, 3) + " " + s.substring(3, 6) + " " + s.substring(6);
	}

	@Test
	public void fullBlocksMoveOnlyIntoAnEmptySlotOnTheBoard() {
		PuzzleBoard b = board(5, 5, 5, 5, 0, 5, 5, 5, 5);
		// Slot 1 moves down into the empty slot 4 and the two codes swap; the edge cases below
		// show that direction 1 is up, 2 down, 3 left and 4 right.
		assertTrue(b.chkMove(1, 2));
		assertEquals("505 555 555", rows(b));
		assertFalse(b.chkMove(0, 3)); // off the left edge
		assertFalse(b.chkMove(2, 4)); // off the right edge
		assertFalse(b.chkMove(0, 1)); // off the top
		assertFalse(b.chkMove(7, 2)); // off the bottom
		assertFalse(b.chkMove(4, 4)); // into a full slot
		b.mOccupied[1] = 2;
		// A full block needs a slot with code 0; a half-taken slot with code 2 refuses it, and
		// nothing changes.
		assertFalse(b.chkMove(4, 1)); // into a slot half taken
		assertEquals("525 555 555", rows(b));
	}

	@Test
	public void halvesMoveHalfASlotAtATimeAndShareSlotsWithTheirOtherHalf() {
		PuzzleBoard b = board(5, 5, 5, 0, 5, 5, 5, 5, 5);
		assertFalse(b.chkHalfMove(4, 2, 3)); // the right half is blocked by the left one
		assertTrue(b.chkHalfMove(4, 1, 3)); // the left half goes into the right of slot 3
		// Both slots now hold a right half, code 2 in each.
		assertEquals("555 225 555", rows(b));
		assertTrue(b.chkHalfMove(4, 2, 3)); // the right half moves over in its slot
		assertEquals("555 215 555", rows(b));
		assertFalse(b.chkHalfMove(4, 1, 1)); // up into a full slot
		assertFalse(b.chkHalfMove(4, 1, 3)); // the right of slot 3 is taken
		// Slot 3's half shifts to its own left side, code 1, which frees slot 3's right side.
		assertTrue(b.chkHalfMove(3, 2, 3));
		assertFalse(b.chkHalfMove(3, 1, 3)); // off the edge
		// The left half of slot 4 joins the half in slot 3, making slot 3 full (5) and leaving
		// slot 4 empty (0).
		assertTrue(b.chkHalfMove(4, 1, 3));
		assertEquals("555 505 555", rows(b));

		b = board(5, 5, 5, 5, 0, 5, 5, 5, 5);
		assertFalse(b.chkHalfMove(7, 4, 1)); // the bottom half is blocked by the top one
		assertTrue(b.chkHalfMove(7, 3, 1)); // the top half goes into the bottom of slot 4
		assertEquals("555 545 545", rows(b));
		assertFalse(b.chkHalfMove(7, 4, 2)); // off the bottom
		assertFalse(b.chkHalfMove(7, 4, 3)); // sideways into a full slot
		// The bottom half moves up within slot 7, which turns its code from 4 to 3.
		assertTrue(b.chkHalfMove(7, 4, 1));
		assertFalse(b.chkHalfMove(7, 3, 1)); // the bottom of slot 4 is taken
		// Slot 4's half also moves to its top, which frees the bottom of slot 4.
		assertTrue(b.chkHalfMove(4, 4, 1));
		assertEquals("555 535 535", rows(b));
		// Now the top half of slot 7 fills the bottom of slot 4, which becomes full while slot 7
		// empties.
		assertTrue(b.chkHalfMove(7, 3, 1));
		assertEquals("555 555 505", rows(b));
	}
}
