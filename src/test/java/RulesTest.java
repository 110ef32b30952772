/*
 * Checks the rules beneath the jobs by calling GameScreen, LevelScreen and PuzzleBoard directly
 * instead of through keys. The MIDlet starts once for the whole class, and each test first sets
 * the static fields it reads. Saved levels are byte streams read by LevelScreen.loadState; the
 * tests either round-trip one through saveState or write one by hand. Board moves change the tiles
 * at once, but the board only reports solved after its bounce frames have run through update.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on: hi-score table, settings record, saved game, board moves and
 * unlocking.
 */
public class RulesTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    @Test
    public void addScoreInsertsAndShiftsButIgnoresATieWithTheLastAndLowerScores() {
        // 2200 lands between 2500 and 2000, which shifts the lower entries down and drops the old
        // last one.
        GameScreen.resetScores();
        GameScreen.addScore(2200, 1);
        assertArrayEquals(new int[] {3000, 2500, 2200, 2000, 1500}, GameScreen.highScores[1]);
        assertEquals(2200, GameScreen.lastScores[1]);
        // 1500 ties the last entry and 900 is below it. Neither changes the table, but each still
        // becomes the grid's last score.
        GameScreen.addScore(1500, 1);
        GameScreen.addScore(900, 1);
        assertArrayEquals(new int[] {3000, 2500, 2200, 2000, 1500}, GameScreen.highScores[1]);
        assertEquals(900, GameScreen.lastScores[1]);
    }

    @Test
    public void aSettingsRecordOfAnotherSizeIsReplacedByTheDefaults() throws Exception {
        Host.end();
        // Values away from the defaults show they were replaced. The 45-byte record is one byte
        // short of the 46 the game writes.
        GameScreen.difficulty = 2;
        GameScreen.soundOn = false;
        Host.putRecord(Host.SETTINGS, new byte[45]);
        Host.start();
        assertEquals(0, GameScreen.difficulty);
        assertTrue(GameScreen.soundOn);
        assertEquals(2, GameScreen.languageIndex); // de-DE
        assertEquals(46, Host.record(Host.SETTINGS).length);
    }

    @Test
    public void aSavedGameReadsBackTileForTileOnEveryGrid() throws Exception {
        for (int grid = 0; grid < 3; grid++) {
            // Picture 1 of each grid is loaded into a level built for grid 0 and picture 0. The
            // grid and picture read back must therefore come from the stream.
            LevelScreen saved = new LevelScreen(grid, 1, false);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            saved.saveState(new DataOutputStream(data));
            LevelScreen loaded = new LevelScreen(0, 0, true);
            loaded.loadState(new DataInputStream(new ByteArrayInputStream(data.toByteArray())));
            assertArrayEquals(Host.board(saved).tiles, Host.board(loaded).tiles);
            assertEquals(grid, Host.field(loaded, "difficulty"));
            assertEquals(1, Host.field(loaded, "level"));
        }
    }

    @Test
    public void theBoardIgnoresOffBoardMovesSolvesOnlyAfterTheBounceAndFloorsTheScore() {
        PuzzleBoard board = solvedBoard();
        assertTrue(board.isSolved());
        LevelScreen.score = 5;
        // Moves off the board change neither the tiles nor the score.
        board.moveRight(); // the blank is in the last column
        board.moveDown(); // and in the last row
        assertArrayEquals(solvedBoard().tiles, board.tiles);
        assertEquals(5, LevelScreen.score);
        // Moving left puts the blank at (1,2) and tile 8 at (2,2). The score of 5, less the move's
        // 10, is floored at 0.
        board.moveLeft();
        assertEquals(0, board.tiles[1][2]);
        assertEquals(8, board.tiles[2][2]);
        assertEquals(0, LevelScreen.score);
        settle(board);
        assertFalse(board.isSolved());
        // Tile 8 goes back into place, but the board only reports solved once its bounce frames
        // have run.
        board.moveRight();
        assertFalse(board.isSolved()); // still bouncing
        settle(board);
        assertTrue(board.isSolved());
    }

    @Test
    public void finishingUnlocksOnlyFromTheNewestOpenPictureAndAtMostFive() throws Exception {
        // With 2 open, solving picture 1 opens a third. Picture 0 is a replay and earns nothing,
        // and a score of 0 earns nothing either.
        assertEquals(3, unlockedAfterSolving(1, 2, 100));
        assertEquals(2, unlockedAfterSolving(0, 2, 100)); // a replay
        assertEquals(2, unlockedAfterSolving(1, 2, 0)); // no points
        assertEquals(5, unlockedAfterSolving(4, 5, 100));
    }

    private static PuzzleBoard solvedBoard() {
        // A 3x3 board for difficulty 0, laid in solved order with the blank (0) in the last cell.
        PuzzleBoard board = new PuzzleBoard(0, Image.createImage(176, 220), true);
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                board.setTile(x, y, (y * 3 + x + 1) % 9);
            }
        }
        return board;
    }

    private static void settle(PuzzleBoard board) {
        for (int i = 0; i < PuzzleBoard.bounceFrames; i++) {
            board.update();
        }
    }

    /**
     * Writes the stream in the order loadState reads it: grid byte, picture byte, an int written
     * as 0, score short, then each tile as a short, column by column. The tiles are already
     * solved, and the test expects four updates to be enough for the level to score the win and
     * unlock.
     */
    private static int unlockedAfterSolving(int picture, int open, int score) throws IOException {
        GameScreen.unlocked[0] = open;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(data);
        out.writeByte(0);
        out.writeByte(picture);
        out.writeInt(0);
        out.writeShort(score);
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                out.writeShort((y * 3 + x + 1) % 9);
            }
        }
        LevelScreen level = new LevelScreen(0, picture, true);
        level.loadState(new DataInputStream(new ByteArrayInputStream(data.toByteArray())));
        for (int i = 0; i < 4; i++) {
            level.update();
        }
        return GameScreen.unlocked[0];
    }
}
