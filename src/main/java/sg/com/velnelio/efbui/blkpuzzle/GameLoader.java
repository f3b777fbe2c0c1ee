/*
 * Builds the starting board of a sliding-block puzzle in which some grid cells are split into two
 * half blocks, either from a built-in level row or as a random board that is shuffled with legal
 * moves. The constructor reads the level tables or draws random sizes. For a random board,
 * randomBoard then places the empty cell, the split cells and the locks. placeBlocks fills
 * blockPos, either by copying a level row or through RandomPos, which scrambles the solved layout
 * one step at a time and uses halfSwap for steps involving halves. Cells are numbered row by row,
 * sprites are numbered in cell order with each split cell taking two consecutive numbers, and 99
 * marks an unused table slot or a missing neighbour. Most getters read static fields, so a newly
 * constructed loader overwrites what earlier instances report.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import java.util.ArrayList;
import java.util.Random;

/**
 * All work happens during construction, so a new board needs a new instance. The level index
 * passed in selects the same row of levelVar, levelLock and levelPos, and -1 selects a random
 * board.
 */
public class GameLoader {
    /*
        0 - BLOCKS
        1 - HALFBLOCKS
        2 - STARTEMPTY
        3 - FIRST HALF BLOCK
        4 - SECOND HALF BLOCK
        5 - THIRD HALF BLOCK
        6 - FOURTH HALF BLOCK
        7 - FIFTH HALF BLOCK
        8 - FIRST HALF BLOCK ORIENTATION
        9 - SECOND HALF BLOCK ORIENTATION
        10 - THIRD HALF BLOCK ORIENTATION
        11 - FOURTH HALF BLOCK ORIENTATION
        12 - FIFTH HALF BLOCK ORIENTATION
        13 - MOVES
        14 - MINUTES
        15 - SECONDS
        16 - LOCKS
        17 - HALFLOCKS
        18 - KEYS
        19 - MINIMUM MOVES
     */
    private static final int[][] levelVar = {
            {9, 5, 6, 1, 2, 3, 4, 7, 0, 0, 0, 0, 0, 200, 35, 0, 2, 0, 0, 200},
            {9, 0, 4, 99, 99, 99, 99, 99, 0, 0, 0, 0, 0, 3, 1, 0, 0, 0, 0, 1},
            {9, 0, 4, 99, 99, 99, 99, 99, 0, 0, 0, 0, 0, 16, 5, 0, 0, 0, 0, 8},
            {9, 1, 8, 2, 99, 99, 99, 99, 1, 0, 0, 0, 0, 8, 2, 0, 0, 0, 0, 6},
            {9, 2, 1, 3, 5, 99, 99, 99, 0, 0, 0, 0, 0, 16, 5, 0, 0, 0, 0, 8},
            {9, 2, 1, 3, 5, 99, 99, 99, 0, 0, 0, 0, 0, 28, 5, 0, 0, 0, 0, 14},
            {9, 4, 1, 2, 3, 5, 8, 99, 1, 0, 0, 1, 0, 72, 10, 0, 0, 0, 0, 36},
            {9, 3, 5, 0, 6, 8, 99, 99, 1, 0, 1, 0, 0, 17, 2, 0, 0, 0, 0, 13},
            {16, 4, 6, 1, 4, 11, 14, 99, 0, 0, 1, 1, 0, 36, 5, 0, 0, 0, 0, 18},
            {16, 4, 10, 2, 4, 5, 12, 99, 1, 1, 0, 0, 0, 90, 10, 0, 0, 0, 0, 40},
            {9, 4, 4, 0, 2, 6, 8, 99, 1, 0, 1, 0, 0, 88, 10, 0, 1, 0, 0, 44},
            {9, 4, 4, 2, 3, 5, 6, 99, 0, 0, 0, 0, 0, 72, 5, 0, 2, 0, 0, 36},
            {9, 4, 4, 1, 3, 5, 7, 99, 1, 0, 0, 1, 0, 32, 2, 0, 4, 0, 0, 24},
            {9, 4, 0, 5, 6, 7, 8, 99, 0, 0, 0, 0, 0, 40, 5, 0, 2, 0, 0, 24},
            {16, 5, 8, 4, 10, 12, 13, 14, 1, 1, 1, 1, 1, 88, 10, 0, 3, 0, 0, 44},
            {16, 4, 15, 6, 10, 11, 14, 99, 1, 1, 1, 1, 0, 80, 10, 0, 3, 0, 0, 40},
            {16, 4, 11, 2, 6, 10, 15, 99, 0, 0, 1, 0, 0, 72, 10, 0, 4, 0, 0, 36},
            {9, 0, 2, 99, 99, 99, 99, 99, 0, 0, 0, 0, 0, 25, 10, 0, 1, 1, 0, 16},
            {9, 5, 0, 1, 2, 4, 6, 7, 0, 1, 0, 0, 0, 88, 10, 0, 2, 2, 0, 44},
            {9, 5, 6, 0, 1, 2, 4, 7, 0, 1, 0, 0, 1, 82, 10, 0, 1, 3, 0, 41},
            {16, 4, 0, 5, 6, 9, 10, 99, 1, 1, 1, 1, 0, 66, 5, 0, 4, 4, 0, 33},
            {16, 4, 8, 4, 5, 10, 11, 99, 0, 0, 0, 0, 0, 250, 10, 0, 4, 1, 0, 190},
            {16, 4, 12, 2, 8, 9, 13, 99, 0, 0, 0, 0, 0, 74, 8, 0, 3, 2, 0, 37},
            {9, 5, 6, 1, 3, 4, 5, 7, 1, 1, 1, 1, 1, 50, 8, 0, 3, 3, 0, 28},
            {9, 5, 1, 0, 2, 4, 6, 8, 0, 0, 0, 0, 0, 75, 10, 0, 1, 3, 0, 39},
            {9, 5, 2, 0, 3, 4, 5, 8, 0, 0, 0, 0, 0, 62, 10, 0, 2, 4, 0, 34},
            {16, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 300, 3, 0, 0, 0, 0, 57},
            {9, 0, 4, 99, 99, 99, 99, 99, 0, 0, 0, 0, 0, 3, 1, 0, 1, 0, 1, 1},
            {16, 4, 2, 0, 1, 5, 6, 99, 0, 0, 0, 0, 0, 46, 5, 0, 1, 0, 1, 23},
            {16, 0, 10, 99, 99, 99, 99, 99, 0, 0, 0, 0, 0, 24, 5, 0, 3, 0, 1, 12},
            {16, 3, 7, 0, 8, 12, 99, 99, 1, 1, 1, 0, 0, 35, 5, 0, 3, 0, 1, 25},
            {16, 5, 4, 7, 10, 12, 14, 15, 1, 1, 0, 0, 1, 124, 5, 0, 3, 1, 1, 62},
            {9, 4, 4, 0, 2, 6, 8, 99, 0, 0, 0, 0, 0, 168, 3, 0, 0, 4, 0, 56},
            {16, 4, 1, 0, 5, 10, 15, 99, 1, 1, 1, 1, 0, 75, 3, 0, 2, 4, 0, 25},
            {16, 4, 13, 0, 3, 12, 15, 99, 0, 0, 0, 0, 0, 338, 8, 0, 2, 2, 0, 169},
            {16, 0, 10, 99, 99, 99, 99, 99, 0, 0, 0, 0, 0, 100, 1, 10, 3, 0, 1, 53},
            {16, 4, 6, 1, 3, 12, 14, 99, 0, 0, 1, 1, 0, 215, 3, 0, 3, 0, 1, 106},
            {16, 5, 14, 4, 5, 6, 7, 11, 0, 0, 0, 0, 0, 70, 5, 0, 3, 0, 1, 32},
            {16, 0, 5, 99, 99, 99, 99, 99, 0, 0, 0, 0, 0, 100, 35, 0, 4, 3, 2, 33},
            {9, 2, 4, 1, 7, 99, 99, 99, 0, 0, 0, 0, 0, 80, 5, 0, 0, 4, 2, 53},
            {9, 4, 4, 0, 2, 5, 7, 99, 1, 1, 0, 0, 0, 80, 5, 0, 0, 4, 1, 46},
            {16, 4, 9, 0, 3, 12, 15, 99, 1, 0, 0, 1, 0, 240, 2, 30, 1, 0, 0, 81},
            {16, 4, 7, 2, 5, 10, 13, 99, 1, 1, 0, 0, 0, 170, 8, 0, 2, 4, 0, 85},
            {16, 4, 13, 0, 4, 8, 12, 99, 1, 1, 1, 1, 0, 80, 5, 0, 0, 5, 0, 42},
            {9, 4, 4, 1, 3, 5, 7, 99, 0, 0, 0, 0, 0, 50, 1, 0, 4, 4, 0, 23},
            {16, 5, 2, 4, 7, 8, 12, 14, 1, 0, 1, 0, 1, 150, 3, 0, 3, 0, 0, 129},
            {16, 5, 2, 4, 7, 8, 12, 14, 1, 0, 1, 0, 1, 100, 35, 0, 4, 0, 1, 73},
            {16, 5, 6, 0, 5, 8, 10, 15, 1, 1, 1, 1, 1, 70, 5, 0, 0, 0, 0, 53},
            {16, 0, 6, 99, 99, 99, 99, 99, 1, 1, 1, 1, 1, 160, 2, 0, 0, 5, 0, 41},
            {9, 4, 4, 0, 2, 6, 8, 99, 0, 0, 0, 0, 0, 100, 2, 0, 2, 0, 1, 59},
            {9, 2, 1, 2, 6, 99, 99, 99, 1, 1, 0, 0, 0, 50, 3, 0, 2, 1, 1, 33},
            {16, 0, 7, 99, 99, 99, 99, 99, 0, 0, 0, 0, 0, 50, 3, 0, 3, 0, 1, 33},
            {16, 5, 0, 4, 5, 6, 7, 9, 1, 1, 0, 0, 0, 70, 5, 0, 5, 3, 0, 38},
            {9, 5, 8, 1, 2, 4, 6, 7, 1, 1, 1, 1, 1, 40, 3, 0, 4, 2, 2, 21},
            {9, 4, 1, 3, 4, 5, 7, 99, 0, 0, 0, 0, 0, 50, 1, 30, 3, 3, 0, 26},
            {9, 5, 7, 3, 4, 5, 6, 8, 0, 0, 0, 0, 0, 70, 2, 0, 3, 1, 0, 33},
            {9, 2, 4, 2, 8, 99, 99, 99, 1, 1, 0, 0, 0, 30, 5, 0, 0, 5, 0, 19},
            {16, 4, 12, 4, 8, 13, 14, 99, 1, 1, 0, 0, 0, 150, 5, 0, 2, 0, 0, 65},
            {16, 3, 5, 0, 2, 3, 99, 99, 0, 0, 0, 0, 0, 90, 5, 0, 2, 0, 1, 61},
            {9, 0, 4, 99, 99, 99, 99, 99, 0, 0, 0, 0, 0, 12, 10, 0, 0, 4, 0, 7},
            {16, 5, 3, 2, 4, 9, 11, 13, 0, 1, 0, 1, 0, 40, 5, 0, 0, 5, 0, 29},
            {16, 5, 15, 6, 7, 8, 9, 10, 0, 0, 0, 0, 0, 120, 5, 0, 4, 0, 0, 46},
            {16, 5, 14, 1, 4, 5, 8, 9, 0, 1, 0, 1, 1, 80, 5, 0, 4, 0, 0, 35},
            {16, 5, 4, 1, 6, 9, 10, 12, 1, 1, 1, 1, 1, 90, 5, 0, 4, 2, 0, 38},
            {16, 4, 10, 1, 2, 9, 15, 99, 0, 0, 0, 0, 0, 180, 5, 0, 4, 0, 0, 77},
            {9, 4, 2, 0, 3, 6, 7, 99, 1, 0, 1, 0, 0, 80, 3, 0, 4, 0, 2, 51},
            {16, 5, 12, 0, 5, 7, 10, 15, 1, 0, 1, 1, 0, 200, 5, 0, 4, 0, 0, 123},
            {9, 4, 4, 0, 2, 6, 7, 99, 1, 0, 0, 1, 0, 120, 3, 0, 0, 3, 0, 41},
            {16, 4, 13, 1, 3, 4, 15, 99, 1, 0, 0, 1, 0, 200, 5, 0, 2, 0, 1, 101},
            {16, 4, 6, 3, 7, 11, 15, 99, 1, 1, 1, 1, 0, 120, 5, 0, 3, 1, 0, 93},
            {16, 5, 4, 5, 6, 8, 9, 10, 0, 0, 0, 0, 0, 140, 5, 0, 4, 0, 0, 79},
            {16, 5, 1, 3, 5, 6, 9, 12, 1, 1, 0, 1, 0, 140, 5, 0, 2, 1, 0, 73},
            {16, 5, 9, 2, 4, 5, 11, 13, 1, 1, 1, 1, 1, 150, 5, 0, 4, 0, 0, 91},
            {16, 5, 10, 0, 3, 6, 12, 15, 0, 0, 0, 0, 0, 300, 8, 0, 1, 0, 0, 199},
            {9, 4, 4, 1, 3, 5, 7, 99, 0, 1, 0, 1, 0, 50, 3, 0, 2, 2, 0, 37},
            {9, 5, 8, 0, 1, 3, 4, 7, 1, 1, 1, 1, 1, 70, 5, 0, 3, 1, 0, 41},
            {9, 5, 6, 1, 2, 3, 4, 7, 0, 0, 0, 0, 0, 130, 5, 0, 2, 0, 0, 59},
            {16, 0, 4, 99, 99, 99, 99, 99, 1, 0, 1, 0, 1, 100, 15, 0, 0, 0}
    };
    /**
     * Lock data per level, read at the same row index as levelVar. Columns 0 to 4 hold full-lock
     * sprite numbers, of which only the first levelVar[row][16] are read. Columns 5 to 9 hold
     * half-lock sprite numbers, and columns 10 to 14 hold the value for the sprite five columns to
     * their left. The sprite numbers in columns 5 to 9 must rise, because the constructor matches
     * them against an increasing sprite counter. Example: row 17 locks sprite 1 fully and gives
     * sprite 5 the half-lock value 2, matching the counts of 1 and 1 in levelVar row 17.
     */
    private static final int[][] levelLock = {
            {6, 12, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {2, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {1, 11, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {0, 3, 9, 12, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {1, 4, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {4, 6, 10, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {6, 14, 18, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {4, 8, 12, 19, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {1, 99, 99, 99, 99, 5, 99, 99, 99, 99, 2, 99, 99, 99, 99},
            {1, 5, 99, 99, 99, 2, 10, 99, 99, 99, 4, 13, 99, 99, 99},
            {2, 99, 99, 99, 99, 1, 5, 12, 99, 99, 6, 8, 3, 99, 99},
            {5, 8, 11, 14, 99, 1, 6, 7, 12, 13, 3, 10, 3, 9, 9},
            {6, 8, 11, 13, 99, 16, 99, 99, 99, 99, 14, 99, 99, 99, 99},
            {11, 17, 18, 99, 99, 12, 16, 99, 99, 99, 6, 10, 99, 99, 99},
            {1, 4, 9, 99, 99, 6, 7, 12, 99, 99, 6, 6, 6, 99, 99},
            {5, 99, 99, 99, 99, 4, 7, 9, 99, 99, 6, 6, 2, 99, 99},
            {2, 10, 11, 99, 99, 1, 7, 8, 12, 99, 7, 5, 6, 4, 99},
            {99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {5, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {8, 99, 99, 99, 99, 2, 3, 99, 99, 99, 3, 6, 99, 99, 99},
            {4, 6, 9, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {5, 7, 13, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {9, 13, 16, 99, 99, 5, 99, 99, 99, 99, 4, 99, 99, 99, 99},
            {99, 99, 99, 99, 99, 1, 3, 8, 12, 99, 10, 5, 22, 5, 99},
            {4, 15, 99, 99, 99, 1, 7, 13, 19, 99, 10, 10, 10, 5, 99},
            {8, 11, 99, 99, 99, 7, 18, 99, 99, 99, 10, 6, 99, 99, 99},
            {6, 9, 14, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {3, 7, 12, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {6, 8, 13, 14, 20, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {1, 6, 9, 14, 99, 4, 12, 13, 99, 99, 8, 6, 8, 99, 99},
            {99, 99, 99, 99, 99, 0, 3, 7, 10, 99, 6, 2, 2, 6, 99},
            {99, 99, 99, 99, 99, 1, 4, 8, 10, 99, 5, 4, 6, 5, 99},
            {8, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {8, 11, 99, 99, 99, 2, 7, 13, 16, 99, 4, 10, 12, 4, 99},
            {99, 99, 99, 99, 99, 0, 6, 10, 13, 16, 5, 5, 6, 4, 5},
            {0, 3, 9, 12, 99, 2, 5, 8, 10, 99, 5, 5, 5, 4, 99},
            {4, 6, 7, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {4, 5, 6, 7, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {99, 99, 99, 99, 99, 0, 3, 9, 12, 15, 6, 6, 10, 10, 6},
            {2, 10, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {4, 6, 99, 99, 99, 5, 99, 99, 99, 99, 4, 99, 99, 99, 99},
            {3, 6, 11, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {1, 4, 8, 18, 19, 5, 6, 7, 99, 99, 8, 8, 8, 99, 99},
            {1, 5, 8, 12, 99, 6, 11, 99, 99, 99, 6, 2, 99, 99, 99},
            {5, 9, 12, 99, 99, 3, 6, 7, 99, 99, 5, 6, 6, 99, 99},
            {3, 10, 13, 99, 99, 8, 99, 99, 99, 99, 6, 99, 99, 99, 99},
            {99, 99, 99, 99, 99, 0, 1, 4, 7, 8, 2, 2, 2, 2, 3},
            {10, 15, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {2, 12, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {99, 99, 99, 99, 99, 1, 2, 6, 7, 99, 4, 3, 3, 3, 99},
            {99, 99, 99, 99, 99, 1, 8, 10, 13, 20, 1, 1, 1, 1, 1},
            {6, 7, 13, 15, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {1, 5, 9, 13, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {2, 8, 12, 16, 99, 1, 14, 99, 99, 99, 8, 6, 99, 99, 99},
            {8, 9, 15, 16, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {2, 6, 7, 12, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {2, 3, 17, 18, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {99, 99, 99, 99, 99, 1, 5, 10, 99, 99, 8, 6, 16, 99, 99},
            {3, 8, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {6, 11, 12, 99, 99, 2, 99, 99, 99, 99, 1, 99, 99, 99, 99},
            {5, 7, 13, 15, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {5, 6, 99, 99, 99, 2, 99, 99, 99, 99, 3, 99, 99, 99, 99},
            {1, 10, 11, 19, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {7, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {0, 12, 99, 99, 99, 3, 9, 99, 99, 99, 3, 3, 99, 99, 99},
            {4, 9, 10, 99, 99, 12, 99, 99, 99, 99, 3, 99, 99, 99, 99},
            {6, 12, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
            {0, 1, 2, 8, 9, 4, 5, 6, 13, 3, 10, 11, 7, 14, 20, 19, 16, 15, 12, 17, 18}
    };
    /**
     * Starting layout per level: entry k of a row is the sprite number placed in sprite slot k,
     * and placeBlocks copies the first numSprs entries into blockPos. A row therefore needs at
     * least as many entries as its level has sprites. Example: row 1 has 9 cells and no halves,
     * and differs from the solved order 0 to 8 only by swapping sprites 4 and 5.
     */
    private static final int[][] levelPos = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21},
            {0, 1, 2, 3, 5, 4, 6, 7, 8},
            {0, 5, 1, 7, 4, 2, 3, 6, 8},
            {0, 1, 3, 2, 4, 5, 9, 7, 8, 6},
            {0, 1, 2, 6, 4, 5, 3, 7, 8, 9, 10},
            {0, 1, 2, 6, 7, 5, 3, 4, 8, 9, 10},
            {0, 1, 11, 12, 7, 8, 6, 4, 5, 9, 10, 2, 3},
            {2, 3, 10, 11, 0, 1, 6, 5, 4, 7, 8, 9},
            {0, 1, 5, 3, 4, 6, 2, 7, 8, 9, 10, 11, 12, 17, 14, 15, 16, 18, 13, 19},
            {0, 3, 6, 9, 4, 5, 2, 13, 1, 14, 11, 12, 10, 19, 8, 15, 7, 16, 17, 18},
            {9, 8, 2, 3, 12, 5, 6, 7, 1, 0, 10, 4, 11},
            {0, 1, 2, 9, 4, 5, 6, 7, 8, 3, 10, 11, 12},
            {0, 11, 10, 3, 8, 7, 6, 5, 4, 9, 2, 1, 12},
            {3, 1, 0, 7, 9, 4, 2, 6, 11, 10, 8, 5, 12},
            {14, 15, 0, 1, 3, 4, 16, 6, 2, 7, 17, 18, 10, 13, 8, 9, 5, 11, 19, 12, 20},
            {15, 4, 2, 3, 0, 9, 6, 11, 8, 1, 10, 7, 12, 13, 14, 16, 5, 17, 18, 19},
            {5, 1, 2, 3, 4, 11, 0, 7, 8, 9, 16, 15, 12, 13, 14, 10, 6, 17, 18, 19},
            {0, 1, 2, 7, 8, 5, 3, 4, 6},
            {2, 6, 1, 10, 4, 3, 5, 0, 11, 7, 12, 9, 13, 8},
            {0, 5, 2, 12, 4, 1, 10, 7, 8, 9, 6, 11, 3, 13},
            {4, 1, 2, 3, 10, 5, 12, 13, 8, 9, 16, 11, 7, 6, 14, 15, 17, 18, 0, 19},
            {0, 1, 2, 3, 7, 15, 6, 14, 8, 9, 10, 11, 5, 13, 4, 12, 16, 17, 18, 19},
            {0, 1, 2, 16, 3, 9, 7, 13, 15, 4, 6, 11, 12, 14, 8, 5, 10, 17, 18, 19},
            {0, 1, 6, 3, 4, 11, 5, 7, 8, 9, 10, 2, 12, 13},
            {3, 0, 2, 8, 5, 4, 7, 6, 12, 9, 1, 11, 13, 10},
            {0, 9, 2, 3, 6, 5, 7, 12, 8, 4, 10, 11, 1, 13},
            {15, 0, 3, 14, 10, 9, 12, 1, 4, 6, 2, 7, 5, 13, 11, 8},
            {0, 1, 2, 3, 5, 4, 6, 7, 8},
            {6, 2, 3, 0, 1, 5, 12, 7, 8, 9, 10, 11, 13, 17, 15, 19, 16, 18, 14, 4},
            {0, 2, 3, 7, 4, 1, 6, 11, 5, 10, 14, 9, 8, 12, 13, 15},
            {14, 9, 2, 3, 4, 5, 6, 7, 8, 10, 0, 11, 12, 13, 15, 1, 16, 17, 18},
            {1, 2, 6, 3, 0, 5, 7, 19, 12, 8, 9, 4, 10, 13, 17, 18, 16, 15, 14, 11, 20},
            {4, 9, 2, 3, 8, 5, 6, 7, 10, 0, 11, 1, 12},
            {0, 6, 3, 8, 4, 5, 1, 12, 2, 9, 10, 11, 7, 18, 14, 15, 16, 17, 13, 19},
            {1, 4, 2, 3, 0, 14, 6, 7, 8, 9, 10, 11, 12, 13, 15, 19, 16, 17, 5, 18},
            {7, 11, 15, 13, 3, 0, 6, 12, 2, 9, 10, 8, 5, 1, 14, 4},
            {13, 19, 3, 14, 17, 9, 7, 8, 16, 4, 1, 11, 12, 15, 18, 2, 5, 0, 6, 10},
            {0, 1, 2, 3, 7, 5, 6, 16, 8, 15, 10, 4, 12, 13, 14, 11, 9, 17, 19, 18, 20},
            {4, 2, 3, 7, 13, 1, 6, 11, 12, 9, 10, 15, 0, 8, 14, 5},
            {10, 2, 9, 7, 6, 5, 4, 3, 8, 1, 0},
            {9, 0, 3, 2, 10, 7, 6, 5, 12, 8, 11, 1, 4},
            {18, 19, 7, 2, 3, 6, 17, 8, 4, 14, 0, 1, 11, 15, 5, 9, 16, 13, 12, 10},
            {14, 19, 18, 17, 13, 4, 2, 6, 8, 15, 9, 11, 12, 16, 10, 7, 3, 1, 0, 5},
            {11, 15, 2, 18, 3, 6, 10, 13, 7, 4, 1, 5, 12, 9, 8, 0, 16, 19, 17, 14},
            {0, 1, 8, 3, 5, 2, 6, 7, 10, 9, 4, 11, 12},
            {0, 1, 2, 3, 4, 5, 6, 7, 15, 16, 10, 11, 12, 13, 14, 8, 9, 17, 18, 19, 20},
            {0, 1, 2, 3, 4, 5, 6, 7, 15, 16, 10, 11, 12, 13, 14, 8, 9, 17, 18, 19, 20},
            {10, 6, 2, 3, 4, 5, 20, 11, 8, 9, 0, 1, 12, 7, 13, 15, 16, 17, 18, 14, 19},
            {1, 9, 3, 7, 0, 2, 6, 5, 13, 4, 14, 12, 8, 10, 15, 11},
            {4, 3, 2, 1, 0, 5, 6, 7, 11, 9, 10, 8, 12},
            {0, 1, 3, 8, 4, 5, 6, 7, 2, 9, 10},
            {5, 1, 2, 3, 9, 4, 6, 7, 0, 12, 10, 11, 13, 8, 14, 15},
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 13, 16, 12, 9, 11, 15, 10, 14, 17, 18, 19, 20},
            {0, 1, 10, 3, 4, 5, 6, 2, 8, 9, 11, 7, 12, 13},
            {4, 10, 3, 6, 0, 7, 8, 5, 11, 2, 9, 1, 12},
            {11, 0, 2, 3, 7, 1, 5, 9, 8, 10, 12, 4, 6, 13},
            {1, 8, 9, 10, 0, 5, 6, 4, 7, 2, 3},
            {0, 1, 13, 7, 4, 5, 2, 6, 19, 9, 10, 11, 8, 3, 14, 15, 16, 17, 18, 12},
            {3, 4, 2, 5, 6, 0, 1, 16, 8, 15, 11, 17, 12, 13, 7, 18, 14, 10, 9},
            {0, 2, 5, 6, 4, 1, 7, 3, 8},
            {1, 3, 2, 8, 9, 0, 4, 13, 15, 14, 6, 5, 7, 12, 11, 20, 10, 16, 18, 17, 19},
            {20, 0, 5, 1, 17, 4, 6, 7, 2, 18, 11, 13, 9, 15, 3, 19, 16, 12, 14, 8, 10},
            {0, 1, 2, 3, 4, 5, 11, 7, 8, 9, 10, 17, 13, 12, 6, 14, 19, 18, 20, 15, 16},
            {0, 11, 2, 13, 14, 3, 6, 5, 7, 8, 4, 10, 17, 12, 20, 9, 16, 1, 18, 15, 19},
            {6, 0, 1, 3, 5, 7, 10, 8, 9, 18, 19, 12, 11, 14, 13, 15, 16, 17, 2, 4},
            {8, 9, 2, 3, 10, 11, 6, 7, 0, 1, 4, 5, 12},
            {9, 14, 2, 3, 4, 5, 7, 19, 8, 10, 0, 11, 12, 1, 13, 15, 16, 17, 18, 6, 20},
            {9, 4, 10, 1, 8, 3, 2, 6, 12, 11, 0, 7, 5},
            {0, 18, 19, 3, 6, 7, 4, 5, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 1, 2},
            {15, 10, 5, 7, 16, 6, 2, 0, 17, 11, 12, 1, 9, 4, 14, 3, 8, 13, 19, 18},
            {16, 20, 19, 18, 9, 5, 14, 7, 12, 17, 3, 11, 13, 10, 15, 6, 8, 2, 1, 0, 4},
            {0, 1, 2, 12, 4, 5, 6, 7, 16, 17, 10, 11, 13, 3, 14, 15, 8, 9, 18, 19, 20},
            {0, 1, 17, 18, 4, 5, 14, 7, 8, 9, 10, 11, 12, 13, 6, 15, 16, 2, 3, 19, 20},
            {4, 5, 2, 3, 19, 20, 6, 7, 8, 9, 10, 11, 12, 13, 14, 0, 1, 17, 18, 15, 16},
            {0, 7, 8, 3, 10, 11, 6, 1, 2, 9, 4, 5, 12},
            {8, 11, 7, 6, 4, 3, 2, 1, 5, 9, 10, 0, 12, 13},
            {0, 9, 3, 4, 5, 6, 7, 8, 1, 2, 10, 11, 12, 13},
            {7, 0, 1, 3, 4, 2, 8, 6, 5, 9, 10, 11, 12, 13, 14, 15},
            {5, 0, 3, 6, 1, 4, 2, 7, 13, 9, 10, 14, 8, 12, 15, 11},
            {0, 1, 2, 8, 9, 4, 5, 6, 13, 3, 10, 11, 7, 14, 20, 19, 16, 15, 12, 17, 18}
    };

    /**
     * Half-lock value per sprite, indexed by sprite number, where 99 means the sprite has no half
     * lock. Levels take the values from levelLock. Random boards compute them at the end of
     * RandomPos from each sprite's shuffle count.
     */
    private static int[] halfLock;
    /**
     * Cell numbers, not sprite numbers, of the cells split into two halves. Levels list them in
     * table order and random boards in pick order. This is an instance field, so it starts empty
     * for each loader.
     */
    private ArrayList<Integer> halfBlocks = new ArrayList<>();
    /**
     * Sprite numbers chosen for half locks on random boards. The list is created only in
     * randomBoard, so it is null on the level path.
     */
    private ArrayList<Integer> halfLockBlocks;
    /**
     * Sprite numbers with a full lock. Levels copy them from levelLock, and random boards pick
     * whole-block sprites in randomBoard; RandomPos never shuffles a cell whose slot 0 holds one
     * of these.
     */
    private ArrayList<Integer> lockBlocks = new ArrayList<>();
    /**
     * Number of grid cells, 9 or 16 on both paths. The initial value is replaced before any use.
     */
    private static int numBlocks = 9;
    /**
     * Number of split cells. Each split cell adds one extra sprite, so numSprs is numBlocks plus
     * this value.
     */
    private static int numHalfBlocks = 4;
    /**
     * Cell number of the empty cell. RandomPos and halfSwap move it during the shuffle, while
     * startEmpty keeps the value it had before.
     */
    private static int empty;
    /**
     * Layout returned by getBlocksPos, holding one sprite number per sprite slot.
     */
    private static int[] blockPos;
    /**
     * One flag per split cell, parallel to halfBlocks. Levels read it from levelVar columns 8 to
     * 12. Random boards draw the first flag and alternate the rest.
     */
    private static boolean[] vertHalf;
    /**
     * Kind of each sprite, filled only by randomBoard. A value of 0 means a whole block or the
     * empty cell. Values 1 and 2 mark the two halves of a cell whose flag is true, and 3 and 4
     * mark the halves of any other split cell. RandomPos and halfSwap call 1 and 2 one family and
     * 3 and 4 the other.
     */
    private static int[] orientation;

    /**
     * Set only when the constructor receives -1. Besides choosing the loading path, it makes
     * getMoves scale the move budget.
     */
    private boolean randPuzz = false;
    /**
     * Side length of the square grid, used by the edge tests in the neighbour tables and by the
     * corner check in randomBoard.
     */
    private int sqBlocks;
    /**
     * Time allowance in minutes. Levels read it from column 14, and random boards always get 10.
     */
    private static int mMinutes;
    private static int mSec;
    /**
     * Move count. For levels it is the allowed moves from column 13. For random boards it is the
     * weighted total of shuffle steps: a whole-block step adds 1 and a half-block step adds 2, 4,
     * 6 or 8.
     */
    private static int mMoves = 0;
    private static int keys;
    /**
     * Total sprite count: whole blocks, the empty cell, and two sprites per split cell. Example: 9
     * cells with 2 split cells give 11.
     */
    private static int numSprs;
    /**
     * Sprite number the empty cell receives in randomBoard. The shuffle writes it into both slots
     * of every cell it vacates.
     */
    private static int emptySpr;
    private static int numFullLocks;
    private static int numHalfLocks;
    /**
     * Minimum moves for the board. Levels read it from column 19, and random boards take the
     * weighted shuffle total.
     */
    private static int minMoves;
    /**
     * Empty cell before any shuffle, which getEmpty returns.
     */
    private static int startEmpty;
    /**
     * RandomPos writes the starting empty cell into both entries.
     */
    int emptyPos[] = new int[2];

    /**
     * Sprite moved by the latest shuffle step, or 100 when there is none. The value 100 can never
     * be a sprite number because numSprs is at most 21. RandomPos closes any direction whose cell
     * holds this sprite, so one random step cannot simply undo the step before it.
     */
    private int juzMoved = 100;
    /**
     * Random boards only: the two slot sprites of each cell. A whole block or the empty cell holds
     * the same number twice, and a split cell holds two different numbers.
     */
    int[][] basicPos;
    /**
     * Weighted count of shuffle moves per sprite, incremented by RandomPos and halfSwap and turned
     * into half-lock values at the end of RandomPos.
     */
    int[] sprMoves;
    /**
     * Cell above each cell, or 99 on the top edge. The down, left and right tables below work the
     * same way. All four are allocated only on the random path and filled at the start of
     * RandomPos.
     */
    int[] neighborTop;
    int[] neighborDown;
    int[] neighborLeft;
    int[] neighborRight;
    /**
     * Created without a seed, so random boards differ from run to run.
     */
    Random gen = new Random();

    /**
     * gN is a row index into all three level tables, or -1 for a random board. Any other value
     * outside the tables throws ArrayIndexOutOfBoundsException at the first table read.
     */
    public GameLoader(int gN) {
        if (gN == -1) {
            randPuzz = true;
        }

        // This path loads counts, lists and layout straight from the tables. It does not fill
        // orientation, basicPos, sprMoves or the neighbour tables, which only the shuffle uses.
        if (!randPuzz) {//loading hard custom puzzle
            numBlocks = levelVar[gN][0]; // STORES NUM OF BLOCKS
            numHalfBlocks = levelVar[gN][1]; // STORES NUM OF HALF BLOCKS
            mMinutes = levelVar[gN][14]; // STORES MINUTES
            mSec = levelVar[gN][15]; // STORES SECONDS
            numFullLocks = levelVar[gN][16]; // STORES NUMBER OF FULL LOCKS
            numHalfLocks = levelVar[gN][17]; // STORES NUMBER OF HALF LOCKS
            keys = levelVar[gN][18]; // STORES KEYS
            minMoves = levelVar[gN][19]; // STORES MINIMUM MOVES

            // numSprs must be known before the arrays below are sized. Example: level 3 has 9
            // cells and 1 split cell, so blockPos and halfLock get 10 entries and vertHalf gets 1.
            numSprs = numBlocks + numHalfBlocks; // ADDS HALFBLOCKS TO BLOCKS AKA SQUARE COUNT TO HALF-SQUARES
            vertHalf = new boolean[numHalfBlocks]; // CREATE NEW BOOLEAN ARRAY THE SIZE OF THE NUM OF HALF BLOCKS
            blockPos = new int[numSprs]; // CREATE NEW INT ARRAY THE SIZE OF THE NUM OF SQUARES
            halfLock = new int[numSprs];


            // The integer square root gives the side length: 9 gives 3 and 16 gives 4.
            sqBlocks = (int) Math.sqrt(numBlocks);

            empty = levelVar[gN][2]; // STORES EMPTY BLOCK REF
            // Nothing later on the level path moves empty, so both fields keep the table value.
            startEmpty = empty;
            mMoves = levelVar[gN][13]; // STORES MOVES

            // Copies the first numFullLocks sprite numbers from columns 0 to 4 of this level's
            // lock row.
            if (numFullLocks != 0) {
                for (int i = 0; i < numFullLocks; i++) {

                    lockBlocks.add(levelLock[gN][i]);
                }
            }

            // m walks columns 5 to 9 of the lock row. When sprite i equals the sprite in column m,
            // it gets the value from column m + 5 and m moves on; every other sprite gets 99.
            // Unused columns hold 99, which never equals a sprite number. Example, row 17: i = 5
            // matches column 5, so halfLock[5] is 2, and the nine other entries from 0 to 8 stay
            // 99.
            int m = 5;
            for (int i = 0; i < numSprs; i++) {
                if (i == levelLock[gN][m]) {
                    halfLock[i] = levelLock[gN][m + 5];
                    m++;
                } else {
                    halfLock[i] = 99;
                }
            }

            // Columns 3 to numHalfBlocks + 2 hold the split cells, and the 99 fillers after them
            // are never read. Example: level 3 adds only cell 2.
            for (int i = 3; i < numHalfBlocks + 3; i++) {
                halfBlocks.add(levelVar[gN][i]);
            }

            // The flag for the i-th split cell sits in column i + 8, where 1 means true. This
            // keeps vertHalf[i] paired with halfBlocks.get(i).
            for (int i = 0; i < numHalfBlocks; i++) {
                if (levelVar[gN][i + 8] == 1) {
                    vertHalf[i] = true;
                } else {
                    vertHalf[i] = false;
                }
            }
        } else {// LOADING RANDOM PUZZLE
            // A 3 by 3 or a 4 by 4 grid, with equal chance.
            if (gen.nextBoolean()) {
                numBlocks = 9;

            } else {
                numBlocks = 16;
            }
            sqBlocks = (int) Math.sqrt(numBlocks);//storing it
            // One to five split cells, so a 9-cell board has 10 to 14 sprites and a 16-cell board
            // has 17 to 21.
            numHalfBlocks = gen.nextInt(5) + 1;
            numSprs = numBlocks + numHalfBlocks;

            // A 16-cell board gets 1 to 3 full locks and a 9-cell board 0 to 2.
            if (numBlocks == 16) {
                numFullLocks = gen.nextInt(3) + 1;
            } else {
                numFullLocks = gen.nextInt(3);
            }

            // numFullLocks is at most 3 here. A 9-cell board therefore gets 0 to 2 half locks and
            // a 16-cell board 1 to 3.
            if (numBlocks == 9 || numFullLocks > 3) {
                numHalfLocks = gen.nextInt(3);
            } else {
                numHalfLocks = gen.nextInt(3) + 1;
            }
            // Random boards always get a 10-minute allowance and no keys.
            mMinutes = 10;
            mSec = 0;
            keys = 0;
            // A placeholder only. RandomPos replaces minMoves with the number of shuffle moves it
            // made, counted from 0 here (mMoves is static and holds the previous board's moves).
            minMoves = 0;
            mMoves = 0;
            // All arrays are sized here, before randomBoard runs, because randomBoard writes
            // vertHalf and RandomPos later fills the rest. The neighbour tables and basicPos are
            // sized per cell; sprMoves, halfLock and blockPos are sized per sprite.
            blockPos = new int[numSprs]; // CREATE NEW INT ARRAY THE SIZE OF THE NUM OF SQUARES

            halfLock = new int[numSprs];
            vertHalf = new boolean[numHalfBlocks];
            basicPos = new int[numBlocks][2];
            sprMoves = new int[numSprs];
            neighborTop = new int[numBlocks];
            neighborDown = new int[numBlocks];
            neighborLeft = new int[numBlocks];
            neighborRight = new int[numBlocks];
            // Must run before placeBlocks. It sets empty, emptySpr, halfBlocks, orientation and
            // both lock lists, all of which RandomPos reads.
            randomBoard();
        }
        // Both paths end here. For a random board, the shuffle happens inside this call.
        placeBlocks(gN);
    }

    /**
     * Fills blockPos. A level copies its levelPos row; a random board starts from solved order and
     * then lets RandomPos rebuild the array from the shuffled cells. The random branch depends on
     * the constructor having run randomBoard and allocated the shuffle arrays first.
     */
    private void placeBlocks(int gN) {
        /*
        POSITIONS THE BLOCKS ON THE BOARD
         */
        if (!randPuzz) {
            // Only the first numSprs entries of the row are used. Example: level 1 yields 0, 1, 2,
            // 3, 5, 4, 6, 7, 8.
            for (int i = 0; i < numSprs; i++) {
                blockPos[i] = levelPos[gN][i];
            }
        } else {
            // Solved order puts sprite k in slot k. The final loop of RandomPos overwrites these
            // entries.
            for (int i = 0; i < numSprs; i++) {
                blockPos[i] = i;
            }
            RandomPos();
        }
    }

    /**
     * Draws the random board contents in a fixed order: the empty cell, then the split cells and
     * their flags, then the sprite orientations and emptySpr, then full locks, then half locks.
     * Each picking loop rejects a bad draw by stepping i back, so it keeps drawing until it has
     * enough distinct valid values.
     */
    private void randomBoard() {
        // A fresh array for each board. Every entry starts at 0, meaning a whole block.
        orientation = new int[numSprs];
        halfLockBlocks = new ArrayList<Integer>();
        for (int i = 0; i < numSprs; i++) {
            orientation[i] = 0;
        }

        // The empty cell is drawn before the split cells so that the split-cell loop can exclude
        // it; the empty cell is therefore never split.
        empty = gen.nextInt(numBlocks);
        startEmpty = empty;
        int m;
        // Draws distinct cells other than the empty one. A repeated cell or the empty cell makes
        // the same i run again.
        for (int i = 0; i < numHalfBlocks; i++) {
            m = gen.nextInt(numBlocks);
            if (halfBlocks.contains(m) || m == empty) {
                i--;
            } else {
                halfBlocks.add(m);
                // Only the first flag is random, and each later flag is the opposite of the
                // previous one. Example: three split cells get true, false, true or false, true,
                // false.
                if (i == 0) {
                    vertHalf[i] = gen.nextBoolean();
                } else {
                    vertHalf[i] = !vertHalf[i - 1];
                }
            }
        }

        // Walks the cells in order with m as the next sprite number. Each split cell gets two
        // numbers, and emptySpr is recorded when the empty cell is reached. cnt counts split cells
        // in cell order, so the cnt-th split cell in cell order takes vertHalf[cnt]. Example: 9
        // cells with split cells 1 and 4 and empty cell 6 give cell 1 sprites 1 and 2, cell 4
        // sprites 5 and 6, and emptySpr 8.
        m = 0;
        int cnt = 0;
        for (int i = 0; i < numBlocks; i++) {
            // Checked before the split test, so emptySpr is the number the empty cell itself
            // receives.
            if (i == empty) {
                emptySpr = m;
            }
            if (halfBlocks.contains(i)) {
                // A true flag gives the cell's two sprites orientations 1 then 2, and false gives
                // 3 then 4. The inner m++ moves to the second half, and the shared m++ below then
                // moves past it.
                if (vertHalf[cnt]) {
                    orientation[m] = 1;
                    m++;
                    orientation[m] = 2;
                } else {
                    orientation[m] = 3;
                    m++;
                    orientation[m] = 4;
                }
                cnt++;
            }
            m++;
        }

        // corner is 1 when the empty cell is the top-left or bottom-left corner (cells 0 or 6 on 3
        // by 3, or 0 or 12 on 4 by 4). It is 2 for the top-right or bottom-right corner (cells 2
        // or 8, or 3 or 15). Any other cell gives 0.
        int corner = 0;
        // LOCKS CANNOT BE PUT NEXT TO AN EMPTY CORNER

        if (empty == 0 || empty == sqBlocks * (sqBlocks - 1)) {

            corner = 1;

        } else if (empty == numBlocks / sqBlocks - 1 || empty == numBlocks - 1) {

            corner = 2;

        }

        // Full locks go only on whole-block sprites (orientation 0), never on emptySpr, and never
        // on the same sprite twice. The corner rule is applied by sprite number: a left corner
        // rejects emptySpr + 1 and a right corner rejects emptySpr - 1. Example: with empty cell 0
        // and no split cells, emptySpr is 0, so sprite 1 cannot be locked.
        for (int i = 0; i < numFullLocks; i++) {
            m = gen.nextInt(numSprs);

            if (lockBlocks.contains(m) || m == emptySpr || orientation[m] != 0) {
                i--;
            } else if (corner == 0) {
                lockBlocks.add(m);
            } else if (corner == 1) {
                if (m == emptySpr + 1) {
                    i--;
                } else {
                    lockBlocks.add(m);
                }
            } else if (corner == 2) {
                if (m == emptySpr - 1) {
                    i--;
                } else {
                    lockBlocks.add(m);
                }
            }
        }

        // Half locks may go on any sprite, including split halves, except emptySpr, a fully locked
        // sprite or a sprite already chosen. Their values are assigned only after the shuffle, in
        // RandomPos.
        for (int i = 0; i < numHalfLocks; i++) {
            m = gen.nextInt(numSprs);

            if (lockBlocks.contains(m) || m == emptySpr || halfLockBlocks.contains(m)) {
                i--;
            } else {
                halfLockBlocks.add(m);
            }
        }
    } // RANDOM BOARD METHOD

    /**
     * Performs one shuffle step in which the cell beside the empty cell in direction dir holds two
     * halves of family orient. Directions are numbered 1 up, 2 down, 3 left and 4 right. Without
     * haveSwap the pair moves into the empty cell. With haveSwap, the empty cell receives one half
     * of that pair plus one half from the neighbour in direction swapWhich (same numbering), and
     * the remaining halves are regrouped. Each branch fills the empty cell, writes emptySpr into
     * both slots of the vacated cell, sets juzMoved to the filled cell's new slot 0, adds to
     * sprMoves and mMoves, and moves empty.
     */
    private void halfSwap(boolean haveSwap, int swapWhich, int dir, int orient) {
        /*
        MOVES A HALF BLOCK INTO THE EMPTY SQUARE, SWAPPING HALVES WITH A NEIGHBOUR WHEN haveSwap IS SET
         */
        if (!haveSwap) {
            // For family 1 and 2, a pair taken up or down arrives with its slots reversed and
            // costs 4, while a pair taken sideways keeps its slot order and costs 2. For family 3
            // and 4 it is the other way round.
            if (dir == 1 || dir == 2) {
                if (orient == 1 || orient == 2) {
                    switch (dir) {
                        case 1: // EMPTY UP - V UP
                            // Example for dir 1: if the cell above holds sprites 5 and 6, the
                            // empty cell gets 6 in slot 0 and 5 in slot 1, juzMoved becomes 6,
                            // both sprites gain 2 in sprMoves, and the cell above is cleared.
                            basicPos[empty][0] = basicPos[neighborTop[empty]][1];
                            basicPos[empty][1] = basicPos[neighborTop[empty]][0];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborTop[empty]][0] = emptySpr;
                            basicPos[neighborTop[empty]][1] = emptySpr;
                            sprMoves[basicPos[empty][0]] += 2;
                            sprMoves[basicPos[empty][1]] += 2;
                            mMoves += 4;
                            // empty changes last because every neighbour lookup above must still
                            // use the old empty cell.
                            empty = neighborTop[empty];
                            break;
                        case 2: // EMPTY DOWN - V DOWN
                            basicPos[empty][0] = basicPos[neighborDown[empty]][1];
                            basicPos[empty][1] = basicPos[neighborDown[empty]][0];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborDown[empty]][0] = emptySpr;
                            basicPos[neighborDown[empty]][1] = emptySpr;
                            sprMoves[basicPos[empty][0]] += 2;
                            sprMoves[basicPos[empty][1]] += 2;
                            mMoves += 4;
                            empty = neighborDown[empty];
                            break;
                    }
                } else if (orient == 3 || orient == 4) {
                    switch (dir) {
                        case 1: // EMPTY UP - V SIDE
                            // Same move as the case above, but the pair keeps its slot order, so
                            // the cost is 2 instead of 4.
                            basicPos[empty][0] = basicPos[neighborTop[empty]][0];
                            basicPos[empty][1] = basicPos[neighborTop[empty]][1];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborTop[empty]][0] = emptySpr;
                            basicPos[neighborTop[empty]][1] = emptySpr;
                            sprMoves[basicPos[empty][0]] += 2;
                            sprMoves[basicPos[empty][1]] += 2;
                            mMoves += 2;
                            empty = neighborTop[empty];
                            break;
                        case 2: // EMPTY DOWN - V SIDE
                            basicPos[empty][0] = basicPos[neighborDown[empty]][0];
                            basicPos[empty][1] = basicPos[neighborDown[empty]][1];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborDown[empty]][0] = emptySpr;
                            basicPos[neighborDown[empty]][1] = emptySpr;
                            sprMoves[basicPos[empty][0]] += 2;
                            sprMoves[basicPos[empty][1]] += 2;
                            mMoves += 2;
                            empty = neighborDown[empty];
                            break;
                    }
                }
            } else if (dir == 3 || dir == 4) {
                // The sideways pair of family 3 and 4 is reversed on arrival, the mirror of the
                // family 1 and 2 case above.
                if (orient == 3 || orient == 4) { // EMPTY RIGHT/LEFT - V RIGHT/LEFT
                    switch (dir) {
                        case 3: // EMPTY LEFT - V LEFT
                            basicPos[empty][0] = basicPos[neighborLeft[empty]][1];
                            basicPos[empty][1] = basicPos[neighborLeft[empty]][0];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborLeft[empty]][0] = emptySpr;
                            basicPos[neighborLeft[empty]][1] = emptySpr;
                            sprMoves[basicPos[empty][0]] += 2;
                            sprMoves[basicPos[empty][1]] += 2;
                            mMoves += 4;
                            empty = neighborLeft[empty];
                            break;
                        case 4: // EMPTY RIGHT - V RIGHT
                            basicPos[empty][0] = basicPos[neighborRight[empty]][1];
                            basicPos[empty][1] = basicPos[neighborRight[empty]][0];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborRight[empty]][0] = emptySpr;
                            basicPos[neighborRight[empty]][1] = emptySpr;
                            sprMoves[basicPos[empty][0]] += 2;
                            sprMoves[basicPos[empty][1]] += 2;
                            mMoves += 4;
                            empty = neighborRight[empty];
                            break;
                    }
                } else if (orient == 1 || orient == 2) { // EMPTY RIGHT/LEFT - V DOWN or UP
                    switch (dir) {
                        case 3: // EMPTY LEFT - V DOWN or UP
                            // Family 1 and 2 moving sideways keeps its slot order at cost 2, and
                            // each sprite still gains 2 in sprMoves.
                            basicPos[empty][0] = basicPos[neighborLeft[empty]][0];
                            basicPos[empty][1] = basicPos[neighborLeft[empty]][1];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborLeft[empty]][0] = emptySpr;
                            basicPos[neighborLeft[empty]][1] = emptySpr;
                            sprMoves[basicPos[empty][0]] += 2;
                            sprMoves[basicPos[empty][1]] += 2;
                            mMoves += 2;
                            empty = neighborLeft[empty];
                            break;
                        case 4: // EMPTY RIGHT - V DOWN or UP
                            basicPos[empty][0] = basicPos[neighborRight[empty]][0];
                            basicPos[empty][1] = basicPos[neighborRight[empty]][1];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborRight[empty]][0] = emptySpr;
                            basicPos[neighborRight[empty]][1] = emptySpr;
                            sprMoves[basicPos[empty][0]] += 2;
                            sprMoves[basicPos[empty][1]] += 2;
                            mMoves += 2;
                            empty = neighborRight[empty];
                            break;
                    }
                }
            }
        } else {
            // Three cells take part: the empty cell, the dir neighbour, which ends up empty as
            // RandomPos calls this method, and the swapWhich neighbour, which ends with two
            // halves, one of them new. In every swap branch the four sprMoves increments add up to
            // the mMoves increase, and an increment of 0 marks a sprite that keeps its slot.
            if (orient == 1 || orient == 2) { // HALF BLOCK V UP or DOWN
                if (dir == 1 || dir == 2) { // EMPTY TOP / BOTTOM
                    switch (swapWhich) {
                        case 1:
                            // The sprMoves updates come before the slot changes so that they reach
                            // the sprites originally in those slots.
                            mMoves += 8;
                            sprMoves[basicPos[neighborTop[empty]][0]] += 2;
                            sprMoves[basicPos[neighborTop[empty]][1]]++;
                            sprMoves[basicPos[neighborDown[empty]][0]] += 3;
                            sprMoves[basicPos[neighborDown[empty]][1]] += 2;
                            // Reached with dir 2 from RandomPos. Example: with the cell above
                            // holding 1 and 2 and the cell below 5 and 6, the empty cell gets 6
                            // and 1, the cell above becomes 2 and 5, and the cell below is
                            // cleared. The counts rise by 2, 1, 3 and 2, for a total of 8.
                            basicPos[empty][0] = basicPos[neighborDown[empty]][1];
                            basicPos[empty][1] = basicPos[neighborTop[empty]][0];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborTop[empty]][0] = basicPos[neighborTop[empty]][1];
                            basicPos[neighborTop[empty]][1] = basicPos[neighborDown[empty]][0];
                            basicPos[neighborDown[empty]][0] = emptySpr;
                            basicPos[neighborDown[empty]][1] = emptySpr;
                            empty = neighborDown[empty];
                            break;
                        // Reached with dir 1: the empty cell takes the lower cell's slot 1 and the
                        // upper cell's slot 0. The lower cell must copy its slot 0 into slot 1
                        // before slot 0 takes the upper cell's slot 1, and then the upper cell is
                        // cleared.
                        case 2:
                            mMoves += 8;
                            sprMoves[basicPos[neighborTop[empty]][0]] += 2;
                            sprMoves[basicPos[neighborTop[empty]][1]] += 3;
                            sprMoves[basicPos[neighborDown[empty]][0]]++;
                            sprMoves[basicPos[neighborDown[empty]][1]] += 2;
                            basicPos[empty][0] = basicPos[neighborDown[empty]][1];
                            basicPos[empty][1] = basicPos[neighborTop[empty]][0];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborDown[empty]][1] = basicPos[neighborDown[empty]][0];
                            basicPos[neighborDown[empty]][0] = basicPos[neighborTop[empty]][1];
                            basicPos[neighborTop[empty]][0] = emptySpr;
                            basicPos[neighborTop[empty]][1] = emptySpr;
                            empty = neighborTop[empty];
                            break;
                        case 3:
                            // With a left partner and dir 1, the empty cell gets the upper cell's
                            // slot 1 and the left cell's slot 1. The left cell's slot 1 is
                            // refilled with the upper cell's slot 0, the left cell's slot 0 stays
                            // put, and the upper cell is cleared.
                            if (dir == 1) {
                                mMoves += 6;
                                sprMoves[basicPos[neighborTop[empty]][0]] += 2;
                                sprMoves[basicPos[neighborTop[empty]][1]] += 2;
                                sprMoves[basicPos[neighborLeft[empty]][0]] += 0;
                                sprMoves[basicPos[neighborLeft[empty]][1]] += 2;
                                basicPos[empty][0] = basicPos[neighborTop[empty]][1];
                                basicPos[empty][1] = basicPos[neighborLeft[empty]][1];
                                juzMoved = basicPos[empty][0];
                                basicPos[neighborLeft[empty]][1] = basicPos[neighborTop[empty]][0];
                                basicPos[neighborTop[empty]][0] = emptySpr;
                                basicPos[neighborTop[empty]][1] = emptySpr;
                                empty = neighborTop[empty];
                                break;
                            }
                            // Same as the dir 1 case, with the cell below in place of the cell
                            // above.
                            mMoves += 6;
                            sprMoves[basicPos[neighborDown[empty]][0]] += 2;
                            sprMoves[basicPos[neighborDown[empty]][1]] += 2;
                            sprMoves[basicPos[neighborLeft[empty]][0]] += 0;
                            sprMoves[basicPos[neighborLeft[empty]][1]] += 2;
                            basicPos[empty][0] = basicPos[neighborDown[empty]][1];
                            basicPos[empty][1] = basicPos[neighborLeft[empty]][1];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborLeft[empty]][1] = basicPos[neighborDown[empty]][0];
                            basicPos[neighborDown[empty]][0] = emptySpr;
                            basicPos[neighborDown[empty]][1] = emptySpr;
                            empty = neighborDown[empty];
                            break;
                        case 4:
                            // With a right partner and dir 1, the empty cell gets the right cell's
                            // slot 0 and the upper cell's slot 0. The right cell's slot 0 is
                            // refilled with the upper cell's slot 1, its slot 1 stays, and the
                            // upper cell is cleared.
                            if (dir == 1) {
                                mMoves += 6;
                                sprMoves[basicPos[neighborTop[empty]][0]] += 2;
                                sprMoves[basicPos[neighborTop[empty]][1]] += 2;
                                sprMoves[basicPos[neighborRight[empty]][0]] += 2;
                                sprMoves[basicPos[neighborRight[empty]][1]] += 0;
                                basicPos[empty][0] = basicPos[neighborRight[empty]][0];
                                basicPos[empty][1] = basicPos[neighborTop[empty]][0];
                                juzMoved = basicPos[empty][0];
                                basicPos[neighborRight[empty]][0] = basicPos[neighborTop[empty]][1];
                                basicPos[neighborTop[empty]][0] = emptySpr;
                                basicPos[neighborTop[empty]][1] = emptySpr;
                                empty = neighborTop[empty];
                                break;
                            }
                            // Same as the dir 1 case, with the cell below taking the place of the
                            // cell above.
                            mMoves += 6;
                            sprMoves[basicPos[neighborDown[empty]][0]] += 2;
                            sprMoves[basicPos[neighborDown[empty]][1]] += 2;
                            sprMoves[basicPos[neighborRight[empty]][0]] += 2;
                            sprMoves[basicPos[neighborRight[empty]][1]] += 0;
                            basicPos[empty][1] = basicPos[neighborDown[empty]][0];
                            basicPos[empty][0] = basicPos[neighborRight[empty]][0];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborRight[empty]][0] = basicPos[neighborDown[empty]][1];
                            basicPos[neighborDown[empty]][0] = emptySpr;
                            basicPos[neighborDown[empty]][1] = emptySpr;
                            empty = neighborDown[empty];
                            break;
                    }
                } else if (dir == 3 && swapWhich == 1) { // EMPTY LEFT, HALF ON TOP SQUARE
                    mMoves += 8;
                    sprMoves[basicPos[neighborTop[empty]][0]] += 2;
                    sprMoves[basicPos[neighborTop[empty]][1]]++;
                    sprMoves[basicPos[neighborLeft[empty]][0]] += 2;
                    sprMoves[basicPos[neighborLeft[empty]][1]] += 3;
                    basicPos[empty][0] = basicPos[neighborLeft[empty]][0];
                    basicPos[empty][1] = basicPos[neighborTop[empty]][0];
                    juzMoved = basicPos[empty][0];
                    basicPos[neighborTop[empty]][0] = basicPos[neighborTop[empty]][1];
                    basicPos[neighborTop[empty]][1] = basicPos[neighborLeft[empty]][1];
                    basicPos[neighborLeft[empty]][0] = emptySpr;
                    basicPos[neighborLeft[empty]][1] = emptySpr;
                    empty = neighborLeft[empty];
                } else if (dir == 3 && swapWhich == 2) { // EMPTY LEFT, HALF ON BOTTOM SQUARE
                    mMoves += 8;
                    sprMoves[basicPos[neighborDown[empty]][0]] += 2;
                    sprMoves[basicPos[neighborDown[empty]][1]]++;
                    sprMoves[basicPos[neighborLeft[empty]][0]] += 2;
                    sprMoves[basicPos[neighborLeft[empty]][1]] += 3;
                    basicPos[empty][0] = basicPos[neighborLeft[empty]][0];
                    basicPos[empty][1] = basicPos[neighborDown[empty]][0];
                    juzMoved = basicPos[empty][0];
                    basicPos[neighborDown[empty]][0] = basicPos[neighborDown[empty]][1];
                    basicPos[neighborDown[empty]][1] = basicPos[neighborLeft[empty]][1];
                    basicPos[neighborLeft[empty]][0] = emptySpr;
                    basicPos[neighborLeft[empty]][1] = emptySpr;
                    empty = neighborLeft[empty];
                } else if (dir == 4 && swapWhich == 1) { // EMPTY RIGHT, HALF ON TOP SQUARE
                    mMoves += 8;
                    sprMoves[basicPos[neighborTop[empty]][0]]++;
                    sprMoves[basicPos[neighborTop[empty]][1]] += 2;
                    sprMoves[basicPos[neighborRight[empty]][0]] += 3;
                    sprMoves[basicPos[neighborRight[empty]][1]] += 2;
                    basicPos[empty][1] = basicPos[neighborRight[empty]][1];
                    basicPos[empty][0] = basicPos[neighborTop[empty]][1];
                    juzMoved = basicPos[empty][0];
                    basicPos[neighborTop[empty]][1] = basicPos[neighborTop[empty]][0];
                    basicPos[neighborTop[empty]][0] = basicPos[neighborRight[empty]][0];
                    basicPos[neighborRight[empty]][0] = emptySpr;
                    basicPos[neighborRight[empty]][1] = emptySpr;
                    empty = neighborRight[empty];
                } else if (dir == 4 && swapWhich == 2) { // EMPTY RIGHT, HALF ON BOTTOM SQUARE
                    mMoves += 8;
                    sprMoves[basicPos[neighborDown[empty]][0]]++;
                    sprMoves[basicPos[neighborDown[empty]][1]] += 2;
                    sprMoves[basicPos[neighborRight[empty]][0]] += 3;
                    sprMoves[basicPos[neighborRight[empty]][1]] += 2;
                    basicPos[empty][1] = basicPos[neighborRight[empty]][1];
                    basicPos[empty][0] = basicPos[neighborDown[empty]][1];
                    juzMoved = basicPos[empty][0];
                    basicPos[neighborDown[empty]][1] = basicPos[neighborDown[empty]][0];
                    basicPos[neighborDown[empty]][0] = basicPos[neighborRight[empty]][0];
                    basicPos[neighborRight[empty]][0] = emptySpr;
                    basicPos[neighborRight[empty]][1] = emptySpr;
                    empty = neighborRight[empty];
                }
            } else {
                // THE HALF BLOCK SQUARE IS LEFT BLOCK OR RIGHT BLOCK
                if (dir == 3 || dir == 4) { // EMPTY LEFT / RIGHT
                    switch (swapWhich) {
                        case 1:
                            // With a partner above and dir 3, the empty cell takes the left cell's
                            // slot 1 and the upper cell's slot 1. The upper cell's slot 1 is
                            // refilled with the left cell's slot 0, the upper slot 0 stays put,
                            // and the left cell is cleared.
                            if (dir == 3) {
                                mMoves += 6;
                                sprMoves[basicPos[neighborTop[empty]][0]] += 0;
                                sprMoves[basicPos[neighborTop[empty]][1]] += 2;
                                sprMoves[basicPos[neighborLeft[empty]][0]] += 2;
                                sprMoves[basicPos[neighborLeft[empty]][1]] += 2;
                                basicPos[empty][0] = basicPos[neighborLeft[empty]][1];
                                basicPos[empty][1] = basicPos[neighborTop[empty]][1];
                                juzMoved = basicPos[empty][0];
                                basicPos[neighborTop[empty]][1] = basicPos[neighborLeft[empty]][0];
                                basicPos[neighborLeft[empty]][0] = emptySpr;
                                basicPos[neighborLeft[empty]][1] = emptySpr;
                                empty = neighborLeft[empty];
                                break;
                            }
                            // Same as the dir 3 case with the right cell in place of the left one.
                            mMoves += 6;
                            sprMoves[basicPos[neighborTop[empty]][0]] += 0;
                            sprMoves[basicPos[neighborTop[empty]][1]] += 2;
                            sprMoves[basicPos[neighborRight[empty]][0]] += 2;
                            sprMoves[basicPos[neighborRight[empty]][1]] += 2;
                            basicPos[empty][0] = basicPos[neighborRight[empty]][1];
                            basicPos[empty][1] = basicPos[neighborTop[empty]][1];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborTop[empty]][1] = basicPos[neighborRight[empty]][0];
                            basicPos[neighborRight[empty]][0] = emptySpr;
                            basicPos[neighborRight[empty]][1] = emptySpr;
                            empty = neighborRight[empty];
                            break;
                        case 2:
                            // With a partner below and dir 3, the empty cell takes the lower
                            // cell's slot 0 and the left cell's slot 0. The lower cell's slot 0 is
                            // refilled with the left cell's slot 1, its slot 1 stays, and the left
                            // cell is cleared.
                            if (dir == 3) {
                                mMoves += 6;
                                sprMoves[basicPos[neighborDown[empty]][0]] += 2;
                                sprMoves[basicPos[neighborDown[empty]][1]] += 0;
                                sprMoves[basicPos[neighborLeft[empty]][0]] += 2;
                                sprMoves[basicPos[neighborLeft[empty]][1]] += 2;
                                basicPos[empty][1] = basicPos[neighborLeft[empty]][0];
                                basicPos[empty][0] = basicPos[neighborDown[empty]][0];
                                juzMoved = basicPos[empty][0];
                                basicPos[neighborDown[empty]][0] = basicPos[neighborLeft[empty]][1];
                                basicPos[neighborLeft[empty]][0] = emptySpr;
                                basicPos[neighborLeft[empty]][1] = emptySpr;
                                empty = neighborLeft[empty];
                                break;
                            }
                            // Same as the dir 3 case, with the right cell taking the place of the
                            // left one.
                            mMoves += 6;
                            sprMoves[basicPos[neighborDown[empty]][0]] += 2;
                            sprMoves[basicPos[neighborDown[empty]][1]] += 0;
                            sprMoves[basicPos[neighborRight[empty]][0]] += 2;
                            sprMoves[basicPos[neighborRight[empty]][1]] += 2;
                            basicPos[empty][1] = basicPos[neighborRight[empty]][0];
                            basicPos[empty][0] = basicPos[neighborDown[empty]][0];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborDown[empty]][0] = basicPos[neighborRight[empty]][1];
                            basicPos[neighborRight[empty]][0] = emptySpr;
                            basicPos[neighborRight[empty]][1] = emptySpr;
                            empty = neighborRight[empty];
                            break;
                        case 3:
                            // Reached with dir 4 from RandomPos. The empty cell takes the left
                            // cell's slot 1 and the right cell's slot 0. The left cell copies slot
                            // 0 into slot 1 before slot 0 takes the right cell's slot 1, and then
                            // the right cell is cleared.
                            mMoves += 8;
                            sprMoves[basicPos[neighborLeft[empty]][0]]++;
                            sprMoves[basicPos[neighborLeft[empty]][1]] += 2;
                            sprMoves[basicPos[neighborRight[empty]][0]] += 2;
                            sprMoves[basicPos[neighborRight[empty]][1]] += 3;
                            basicPos[empty][1] = basicPos[neighborRight[empty]][0];
                            basicPos[empty][0] = basicPos[neighborLeft[empty]][1];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborLeft[empty]][1] = basicPos[neighborLeft[empty]][0];
                            basicPos[neighborLeft[empty]][0] = basicPos[neighborRight[empty]][1];
                            basicPos[neighborRight[empty]][0] = emptySpr;
                            basicPos[neighborRight[empty]][1] = emptySpr;
                            empty = neighborRight[empty];
                            break;
                        case 4:
                            // Reached with dir 3 from RandomPos. The empty cell takes the left
                            // cell's slot 1 and the right cell's slot 0. The right cell copies
                            // slot 1 into slot 0, then takes the left cell's slot 0 into slot 1,
                            // and the left cell is cleared.
                            mMoves += 8;
                            sprMoves[basicPos[neighborLeft[empty]][0]] += 3;
                            sprMoves[basicPos[neighborLeft[empty]][1]]++;
                            sprMoves[basicPos[neighborRight[empty]][0]] += 3;
                            sprMoves[basicPos[neighborRight[empty]][1]]++;
                            basicPos[empty][1] = basicPos[neighborRight[empty]][0];
                            basicPos[empty][0] = basicPos[neighborLeft[empty]][1];
                            juzMoved = basicPos[empty][0];
                            basicPos[neighborRight[empty]][0] = basicPos[neighborRight[empty]][1];
                            basicPos[neighborRight[empty]][1] = basicPos[neighborLeft[empty]][0];
                            basicPos[neighborLeft[empty]][0] = emptySpr;
                            basicPos[neighborLeft[empty]][1] = emptySpr;
                            empty = neighborLeft[empty];
                            break;
                    }
                } else if (dir == 1) { // EMPTY TOP
                    // RandomPos passes 3 or 4 here. Any value other than 4 uses the left neighbour
                    // as the partner.
                    if (swapWhich == 4) {
                        // The empty cell takes the upper cell's slot 0 and the right cell's slot
                        // 1. The right cell moves slot 0 into slot 1 before slot 0 takes the upper
                        // cell's slot 1, and the upper cell is cleared.
                        mMoves += 6;
                        sprMoves[basicPos[neighborTop[empty]][0]] += 2;
                        sprMoves[basicPos[neighborTop[empty]][1]] += 2;
                        sprMoves[basicPos[neighborRight[empty]][0]]++;
                        sprMoves[basicPos[neighborRight[empty]][1]]++;
                        basicPos[empty][1] = basicPos[neighborRight[empty]][1];
                        basicPos[empty][0] = basicPos[neighborTop[empty]][0];
                        juzMoved = basicPos[empty][0];
                        basicPos[neighborRight[empty]][1] = basicPos[neighborRight[empty]][0];
                        basicPos[neighborRight[empty]][0] = basicPos[neighborTop[empty]][1];
                        basicPos[neighborTop[empty]][0] = emptySpr;
                        basicPos[neighborTop[empty]][1] = emptySpr;
                        empty = neighborTop[empty];
                    } else {
                        // Mirror with the left cell as the partner: its slot 1 goes into the empty
                        // cell, its slot 0 shifts to slot 1, and its slot 0 takes the upper cell's
                        // slot 1.
                        mMoves += 6;
                        sprMoves[basicPos[neighborTop[empty]][0]] += 2;
                        sprMoves[basicPos[neighborTop[empty]][1]] += 2;
                        sprMoves[basicPos[neighborLeft[empty]][0]]++;
                        sprMoves[basicPos[neighborLeft[empty]][1]]++;
                        basicPos[empty][1] = basicPos[neighborLeft[empty]][1];
                        basicPos[empty][0] = basicPos[neighborTop[empty]][0];
                        juzMoved = basicPos[empty][0];
                        basicPos[neighborLeft[empty]][1] = basicPos[neighborLeft[empty]][0];
                        basicPos[neighborLeft[empty]][0] = basicPos[neighborTop[empty]][1];
                        basicPos[neighborTop[empty]][0] = emptySpr;
                        basicPos[neighborTop[empty]][1] = emptySpr;
                        empty = neighborTop[empty];
                    }
                } else { // EMPTY BOTTOM
                    // Reached for dir 2, where the cell below is the pair being moved.
                    if (swapWhich == 4) {
                        // The empty cell takes the right cell's slot 1 and the lower cell's slot
                        // 1. The right cell shifts slot 0 into slot 1 and then takes the lower
                        // cell's slot 0, and the lower cell is cleared.
                        mMoves += 8;
                        sprMoves[basicPos[neighborDown[empty]][0]] += 3;
                        sprMoves[basicPos[neighborDown[empty]][1]] += 2;
                        sprMoves[basicPos[neighborRight[empty]][0]]++;
                        sprMoves[basicPos[neighborRight[empty]][1]] += 2;
                        basicPos[empty][0] = basicPos[neighborRight[empty]][1];
                        basicPos[empty][1] = basicPos[neighborDown[empty]][1];
                        juzMoved = basicPos[empty][0];
                        basicPos[neighborRight[empty]][1] = basicPos[neighborRight[empty]][0];
                        basicPos[neighborRight[empty]][0] = basicPos[neighborDown[empty]][0];
                        basicPos[neighborDown[empty]][0] = emptySpr;
                        basicPos[neighborDown[empty]][1] = emptySpr;
                        empty = neighborDown[empty];
                    } else {
                        // Same as the right-partner case, using the left cell.
                        mMoves += 8;
                        sprMoves[basicPos[neighborDown[empty]][0]] += 3;
                        sprMoves[basicPos[neighborDown[empty]][1]] += 2;
                        sprMoves[basicPos[neighborLeft[empty]][0]]++;
                        sprMoves[basicPos[neighborLeft[empty]][1]] += 2;
                        basicPos[empty][0] = basicPos[neighborLeft[empty]][1];
                        basicPos[empty][1] = basicPos[neighborDown[empty]][1];
                        juzMoved = basicPos[empty][0];
                        basicPos[neighborLeft[empty]][1] = basicPos[neighborLeft[empty]][0];
                        basicPos[neighborLeft[empty]][0] = basicPos[neighborDown[empty]][0];
                        basicPos[neighborDown[empty]][0] = emptySpr;
                        basicPos[neighborDown[empty]][1] = emptySpr;
                        empty = neighborDown[empty];
                    }
                }
            }
        }
    }

    /**
     * Scrambles a random board by applying legal moves of the empty cell, then derives halfLock,
     * minMoves and blockPos from the result. It needs randomBoard to have set the board contents
     * and the constructor to have allocated basicPos, sprMoves and the neighbour tables. Starting
     * from the solved layout keeps the scramble reachable by legal moves.
     */
    private void RandomPos() {
        /*
        RANDOMIZES BOARD FOR RANDOM PUZZLE
         */
        juzMoved = 100;
        emptyPos[0] = empty;
        emptyPos[1] = empty;
        // Counts start at zero for each shuffle because they become half-lock values at the end.
        for (int i = 0; i < numSprs; i++) {
            sprMoves[i] = 0;
        }

        int z = 0; // KEEPING TRACK OF SQUARE NUMBER

        // Fills the four neighbour tables row by row, using z as the cell number and 99 for an
        // edge. Example on 3 by 3: cell 4 gets 3, 5, 1 and 7 for left, right, top and down, and
        // cell 2 gets 99 for right and top.
        for (int i = 0; i < sqBlocks; i++) {
            for (int j = 0; j < sqBlocks; j++) {
                if (z % sqBlocks != 0) {
                    neighborLeft[z] = z - 1;
                } else {
                    neighborLeft[z] = 99;
                }
                if (((z + 1) % sqBlocks) != 0) {
                    neighborRight[z] = z + 1;
                } else {
                    neighborRight[z] = 99;
                }
                if (z >= sqBlocks) {
                    neighborTop[z] = z - sqBlocks;
                } else {
                    neighborTop[z] = 99;
                }
                if (z < numBlocks - sqBlocks) {
                    neighborDown[z] = sqBlocks + z;
                } else {
                    neighborDown[z] = 99;
                }
                z++;
            }
        }

        // Builds the solved layout with the same numbering as randomBoard, since both step through
        // the cells in order and add a second sprite wherever halfBlocks contains the cell.
        // Example with split cells 1 and 4: cell 0 is (0,0), cell 1 is (1,2), cell 2 is (3,3),
        // cell 3 is (4,4) and cell 4 is (5,6).
        int j = 0; // J WILL KEEP BLOCK NUMBER BY POSITION ARRAY
        for (int i = 0; i < numBlocks; i++) {
            basicPos[i][0] = j;
            if (halfBlocks.contains(i)) {
                j++;
            }
            basicPos[i][1] = j;
            j++;
        }

        // Example: 11 sprites give 22 plus 0 to 19, so 22 to 41 shuffle steps.
        int maxCount = numSprs * 2 + gen.nextInt(20); // NUMBER OF SHUFFLE MOVES, BASED ON SPRITE COUNT
        for (int i = 0; i < maxCount; i++) {
            boolean top;
            boolean bottom;
            boolean left;
            boolean right;
            boolean hasChosen;

            top = true;
            bottom = true;
            left = true;
            right = true;
            hasChosen = false;


            // A direction is closed when there is no neighbour, when that cell holds juzMoved in
            // either slot, or when its slot 0 is a fully locked whole block. The four flags are
            // set once per step, before the random draws. Half locks do not restrict the shuffle.
            if (neighborTop[empty] == 99 || juzMoved == basicPos[neighborTop[empty]][0] || juzMoved == basicPos[neighborTop[empty]][1] || (lockBlocks.contains(basicPos[neighborTop[empty]][0]) && orientation[basicPos[neighborTop[empty]][0]] == 0)) {
                top = false;
            }
            if (neighborDown[empty] == 99 || juzMoved == basicPos[neighborDown[empty]][0] || juzMoved == basicPos[neighborDown[empty]][1] || (lockBlocks.contains(basicPos[neighborDown[empty]][0]) && orientation[basicPos[neighborDown[empty]][0]] == 0)) {
                bottom = false;
            }
            if (neighborLeft[empty] == 99 || juzMoved == basicPos[neighborLeft[empty]][0] || juzMoved == basicPos[neighborLeft[empty]][1] || (lockBlocks.contains(basicPos[neighborLeft[empty]][0]) && orientation[basicPos[neighborLeft[empty]][0]] == 0)) {
                left = false;
            }
            if (neighborRight[empty] == 99 || juzMoved == basicPos[neighborRight[empty]][0] || juzMoved == basicPos[neighborRight[empty]][1] || (lockBlocks.contains(basicPos[neighborRight[empty]][0]) && orientation[basicPos[neighborRight[empty]][0]] == 0)) {
                right = false;
            }

            int choose;
            // Bit set of closed directions drawn during this step: 1 up, 2 down, 4 left and 8
            // right. Drawing an open direction always makes a move. Once all four bits are set,
            // the step ends without a move and juzMoved is reset to 100, so the next step may move
            // back.
            int noHit = 0;
            do {
                boolean swap = false;
                int swapWhich = 0;

                // Directions 1 to 4 are the same numbers halfSwap takes as dir.
                choose = gen.nextInt(4) + 1;

                switch (choose) {
                    case 1: //The Empty Board will go Up
                        if (top) {
                            // A whole block above slides into the empty cell at cost 1. Its cell
                            // then holds emptySpr in both slots and becomes the empty cell.
                            if (orientation[basicPos[neighborTop[empty]][0]] == 0) {
                                juzMoved = basicPos[neighborTop[empty]][0];
                                hasChosen = true;
                                sprMoves[juzMoved]++;
                                basicPos[empty][0] = juzMoved;
                                basicPos[empty][1] = juzMoved;
                                basicPos[neighborTop[empty]][0] = emptySpr;
                                basicPos[neighborTop[empty]][1] = emptySpr;
                                empty = neighborTop[empty];
                                mMoves++;
                            } else {
                                // The cell above holds halves. Family 1 and 2 look for a partner
                                // below, then left, then right; family 3 and 4 look left, then
                                // right. The first neighbour whose slot 0 is in the same family is
                                // used. If none is found, halfSwap moves the pair without a swap.
                                int targetOr = orientation[basicPos[neighborTop[empty]][0]];
                                if (targetOr == 1 || targetOr == 2) {
                                    if (neighborDown[empty] != 99 && (orientation[basicPos[neighborDown[empty]][0]] == 1 || orientation[basicPos[neighborDown[empty]][0]] == 2)) {
                                        swap = true;
                                        swapWhich = 2;
                                    } else if (neighborLeft[empty] != 99 && (orientation[basicPos[neighborLeft[empty]][0]] == 1 || orientation[basicPos[neighborLeft[empty]][0]] == 2)) {
                                        swap = true;
                                        swapWhich = 3;
                                    } else if (neighborRight[empty] != 99 && (orientation[basicPos[neighborRight[empty]][0]] == 1 || orientation[basicPos[neighborRight[empty]][0]] == 2)) {
                                        swap = true;
                                        swapWhich = 4;
                                    }
                                } else if (targetOr == 3 || targetOr == 4) {
                                    if (neighborLeft[empty] != 99 && (orientation[basicPos[neighborLeft[empty]][0]] == 3 || orientation[basicPos[neighborLeft[empty]][0]] == 4)) {
                                        swap = true;
                                        swapWhich = 3;
                                    } else if (neighborRight[empty] != 99 && (orientation[basicPos[neighborRight[empty]][0]] == 3 || orientation[basicPos[neighborRight[empty]][0]] == 4)) {
                                        swap = true;
                                        swapWhich = 4;
                                    }
                                }
                                halfSwap(swap, swapWhich, choose, targetOr);
                                hasChosen = true;
                            }
                        } else {
                            // The bit test stops a repeated draw of a closed direction from adding
                            // its bit twice; drawing up twice would otherwise make noHit 2, the
                            // down bit.
                            if ((noHit & 1) == 0) {
                                noHit += 1;
                            }
                        }
                        if ((noHit & 15) == 15) {
                            hasChosen = true;
                            juzMoved = 100;
                        }
                        break;
                    case 2: // The Empty Board will go Down
                        if (bottom) {
                            // Same whole-block move as above, from the cell below.
                            if (orientation[basicPos[neighborDown[empty]][0]] == 0) {
                                juzMoved = basicPos[neighborDown[empty]][0];
                                hasChosen = true;
                                sprMoves[juzMoved]++;
                                basicPos[empty][0] = juzMoved;
                                basicPos[empty][1] = juzMoved;
                                basicPos[neighborDown[empty]][0] = emptySpr;
                                basicPos[neighborDown[empty]][1] = emptySpr;
                                empty = neighborDown[empty];
                                mMoves++;
                            } else {
                                // For a half pair below, family 1 and 2 try above, then left, then
                                // right for a partner; family 3 and 4 try left, then right.
                                int targetOr = orientation[basicPos[neighborDown[empty]][0]];
                                if (targetOr == 1 || targetOr == 2) {
                                    if (neighborTop[empty] != 99 && (orientation[basicPos[neighborTop[empty]][0]] == 1 || orientation[basicPos[neighborTop[empty]][0]] == 2)) {
                                        swap = true;
                                        swapWhich = 1;
                                    } else if (neighborLeft[empty] != 99 && (orientation[basicPos[neighborLeft[empty]][0]] == 1 || orientation[basicPos[neighborLeft[empty]][0]] == 2)) {
                                        swap = true;
                                        swapWhich = 3;
                                    } else if (neighborRight[empty] != 99 && (orientation[basicPos[neighborRight[empty]][0]] == 1 || orientation[basicPos[neighborRight[empty]][0]] == 2)) {
                                        swap = true;
                                        swapWhich = 4;
                                    }
                                } else if (targetOr == 3 || targetOr == 4) {
                                    if (neighborLeft[empty] != 99 && (orientation[basicPos[neighborLeft[empty]][0]] == 3 || orientation[basicPos[neighborLeft[empty]][0]] == 4)) {
                                        swap = true;
                                        swapWhich = 3;
                                    } else if (neighborRight[empty] != 99 && (orientation[basicPos[neighborRight[empty]][0]] == 3 || orientation[basicPos[neighborRight[empty]][0]] == 4)) {
                                        swap = true;
                                        swapWhich = 4;
                                    }
                                }
                                halfSwap(swap, swapWhich, choose, targetOr);
                                hasChosen = true;

                            }
                        } else {
                            if ((noHit & 2) == 0) {
                                noHit += 2;
                            }
                        }
                        if ((noHit & 15) == 15) {
                            hasChosen = true;
                            juzMoved = 100;
                        }
                        break;
                    case 3: // The Empty Board will go Left
                        if (left) {
                            // Same whole-block move, from the cell on the left.
                            if (orientation[basicPos[neighborLeft[empty]][0]] == 0) {
                                juzMoved = basicPos[neighborLeft[empty]][0];
                                hasChosen = true;
                                sprMoves[juzMoved]++;
                                basicPos[empty][0] = juzMoved;
                                basicPos[empty][1] = juzMoved;
                                basicPos[neighborLeft[empty]][0] = emptySpr;
                                basicPos[neighborLeft[empty]][1] = emptySpr;
                                empty = neighborLeft[empty];
                                mMoves++;
                            } else {
                                // For a half pair on the left, family 3 and 4 try below, above,
                                // then right for a partner; family 1 and 2 try above, then below.
                                int targetOr = orientation[basicPos[neighborLeft[empty]][0]];
                                if (targetOr == 3 || targetOr == 4) {
                                    if (neighborDown[empty] != 99 && (orientation[basicPos[neighborDown[empty]][0]] == 3 || orientation[basicPos[neighborDown[empty]][0]] == 4)) {
                                        swap = true;
                                        swapWhich = 2;
                                    } else if (neighborTop[empty] != 99 && (orientation[basicPos[neighborTop[empty]][0]] == 3 || orientation[basicPos[neighborTop[empty]][0]] == 4)) {
                                        swap = true;
                                        swapWhich = 1;
                                    } else if (neighborRight[empty] != 99 && (orientation[basicPos[neighborRight[empty]][0]] == 3 || orientation[basicPos[neighborRight[empty]][0]] == 4)) {
                                        swap = true;
                                        swapWhich = 4;
                                    }
                                } else if (targetOr == 1 || targetOr == 2) {
                                    if (neighborTop[empty] != 99 && (orientation[basicPos[neighborTop[empty]][0]] == 1 || orientation[basicPos[neighborTop[empty]][0]] == 2)) {
                                        swap = true;
                                        swapWhich = 1;
                                    } else if (neighborDown[empty] != 99 && (orientation[basicPos[neighborDown[empty]][0]] == 1 || orientation[basicPos[neighborDown[empty]][0]] == 2)) {
                                        swap = true;
                                        swapWhich = 2;
                                    }
                                }
                                halfSwap(swap, swapWhich, choose, targetOr);
                                hasChosen = true;
                            }
                        } else {
                            if ((noHit & 4) == 0) {
                                noHit += 4;
                            }
                        }
                        if ((noHit & 15) == 15) {
                            hasChosen = true;
                            juzMoved = 100;
                        }
                        break;
                    case 4: // The Empty Board will go Right
                        if (right) {
                            // Same whole-block move, from the cell on the right.
                            if (orientation[basicPos[neighborRight[empty]][0]] == 0) {
                                juzMoved = basicPos[neighborRight[empty]][0];
                                hasChosen = true;
                                sprMoves[juzMoved]++;
                                basicPos[empty][0] = juzMoved;
                                basicPos[empty][1] = juzMoved;
                                basicPos[neighborRight[empty]][0] = emptySpr;
                                basicPos[neighborRight[empty]][1] = emptySpr;
                                empty = neighborRight[empty];
                                mMoves++;
                            } else {
                                // For a half pair on the right, family 3 and 4 try below, above,
                                // then left for a partner; family 1 and 2 try above, then below.
                                int targetOr = orientation[basicPos[neighborRight[empty]][0]];
                                if (targetOr == 3 || targetOr == 4) {
                                    if (neighborDown[empty] != 99 && (orientation[basicPos[neighborDown[empty]][0]] == 3 || orientation[basicPos[neighborDown[empty]][0]] == 4)) {
                                        swap = true;
                                        swapWhich = 2;
                                    } else if (neighborTop[empty] != 99 && (orientation[basicPos[neighborTop[empty]][0]] == 3 || orientation[basicPos[neighborTop[empty]][0]] == 4)) {
                                        swap = true;
                                        swapWhich = 1;
                                    } else if (neighborLeft[empty] != 99 && (orientation[basicPos[neighborLeft[empty]][0]] == 3 || orientation[basicPos[neighborLeft[empty]][0]] == 4)) {
                                        swap = true;
                                        swapWhich = 3;
                                    }
                                } else if (targetOr == 1 || targetOr == 2) {
                                    if (neighborTop[empty] != 99 && (orientation[basicPos[neighborTop[empty]][0]] == 1 || orientation[basicPos[neighborTop[empty]][0]] == 2)) {
                                        swap = true;
                                        swapWhich = 1;
                                    } else if (neighborDown[empty] != 99 && (orientation[basicPos[neighborDown[empty]][0]] == 1 || orientation[basicPos[neighborDown[empty]][0]] == 2)) {
                                        swap = true;
                                        swapWhich = 2;
                                    }
                                }
                                halfSwap(swap, swapWhich, choose, targetOr);
                                hasChosen = true;
                            }
                        } else {
                            if ((noHit & 8) == 0) {
                                noHit += 8;
                            }
                        }
                        if ((noHit & 15) == 15) {
                            hasChosen = true;
                            juzMoved = 100;
                        }
                        break;
                }
            } while (!hasChosen);
        }
        // Each half-locked sprite gets its weighted shuffle count plus 4, and every other sprite
        // gets 99. Example: a sprite with sprMoves 3 gets 7.
        for (int i = 0; i < numSprs; i++) {
            if (halfLockBlocks.contains(i)) {
                halfLock[i] = sprMoves[i] + 4;
            } else {
                halfLock[i] = 99;
            }
        }
        // The weighted shuffle total becomes minMoves. getMoves reports 1.5 times this value for
        // random boards.
        minMoves = mMoves;

        // Flattens basicPos cell by cell into slot order. A whole block or the empty cell adds one
        // entry, and a cell holding two halves adds both. Example: cells (0,0), (2,1) and (3,3)
        // give blockPos 0, 2, 1, 3.
        z = 0;
        for (int i = 0; i < numBlocks; i++) {
            blockPos[z] = basicPos[i][0];
            z++;
            if (basicPos[i][0] != basicPos[i][1]) {
                blockPos[z] = basicPos[i][1];
                z++;
            }

        }

    }


    // GETTERS BELOW HERE FOR RETRIEVING MAP INFORMATION AND BRICK POSITIONS
    public ArrayList<Integer> getHBlocks() {
        // Returns the live list rather than a copy; its entries are cell numbers of split cells.
        return halfBlocks;
    }

    public ArrayList<Integer> getFullLock() {
        // Live list of fully locked sprite numbers.
        return lockBlocks;
    }

    public int getHasLockList() {
        // On both paths the loaders add exactly numFullLocks entries, so this matches that count.
        return lockBlocks.size();
    }

    public boolean[] getVert() {
        // Returns the shared static array. A later loader assigns a new array to the field, while
        // a caller keeping this reference still sees the old contents.
        return vertHalf;
    }

    public int getEmpty() {
        // For a random board this is the empty cell of the solved layout before shuffling, not the
        // cell where the shuffle left it.
        return startEmpty;
    }

    public int getNumberBlocks() {
        // Static value, so it reflects the most recently constructed loader.
        return numBlocks;
    }

    public int getNumberHalves() {
        return numHalfBlocks;
    }

    public int[] getBlocksPos() {
        // Entry k is the sprite number in sprite slot k.
        return blockPos;
    }

    public int[] getHalfLocks() {
        // Indexed by sprite number, with 99 where no half lock applies.
        return halfLock;
    }

    public int getMoves() {
        // Levels report their table budget. Random boards get 1.5 times the shuffle total,
        // truncated to an int, so 31 gives 46.
        if (!randPuzz) {
            return mMoves;

        } else {
            return (int) (mMoves * 1.5);
        }
    }

    public int getMinMoves() {
        // The level's column 19, or the weighted shuffle total for a random board.
        return minMoves;
    }

    public int getMinutes() {
        // Together with getSec, this gives the time allowance, which is always 10 minutes and 0
        // seconds for random boards.
        return mMinutes;
    }

    public int getSec() {
        return mSec;
    }

    public int getKeys() {
        // Levels read this from column 18, and random boards always get 0.
        return keys;
    }
}
