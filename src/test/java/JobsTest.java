/*
 * Drives the game end to end through Host. Each test presses keys on the host's event thread, then
 * reads the game's static fields and, by reflection, its private ones. GameScreen, LevelScreen and
 * MenuScreen keep settings, scores and state in static fields that outlive a restart. So tests set
 * the values they need before pressing keys, and read the current grid or language rather than
 * assume one. A test that restarts ends the running MIDlet first, so whatever it saves is in the
 * shared record store before Host.start reads it again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test a job of the game, each through GameMidlet as the host starts it and the keys a player
 * presses.
 */
public class JobsTest {

    /**
     * Runs before each test. Each one therefore begins on a freshly restarted MIDlet whose intro
     * frames are already painted, using whatever the store held after the previous test.
     */
    @Before
    public void start() throws Exception {
        Host.start();
    }

    @Test
    public void startWritesDefaultsInTheLocalesLanguageAndShowsTheMenu() throws Exception {
        // End the MIDlet, delete the settings store and clear languageIndex. The restart then has
        // no saved language and must take it from the de-DE locale that Host sets.
        Host.end();
        GameScreen.languageIndex = 0;
        Host.putRecord(Host.SETTINGS, null);
        Host.start();
        assertEquals(2, GameScreen.languageIndex); // de-DE
        assertEquals("Neues Spiel", GameMidlet.newGameText);
        // The defaults are written at once, as a record of 46 bytes.
        assertEquals(46, Host.record(Host.SETTINGS).length);
        assertEquals(2, GameScreen.state);
        assertEquals((byte) 18, Host.screenState());
    }

    @Test
    public void newGameStartsAShuffledBoardOfTheSetGrid() throws Exception {
        Host.newGame();
        assertEquals(1, GameScreen.state);
        assertEquals(GameScreen.unlocked[GameScreen.difficulty] - 1, GameScreen.level);
        PuzzleBoard board = Host.board(Host.level());
        assertTrue((Integer) Host.field(board, "slideCounter") > 0);
        // Difficulty 0 gives 3 columns by 3 rows, 1 gives 3 by 4, and 2 gives 4 by 4.
        int columns = GameScreen.difficulty == 2 ? 4 : 3, rows = GameScreen.difficulty == 0 ? 3 : 4;
        assertEquals(columns, board.tiles.length);
        assertEquals(rows, board.tiles[0].length);
        boolean shuffled = false;
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                // The solved order numbers cells row by row from 1, with 0 for the blank in the
                // last cell. On 3x3, cell (2,1) should hold 1*3+2+1 = 6 and cell (2,2) holds 9 % 9
                // = 0. Any cell off that order marks the board as shuffled.
                shuffled |= board.tiles[x][y] != (y * columns + x + 1) % (columns * rows);
            }
        }
        assertTrue(shuffled);
        assertEquals((byte) 10, Host.levelState(Host.level()));
    }

    @Test
    public void aMoveSlidesATileIntoTheBlankForTenPoints() throws Exception {
        Host.newGame();
        PuzzleBoard board = Host.board(Host.level());
        int[] blank = blank(board);
        int x = blank[0], y = blank[1];
        // 6 moves the tile on the blank's left into it, 4 the one on its right.
        int tile = x > 0 ? board.tiles[x - 1][y] : board.tiles[x + 1][y];
        int score = LevelScreen.score;
        // The score is read just before the key, so the difference is exactly the 10 points that
        // one move costs.
        Host.keys(x > 0 ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4);
        assertEquals(tile, board.tiles[x][y]);
        assertEquals(score - 10, LevelScreen.score);
    }

    @Test
    public void hintShowsTheNumbersForAWhileAtAHundredPointsNeverBelowZero() throws Exception {
        Host.newGame();
        PuzzleBoard board = Host.board(Host.level());
        // With 150, the first hint can take its full 100. The second, from 50, shows the score
        // stops at 0 instead of going negative.
        LevelScreen.score = 150;
        Host.keys(Canvas.KEY_POUND);
        assertTrue(board.showNumbers);
        assertEquals(50, LevelScreen.score);
        Host.keys(Canvas.KEY_POUND);
        assertEquals(0, LevelScreen.score);
        // The numbers are expected hidden again once 41 more frames have been painted.
        Host.frames(41);
        assertFalse(board.showNumbers);
    }

    @Test
    public void pauseStopsTheTimerAndTheMenusResumeContinuesTheSameLevel() throws Exception {
        Host.newGame();
        LevelScreen level = Host.level();
        Host.keys(GameScreen.selectKey);
        assertEquals((byte) 11, Host.levelState(level));
        // The sleep is longer than a second, so a running timer would change shownSeconds by the
        // next frame. An equal value shows the pause held the clock.
        Object shown = Host.field(level, "shownSeconds");
        Thread.sleep(1100);
        Host.frames(1);
        assertEquals(shown, Host.field(level, "shownSeconds"));
        Host.keys(GameScreen.backKey);
        assertEquals(2, GameScreen.state);
        Host.keys(GameScreen.selectKey); // Resume, the first item
        assertEquals(1, GameScreen.state);
        // assertSame proves Resume continues the paused LevelScreen rather than building a new
        // one.
        assertSame(level, Host.level());
        assertEquals((byte) 10, Host.levelState(level));
    }

    @Test
    public void aSolvedBoardIsScoredUnlocksTheNextPictureAndIsSaved() throws Exception {
        Host.newGame();
        final int grid = GameScreen.difficulty, open = GameScreen.unlocked[grid];
        final PuzzleBoard board = Host.board(Host.level());
        // The tiles are set on the event thread, so no paint sees a half-built board. The loop
        // lays the solved order.
        Host.host(() -> {
            int columns = board.tiles.length, rows = board.tiles[0].length;
            for (int x = 0; x < columns; x++) {
                for (int y = 0; y < rows; y++) {
                    board.setTile(x, y, y * columns + x + 1);
                }
            }
            // The last row is rearranged so the blank sits just left of the last cell, with the
            // last tile beside it. On 3x3 the row becomes 7, 0, 8, and one slide left gives 7, 8,
            // 0, which is solved.
            board.setTile(columns - 1, rows - 1, columns * rows - 1);
            board.setTile(columns - 2, rows - 1, 0);
        });
        Host.keys(Canvas.KEY_NUM4); // the last tile slides left into place
        // The test expects 30 frames to be enough for the slide to end and the win to be scored
        // before the scores are read.
        Host.frames(30);
        int score = LevelScreen.score;
        assertEquals(score, GameScreen.lastScores[grid]);
        assertEquals(score, GameScreen.highScores[grid][0]);
        // Unlocking stops at 5 pictures: with 5 open, min(6, 5) keeps 5.
        assertEquals(Math.min(open + 1, 5), GameScreen.unlocked[grid]);
        Host.keys(GameScreen.selectKey); // the hi-scores of this grid
        assertEquals(2, GameScreen.state);
        assertEquals((byte) 13, Host.screenState());
        assertEquals(grid, GameScreen.lastDifficulty);
        DataInputStream settings = new DataInputStream(new ByteArrayInputStream(Host.record(Host.SETTINGS)));
        // The record begins with 4 bytes, then 14 per grid, which matches 4 + 3 * 14 = 46. The
        // last score lies 10 bytes into its grid's block, so for grid 1 the short is read at 4 +
        // 14 + 10 = 28.
        settings.skipBytes(4 + 14 * grid + 10);
        assertEquals(score, settings.readShort()); // the last game's score
    }

    @Test
    public void aLevelLeftByTheHostIsSavedAndResumedOnTheNextStart() throws Exception {
        Host.newGame();
        Host.keys(Canvas.KEY_NUM2, Canvas.KEY_NUM4);
        LevelScreen level = Host.level();
        // A deep copy keeps the tiles as they were at destroyApp, for comparison with the board
        // loaded after the restart.
        int[][] tiles = copy(Host.board(level).tiles);
        int score = LevelScreen.score;
        Host.host(() -> Host.midlet.destroyApp(true));
        Object time = Host.field(level, "playedMs");
        // The score is static, so clearing it makes the check after Resume depend on the saved
        // game, not on the value left in memory.
        LevelScreen.score = 0;
        Host.start();
        assertTrue(GameScreen.inGame);
        Host.keys(GameScreen.selectKey); // Resume
        // A different LevelScreen shows the level was rebuilt from the record, not kept from the
        // ended MIDlet.
        assertNotSame(level, Host.level());
        assertArrayEquals(tiles, Host.board(Host.level()).tiles);
        assertEquals(time, Host.field(Host.level(), "playedMs"));
        assertEquals(score, LevelScreen.score);
    }

    @Test
    public void settingsChangeWithTheKeysAndSurviveARestart() throws Exception {
        int grid = GameScreen.difficulty, language = GameScreen.languageIndex;
        boolean sound = GameScreen.soundOn;
        Host.menu(1);
        // In the settings list, each select changes the highlighted item and each 8 steps down
        // one. The items changed here are, in turn, grid, sound and language.
        Host.keys(GameScreen.selectKey, Canvas.KEY_NUM8, GameScreen.selectKey, Canvas.KEY_NUM8, GameScreen.selectKey);
        // The new language takes effect at once; the modulo wraps the last of the five languages
        // back to the first.
        assertEquals(GameMidlet.newGameLabels[(language + 1) % 5], GameMidlet.newGameText);
        // Leaving the settings by back is the only save step before the restart.
        Host.keys(GameScreen.backKey);
        Host.start();
        assertEquals((grid + 1) % 3, GameScreen.difficulty);
        assertEquals(!sound, GameScreen.soundOn);
        assertEquals((language + 1) % 5, GameScreen.languageIndex);
    }

    @Test
    public void hiScoresBrowseByGridAndResetAfterAreYouSure() throws Exception {
        int grid = GameScreen.difficulty;
        // A top score and an unlocked count away from the defaults make the reset visible.
        // Afterwards the first entry is 3000 again and one picture is open.
        GameScreen.highScores[grid][0] = 9999;
        GameScreen.unlocked[grid] = 3;
        Host.menu(2);
        // 6 steps the table's grid forward, wrapping 2 back to 0.
        Host.keys(Canvas.KEY_NUM6);
        assertEquals((grid + 1) % 3, Host.field(Host.menuScreen(), "difficultyIndex"));
        Host.keys(GameScreen.selectKey);
        assertEquals((byte) 19, Host.screenState()); // Are you sure?
        Host.keys(GameScreen.selectKey);
        assertEquals(3000, GameScreen.highScores[grid][0]);
        assertEquals(1, GameScreen.unlocked[grid]);
        assertEquals((grid + 1) % 3, GameScreen.difficulty); // the grid reset is the one chosen
    }

    @Test
    public void helpScrollsItsTextAndAboutEndsWithTheVersion() throws Exception {
        Host.menu(3);
        MenuScreen menu = Host.menuScreen();
        // The help text is stored with line breaks; the screen keeps it with each break turned
        // into a space.
        assertEquals(GameMidlet.helpTexts[GameScreen.languageIndex].replace('\n', ' '), Host.field(menu, "text"));
        Host.keys(Canvas.KEY_NUM8);
        // Two frames give the scroll started by key 8 time to move the offset.
        Host.frames(2);
        assertTrue((Integer) Host.field(menu, "scrollOffset") > 0);
        Host.keys(GameScreen.backKey, Canvas.KEY_NUM8, GameScreen.selectKey);
        assertEquals((byte) 15, Host.screenState());
        assertTrue(((String) Host.field(menu, "text")).endsWith(": 1.0.4"));
        // A word wider than the text box stands on a line of its own.
        Host.keys(GameScreen.backKey, Canvas.KEY_NUM2);
        // A run of 60 W's makes one word wider than the box. The text then wraps as Word, the long
        // word, and end., which is 3 lines.
        GameMidlet.helpBody = "Word " + new String(new char[60]).replace('\0', 'W') + " end.";
        Host.keys(GameScreen.selectKey);
        assertEquals(3, Host.field(menu, "lineCount"));
    }

    @Test
    public void starTogglesTheMenuMusicAndStartingAGameStopsIt() throws Exception {
        // The player is static on MenuScreen. Sound is switched on first, so the test starts with
        // music playing whatever the last test left.
        SoundPlayer music = (SoundPlayer) Host.field(MenuScreen.class, "musicPlayer");
        if (!GameScreen.soundOn) {
            Host.keys('*');
        }
        Host.frames(1);
        assertTrue(music.isPlaying());
        Host.keys('*');
        assertFalse(GameScreen.soundOn);
        assertFalse(music.isPlaying());
        // AudioClip prints each play with its loop count, so System.out is captured to see what
        // the menu asked for. The finally block restores it even if the key fails.
        PrintStream out = System.out;
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        System.setOut(new PrintStream(played, true));
        try {
            Host.keys('*');
        } finally {
            System.setOut(out);
        }
        assertTrue(music.isPlaying());
        assertTrue(played.toString().contains("(loop -1,")); // the menu asks for a loop forever
        Host.newGame();
        assertFalse(music.isPlaying());
    }

    @Test
    public void exitAsksThenYesSavesAndEndsTheMidlet() throws Exception {
        Host.keys(GameScreen.backKey);
        assertEquals((byte) 17, Host.screenState()); // Are you sure?
        Host.keys(GameScreen.backKey); // No
        assertEquals((byte) 18, Host.screenState());
        Host.keys('*'); // sound changes, not yet saved
        boolean sound = GameScreen.soundOn;
        GameMidlet midlet = Host.midlet;
        // Back opens the exit question again and select answers Yes. The sound changed earlier
        // surviving the restart shows Yes saved the settings.
        Host.keys(GameScreen.backKey, GameScreen.selectKey); // Yes
        assertEquals(3, GameScreen.state);
        // The host has ended this MIDlet, so the current one is a different object.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        Host.start();
        assertEquals(sound, GameScreen.soundOn);
    }

    @Test
    public void hostPauseStopsTheLevelAndTheMenuMusicAndStartBringsTheCanvasBack() throws Exception {
        Host.newGame();
        LevelScreen level = Host.level();
        // pauseApp and startApp run on the event thread, as the host would call them.
        Host.host(() -> Host.midlet.pauseApp());
        assertEquals((byte) 11, Host.levelState(level));
        Host.host(() -> Host.midlet.startApp());
        assertSame(Host.game, Host.midlet.display.getCurrent());
        Host.keys(GameScreen.backKey); // the menu, music on
        // Sound is forced on, so the menu has music to stop.
        GameScreen.soundOn = true;
        Host.frames(1);
        final SoundPlayer music = (SoundPlayer) Host.field(MenuScreen.class, "musicPlayer");
        assertTrue(music.isPlaying());
        // The check runs in the same event-thread action as pauseApp, so no paint between them can
        // start the music again.
        Host.host(() -> {
            Host.midlet.pauseApp();
            assertFalse(music.isPlaying());
        });
    }

    /**
     * Returns the blank's column and row, searching column by column. It fails the test if no cell
     * holds 0.
     */
    private static int[] blank(PuzzleBoard board) {
        for (int x = 0; x < board.tiles.length; x++) {
            for (int y = 0; y < board.tiles[x].length; y++) {
                if (board.tiles[x][y] == 0) {
                    return new int[] {x, y};
                }
            }
        }
        throw new AssertionError("no blank cell");
    }

    /**
     * Clones each column, so later changes to the board's arrays leave the copy unchanged.
     */
    private static int[][] copy(int[][] tiles) {
        int[][] copy = new int[tiles.length][];
        for (int x = 0; x < tiles.length; x++) {
            copy[x] = tiles[x].clone();
        }
        return copy;
    }
}
