import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator's headless host, with the record store in memory, and drives it
 * as the host does: keys and paints on the host's event thread.
 */
final class Host {

    /**
     * Tests read this store's first record to check what the game saved.
     */
    static final String SETTINGS = "TLM_REEF_Reveal_Settings";

    static GameMidlet midlet;
    static GameScreen game;
    static Graphics screen;

    interface Action {
        void run() throws Exception;
    }

    /**
     * Starts the game in the host the first time; later, the host ends the running MIDlet
     * (destroyApp) and starts it anew on the same record store.
     */
    static void start() throws InterruptedException {
        if (midlet == null) {
            // The tests expect this locale to select language index 2.
            System.setProperty("microedition.locale", "de-DE");
            Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad",
                    new File("src/test/resources/puzzle.jad").getAbsolutePath(), "GameMidlet"});
            // An offscreen 176 by 220 image stands in for the display that paints draw on.
            screen = Image.createImage(176, 220).getGraphics();
        } else {
            GameScreen.state = 2; // a new VM begins with the class's first state
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
            // The ended screen's own thread pauses it, stopping the shared music, once it sees
            // itself hidden; a new VM would have no such thread.
            for (int i = 0; i < 100 && !(Boolean) field(game, "paused"); i++) {
                Thread.sleep(10);
            }
        }
        // After initMIDlet this is the newly started MIDlet, not the one that was ended.
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        game = midlet.game;
        // The host calls showNotify before it makes the canvas current, so the screen's thread may
        // still see it hidden and pause it; the host's next show resumes it.
        for (int i = 0; i < 100 && !game.isShown(); i++) {
            Thread.sleep(10);
        }
        host(game::showNotify);
        frames(21); // the intro, once a run
    }

    /** Runs the action on the host's event thread, between its own key events and paints. */
    static void host(final Action action) {
        // A lambda cannot assign a local, so the action's throwable is passed back in an array. It
        // is rethrown on the test thread so the test fails.
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        midlet.display.callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            // The wait is bounded so that a stalled event thread fails the test instead of hanging
            // it.
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the host's event thread did not run the action");
            }
        } catch (InterruptedException ex) {
            throw new AssertionError(ex);
        }
        // Errors, including failed assertions, pass through unchanged; any other throwable is
        // wrapped.
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** Presses each key in turn, each followed by the paint that handles it. */
    static void keys(int... codes) {
        for (final int code : codes) {
            host(() -> {
                game.keyPressed(code);
                game.paint(screen);
            });
        }
    }

    /**
     * All the paints run in one event, so no key can slip in between frames.
     */
    static void frames(final int count) {
        host(() -> {
            for (int i = 0; i < count; i++) {
                game.paint(screen);
            }
        });
    }

    /** Selects a main menu item, counted without the Resume item: 0 New Game .. 4 About. */
    static void menu(int item) {
        // While a game is running, Resume is the first item, so one extra step down is needed.
        for (int i = 0; i < item + (GameScreen.inGame ? 1 : 0); i++) {
            keys(Canvas.KEY_NUM8);
        }
        keys(GameScreen.selectKey);
    }

    /** New Game, then the picture the list opens on. */
    static void newGame() {
        menu(0);
        keys(GameScreen.selectKey);
    }

    static Object field(Object owner, String name) {
        try {
            // Passing a Class reads a static field. getDeclaredField sees only the class's own
            // fields, not inherited ones.
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    static LevelScreen level() {
        return (LevelScreen) field(game, "levelScreen");
    }

    static PuzzleBoard board(LevelScreen level) {
        return (PuzzleBoard) field(level, "board");
    }

    static MenuScreen menuScreen() {
        return (MenuScreen) field(game, "menu");
    }

    static byte screenState() {
        return (Byte) field(MenuScreen.class, "screenState");
    }

    static byte levelState(LevelScreen level) {
        return (Byte) field(level, "state");
    }

    /** Ends the MIDlet as the host does. */
    static void end() {
        host(() -> midlet.destroyApp(true));
    }

    static byte[] record(String store) throws Exception {
        RecordStore r = RecordStore.openRecordStore(store, false);
        // Record IDs start at 1, so this is the first record added; putRecord leaves exactly one.
        byte[] data = r.getRecord(1);
        r.closeRecordStore();
        return data;
    }

    /** Replaces the store with one record, or deletes it where data is null. */
    static void putRecord(String store, byte[] data) throws Exception {
        try {
            // Deleting a store that does not exist throws, which is caught below.
            RecordStore.deleteRecordStore(store);
        } catch (Exception ex) {
            // not there yet
        }
        if (data != null) {
            RecordStore r = RecordStore.openRecordStore(store, true);
            r.addRecord(data, 0, data.length);
            r.closeRecordStore();
        }
    }
}
